/*
 * Common base of every reply type here; Gson fills these two fields from the top level of any
 * subclass's JSON.
 */
package com.norrofen.qq.net.response;

/** ret is "ok" on success; otherwise return_msg tells why. */
public class BaseResponse {
    private String ret;
    private String return_msg;

    public String getRet() { return ret; }
    public void setRet(String ret) { this.ret = ret; }
    public String getReturn_msg() { return return_msg; }
    public void setReturn_msg(String return_msg) { this.return_msg = return_msg; }
}
