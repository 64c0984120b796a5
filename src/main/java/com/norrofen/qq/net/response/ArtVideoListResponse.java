/*
 * Reply to a list request, built by Gson from JSON whose keys match the field names. Besides ret
 * and return_msg from BaseResponse, it carries the page items in datas, a separate topNotify list,
 * a tx block, a tip string, and last_req. The filter_id and req_time in last_req are the values
 * that MyApplication.addCacheArtTypeById takes and that NewArtListRequest later sends back inside
 * a CacheArtTypeBean. Any key the server leaves out stays null here, and keys with no matching
 * field are dropped.
 */
package com.norrofen.qq.net.response;

import java.util.List;

public class ArtVideoListResponse extends BaseResponse {
    private String tip;
    /**
     * A JSON array, while the per-category cache keeps one pair per art_type because
     * addCacheArtTypeById removes the old entry first. Storing two elements for one category
     * leaves only the last one.
     */
    private List<LastReqBean> last_req;
    private TxBean tx;
    /**
     * Null, not an empty list, when the reply has no datas key.
     */
    private List<DatasBean> datas;
    private List<TopNotifyBean> topNotify;

    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public List<LastReqBean> getLast_req() { return last_req; }
    public void setLast_req(List<LastReqBean> last_req) { this.last_req = last_req; }
    public TxBean getTx() { return tx; }
    public void setTx(TxBean tx) { this.tx = tx; }
    public List<DatasBean> getDatas() { return datas; }
    public void setDatas(List<DatasBean> datas) { this.datas = datas; }
    public List<TopNotifyBean> getTopNotify() { return topNotify; }
    public void setTopNotify(List<TopNotifyBean> topNotify) { this.topNotify = topNotify; }

    /**
     * Has the filter_id and req_time of CacheArtTypeBean but no art_type, so whoever caches it has
     * to supply the category.
     */
    public static class LastReqBean {
        private String filter_id;
        private String req_time;

        public String getFilter_id() { return filter_id; }
        public void setFilter_id(String filter_id) { this.filter_id = filter_id; }
        public String getReq_time() { return req_time; }
        public void setReq_time(String req_time) { this.req_time = req_time; }
    }

    /**
     * Adds nothing: tipMsg, linkUrl and tipBtn come from the menu reply's TxBean. Gson fills
     * inherited fields as well, so a field added there shows up here too.
     */
    public static class TxBean extends BottomMenuDataResponse.DatasBean.TxBean {}

    /**
     * One list item. ExitAppResponse.DatasBean extends it, so a field added here is also read from
     * exit-list replies.
     */
    public static class DatasBean {
        private String art_id;
        private String art_title;
        private String art_url;
        private String art_source;
        private String art_classify;
        private String art_picmode;
        private String art_typename;
        /**
         * read_cnt, read_desc and read_bold are strings as sent, so any count arithmetic needs
         * parsing and a fallback for null or non-numeric text.
         */
        private String read_cnt;
        private String read_desc;
        private String read_bold;
        private String video_source;
        private List<String> art_pic;
        /**
         * transient, so Gson neither reads nor writes it. Every freshly parsed item starts at
         * false, and the flag lives only in memory and is lost on the next fetch.
         */
        private transient boolean readOver;

        public String getArt_id() { return art_id; }
        public void setArt_id(String art_id) { this.art_id = art_id; }
        public String getArt_title() { return art_title; }
        public void setArt_title(String art_title) { this.art_title = art_title; }
        public String getArt_url() { return art_url; }
        public void setArt_url(String art_url) { this.art_url = art_url; }
        public String getArt_source() { return art_source; }
        public void setArt_source(String art_source) { this.art_source = art_source; }
        public String getArt_classify() { return art_classify; }
        public void setArt_classify(String art_classify) { this.art_classify = art_classify; }
        public String getArt_picmode() { return art_picmode; }
        public void setArt_picmode(String art_picmode) { this.art_picmode = art_picmode; }
        public String getArt_typename() { return art_typename; }
        public void setArt_typename(String art_typename) { this.art_typename = art_typename; }
        public String getRead_cnt() { return read_cnt; }
        public void setRead_cnt(String read_cnt) { this.read_cnt = read_cnt; }
        public String getRead_desc() { return read_desc; }
        public void setRead_desc(String read_desc) { this.read_desc = read_desc; }
        public String getRead_bold() { return read_bold; }
        public void setRead_bold(String read_bold) { this.read_bold = read_bold; }
        public String getVideo_source() { return video_source; }
        public void setVideo_source(String video_source) { this.video_source = video_source; }
        public List<String> getArt_pic() { return art_pic; }
        public void setArt_pic(List<String> art_pic) { this.art_pic = art_pic; }
        public boolean isReadOver() { return readOver; }
        public void setReadOver(boolean readOver) { this.readOver = readOver; }
    }

    /**
     * Not a DatasBean: it has no art_id or art_url but has its own url, open_type, color and
     * read_price. topNotify entries therefore cannot be handed to code that expects list items.
     */
    public static class TopNotifyBean {
        private String pic_mode;
        private String title;
        private String color;
        private String type_name;
        private String read_cnt;
        private String read_price;
        private String open_type;
        private String url;
        private List<String> pic;

        public String getPic_mode() { return pic_mode; }
        public void setPic_mode(String pic_mode) { this.pic_mode = pic_mode; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getType_name() { return type_name; }
        public void setType_name(String type_name) { this.type_name = type_name; }
        public String getRead_cnt() { return read_cnt; }
        public void setRead_cnt(String read_cnt) { this.read_cnt = read_cnt; }
        public String getRead_price() { return read_price; }
        public void setRead_price(String read_price) { this.read_price = read_price; }
        public String getOpen_type() { return open_type; }
        public void setOpen_type(String open_type) { this.open_type = open_type; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public List<String> getPic() { return pic; }
        public void setPic(List<String> pic) { this.pic = pic; }
    }
}
