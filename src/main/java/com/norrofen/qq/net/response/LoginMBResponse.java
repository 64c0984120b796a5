/*
 * Only ret and return_msg are read from this reply.
 */
package com.norrofen.qq.net.response;

public class LoginMBResponse extends BaseResponse {
}
