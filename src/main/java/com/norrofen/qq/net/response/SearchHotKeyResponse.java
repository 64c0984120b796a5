/*
 * Adds no fields; carries only what BaseResponse holds.
 */
package com.norrofen.qq.net.response;

public class SearchHotKeyResponse extends BaseResponse {
}
