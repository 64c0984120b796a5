/*
 * Reply read only for ret and return_msg; Gson drops any other keys.
 */
package com.norrofen.qq.net.response;

public class AppStoreCommentResponse extends BaseResponse {
}
