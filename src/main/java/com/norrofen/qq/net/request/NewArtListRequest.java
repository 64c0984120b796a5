/*
 * Mutable request for one page of a category's list, filled through setters; under Gson the field
 * names become the JSON keys.
 */
package com.norrofen.qq.net.request;

import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.CacheArtTypeBean;

public class NewArtListRequest {
    private String art_type;
    private String openid;
    /**
     * An int, so a request whose page was never set sends 0.
     */
    private int page;
    private String touch_action;
    /**
     * Same type that getCacheArtTypeById returns, so its result, or null when nothing is cached,
     * can be set here directly. Gson omits a null field by default.
     */
    private CacheArtTypeBean last_req;

    public String getArt_type() { return art_type; }
    public void setArt_type(String art_type) { this.art_type = art_type; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public String getTouch_action() { return touch_action; }
    public void setTouch_action(String touch_action) { this.touch_action = touch_action; }
    public CacheArtTypeBean getLast_req() { return last_req; }
    public void setLast_req(CacheArtTypeBean last_req) { this.last_req = last_req; }
}
