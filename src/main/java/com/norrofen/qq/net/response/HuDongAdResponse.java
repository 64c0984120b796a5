/*
 * Reply with no fields beyond BaseResponse's ret and return_msg.
 */
package com.norrofen.qq.net.response;

public class HuDongAdResponse extends BaseResponse {
}
