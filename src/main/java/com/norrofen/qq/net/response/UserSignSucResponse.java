/*
 * Here datas is a plain string rather than a nested object.
 */
package com.norrofen.qq.net.response;

public class UserSignSucResponse extends BaseResponse {
    private String datas;

    public String getDatas() { return datas; }
    public void setDatas(String datas) { this.datas = datas; }
}
