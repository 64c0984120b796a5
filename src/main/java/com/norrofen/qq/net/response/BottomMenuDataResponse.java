/*
 * Reply holding one datas block with many independent sections: three float beans, scrolling hot
 * queries, a tx block, topGuide, ctrl switches, a cacheArtType list, a menu, version data, a
 * guide, signs and popups. Gson builds every nested bean from matching JSON keys. A missing object
 * or list stays null and a missing int stays 0, so each section needs its own null check. Several
 * nested types are shared with other code: CacheArtTypeBean is what MyApplication caches and
 * NewArtListRequest sends, TxBean is the base of ArtVideoListResponse.TxBean, and the EventBus
 * events wrap the float and hot-query beans.
 */
package com.norrofen.qq.net.response;

import java.io.Serializable;
import java.util.List;

public class BottomMenuDataResponse extends BaseResponse {
    /**
     * Everything below hangs off this one object, so a null datas means none of the sections are
     * available.
     */
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }
    public void setDatas(DatasBean datas) { this.datas = datas; }

    public static class DatasBean {
        private String artVidMenuVersion;
        private RbFloatBean rbFloat;
        private RtFloatBean rtFloat;
        private LtFloatBean ltFloat;
        private List<ScrollHotQueryBean> scrollHotQuery;
        private TxBean tx;
        /**
         * An int, so an absent key reads as 0; TopGuideEvent carries the same int type.
         */
        private int topGuide;
        private CtrlBean ctrl;
        /**
         * Same element type that MyApplication.cacheArtType holds and NewArtListRequest.last_req
         * takes, so entries from here can be cached or sent without conversion.
         */
        private List<CacheArtTypeBean> cacheArtType;
        private MenuBean menu;
        private VersionBean version;
        private GuideBean guide;
        private List<SignsBean> signs;
        private List<PopupBean> popup;

        public String getArtVidMenuVersion() { return artVidMenuVersion; }
        public void setArtVidMenuVersion(String artVidMenuVersion) { this.artVidMenuVersion = artVidMenuVersion; }
        public RbFloatBean getRbFloat() { return rbFloat; }
        public void setRbFloat(RbFloatBean rbFloat) { this.rbFloat = rbFloat; }
        public RtFloatBean getRtFloat() { return rtFloat; }
        public void setRtFloat(RtFloatBean rtFloat) { this.rtFloat = rtFloat; }
        public LtFloatBean getLtFloat() { return ltFloat; }
        public void setLtFloat(LtFloatBean ltFloat) { this.ltFloat = ltFloat; }
        public List<ScrollHotQueryBean> getScrollHotQuery() { return scrollHotQuery; }
        public void setScrollHotQuery(List<ScrollHotQueryBean> scrollHotQuery) { this.scrollHotQuery = scrollHotQuery; }
        public TxBean getTx() { return tx; }
        public void setTx(TxBean tx) { this.tx = tx; }
        public int getTopGuide() { return topGuide; }
        public void setTopGuide(int topGuide) { this.topGuide = topGuide; }
        public CtrlBean getCtrl() { return ctrl; }
        public void setCtrl(CtrlBean ctrl) { this.ctrl = ctrl; }
        public List<CacheArtTypeBean> getCacheArtType() { return cacheArtType; }
        public void setCacheArtType(List<CacheArtTypeBean> cacheArtType) { this.cacheArtType = cacheArtType; }
        public MenuBean getMenu() { return menu; }
        public void setMenu(MenuBean menu) { this.menu = menu; }
        public VersionBean getVersion() { return version; }
        public void setVersion(VersionBean version) { this.version = version; }
        public GuideBean getGuide() { return guide; }
        public void setGuide(GuideBean guide) { this.guide = guide; }
        public List<SignsBean> getSigns() { return signs; }
        public void setSigns(List<SignsBean> signs) { this.signs = signs; }
        public List<PopupBean> getPopup() { return popup; }
        public void setPopup(List<PopupBean> popup) { this.popup = popup; }

        /**
         * Shared shape of the three float beans. RbFloatBean, RtFloatBean and LtFloatBean add no
         * fields, but their distinct types let RbFloatEvent, RtFloatEvent and LtFloatEvent each
         * accept only its own bean, so the compiler stops one from being posted as another.
         */
        public static class FloatBean {
            /**
             * display is a string rather than a boolean, so any on/off reading of it is a text
             * comparison, and it is null when the key is absent.
             */
            private String display;
            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getDisplay() { return display; }
            public void setDisplay(String display) { this.display = display; }
            public String getPicUrl() { return picUrl; }
            public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
            public String getLinkUrl() { return linkUrl; }
            public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
            public String getOpttype() { return opttype; }
            public void setOpttype(String opttype) { this.opttype = opttype; }
        }

        public static class RbFloatBean extends FloatBean {}

        public static class RtFloatBean extends FloatBean {}

        public static class LtFloatBean extends FloatBean {}

        /**
         * url and linkUrl are separate keys. Neither falls back to the other here, so either can
         * be null on its own.
         */
        public static class ScrollHotQueryBean {
            private String title;
            private String url;
            private String linkUrl;
            private String opttype;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getLinkUrl() { return linkUrl; }
            public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
            public String getOpttype() { return opttype; }
            public void setOpttype(String opttype) { this.opttype = opttype; }
        }

        /**
         * Has the same picUrl, linkUrl and opttype as FloatBean but no display, and it is not a
         * subclass, so a PopupBean cannot be passed where a FloatBean is expected.
         */
        public static class PopupBean {
            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getPicUrl() { return picUrl; }
            public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
            public String getLinkUrl() { return linkUrl; }
            public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
            public String getOpttype() { return opttype; }
            public void setOpttype(String opttype) { this.opttype = opttype; }
        }

        /**
         * Base of ArtVideoListResponse.TxBean, so a field added or renamed here also changes what
         * list replies read.
         */
        public static class TxBean {
            private String tipMsg;
            private String linkUrl;
            private String tipBtn;

            public String getTipMsg() { return tipMsg; }
            public void setTipMsg(String tipMsg) { this.tipMsg = tipMsg; }
            public String getLinkUrl() { return linkUrl; }
            public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
            public String getTipBtn() { return tipBtn; }
            public void setTipBtn(String tipBtn) { this.tipBtn = tipBtn; }
        }

        /**
         * Each switch is a string and is null when absent, so code reading search, comment or
         * exitPopup compares text rather than booleans.
         */
        public static class CtrlBean {
            private String search;
            private String comment;
            private String exitPopup;

            public String getSearch() { return search; }
            public void setSearch(String search) { this.search = search; }
            public String getComment() { return comment; }
            public void setComment(String comment) { this.comment = comment; }
            public String getExitPopup() { return exitPopup; }
            public void setExitPopup(String exitPopup) { this.exitPopup = exitPopup; }
        }

        /**
         * One cache entry. art_type is the key MyApplication matches by string equality, and
         * filter_id and req_time are the values sent back with the next request for that category.
         * When Gson serializes NewArtListRequest, these field names become the keys inside its
         * last_req object, and a null field is left out because Gson skips nulls by default.
         */
        public static class CacheArtTypeBean {
            private String art_type;
            private String filter_id;
            private String req_time;

            public String getArt_type() { return art_type; }
            public void setArt_type(String art_type) { this.art_type = art_type; }
            public String getFilter_id() { return filter_id; }
            public void setFilter_id(String filter_id) { this.filter_id = filter_id; }
            public String getReq_time() { return req_time; }
            public void setReq_time(String req_time) { this.req_time = req_time; }
        }

        /**
         * highlight and highlightIndex are ints that read 0 when absent, so an explicit 0 and a
         * missing key look the same. Using highlightIndex on list needs list to be non-null and
         * the index to be below list.size().
         */
        public static class MenuBean {
            private List<MenuInfoBean> list;
            private int highlight;
            private int highlightIndex;

            public List<MenuInfoBean> getList() { return list; }
            public void setList(List<MenuInfoBean> list) { this.list = list; }
            public int getHighlight() { return highlight; }
            public void setHighlight(int highlight) { this.highlight = highlight; }
            public int getHighlightIndex() { return highlightIndex; }
            public void setHighlightIndex(int highlightIndex) { this.highlightIndex = highlightIndex; }

            /**
             * Only a url string and a bpic string per entry; entries in list keep the order of the
             * JSON array.
             */
            public static class MenuInfoBean {
                private String url;
                private String bpic;

                public String getUrl() { return url; }
                public void setUrl(String url) { this.url = url; }
                public String getBpic() { return bpic; }
                public void setBpic(String bpic) { this.bpic = bpic; }
            }
        }

        /**
         * force is a string while downtype is an int, so they are tested differently: force by
         * text and downtype by number. A missing downtype reads as 0 and a missing force as null.
         */
        public static class VersionBean {
            private String version;
            private String message;
            private String newapkpath;
            private String force;
            private int downtype;

            public String getVersion() { return version; }
            public void setVersion(String version) { this.version = version; }
            public String getMessage() { return message; }
            public void setMessage(String message) { this.message = message; }
            public String getNewapkpath() { return newapkpath; }
            public void setNewapkpath(String newapkpath) { this.newapkpath = newapkpath; }
            public String getForce() { return force; }
            public void setForce(String force) { this.force = force; }
            public int getDowntype() { return downtype; }
            public void setDowntype(int downtype) { this.downtype = downtype; }
        }

        /**
         * Serializable, as is its nested SignBean, so the whole guide can be written with Java
         * serialization, for example into a Bundle. A new field whose type is not Serializable
         * would make that write throw NotSerializableException.
         */
        public static class GuideBean implements Serializable {
            private String picUrl;
            /**
             * rewardNum and the share fields below match PassNewUserEvent's six String parameters
             * by name, so one maps onto the other field for field.
             */
            private String rewardNum;
            private String shareTitle;
            private String shareDesc;
            private String shareImage;
            private String shareUrl;
            private String shareTarget;
            private SignBean sign;

            public String getPicUrl() { return picUrl; }
            public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
            public String getRewardNum() { return rewardNum; }
            public void setRewardNum(String rewardNum) { this.rewardNum = rewardNum; }
            public String getShareTitle() { return shareTitle; }
            public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
            public String getShareDesc() { return shareDesc; }
            public void setShareDesc(String shareDesc) { this.shareDesc = shareDesc; }
            public String getShareImage() { return shareImage; }
            public void setShareImage(String shareImage) { this.shareImage = shareImage; }
            public String getShareUrl() { return shareUrl; }
            public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
            public String getShareTarget() { return shareTarget; }
            public void setShareTarget(String shareTarget) { this.shareTarget = shareTarget; }
            public SignBean getSign() { return sign; }
            public void setSign(SignBean sign) { this.sign = sign; }

            /**
             * Must stay Serializable because GuideBean holds it as a field.
             */
            public static class SignBean implements Serializable {
                private String content;
                private String tip;
                private String btn;

                public String getContent() { return content; }
                public void setContent(String content) { this.content = content; }
                public String getTip() { return tip; }
                public void setTip(String tip) { this.tip = tip; }
                public String getBtn() { return btn; }
                public void setBtn(String btn) { this.btn = btn; }
            }
        }

        /**
         * Serializable like GuideBean. signed and reward are strings, so a signed or unsigned
         * state is read by comparing text.
         */
        public static class SignsBean implements Serializable {
            private String title;
            private String reward;
            private String signed;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getReward() { return reward; }
            public void setReward(String reward) { this.reward = reward; }
            public String getSigned() { return signed; }
            public void setSigned(String signed) { this.signed = signed; }
        }
    }
}
