/*
 * Keeps datas untyped, so any shape it arrives in is held as is.
 */
package com.norrofen.qq.net.response;

/** datas is re-read as SmallVideoSharePkgResponse. */
public class SmallVideoShareResponse extends BaseResponse {
    private Object datas;

    public Object getDatas() { return datas; }
    public void setDatas(Object datas) { this.datas = datas; }
}
