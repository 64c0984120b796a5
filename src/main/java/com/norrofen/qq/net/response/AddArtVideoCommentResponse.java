/*
 * Reply whose only fields are BaseResponse's ret and return_msg.
 */
package com.norrofen.qq.net.response;

public class AddArtVideoCommentResponse extends BaseResponse {
}
