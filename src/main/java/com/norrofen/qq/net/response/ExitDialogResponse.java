/*
 * Reply carrying only the ret/return_msg status of BaseResponse.
 */
package com.norrofen.qq.net.response;

public class ExitDialogResponse extends BaseResponse {
}
