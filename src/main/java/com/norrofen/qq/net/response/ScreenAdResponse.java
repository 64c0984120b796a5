/*
 * Adds no fields; carries only what BaseResponse holds.
 */
package com.norrofen.qq.net.response;

public class ScreenAdResponse extends BaseResponse {
}
