/*
 * Adds no fields, so Gson fills just ret and return_msg.
 */
package com.norrofen.qq.net.response;

public class ArtVideoDetailInfoResponse extends BaseResponse {
}
