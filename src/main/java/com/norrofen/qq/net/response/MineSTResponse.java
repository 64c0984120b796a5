/*
 * Holds the datas object of a reply: a page url, title, text, picture and a second link named
 * wxurl. All five are plain strings with no default, so each stays null until its setter runs.
 */
package com.norrofen.qq.net.response;

public class MineSTResponse extends BaseResponse {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }
    public void setDatas(DatasBean datas) { this.datas = datas; }

    /**
     * Nested object read from the datas field; it is static, so it can be built without an outer
     * response.
     */
    public static class DatasBean {
        private String url;
        private String title;
        private String text;
        private String pic;
        private String wxurl;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getWxurl() { return wxurl; }
        public void setWxurl(String wxurl) { this.wxurl = wxurl; }
    }
}
