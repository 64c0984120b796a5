/*
 * Reply holding the user's profile data. datas splits into userInfo, which is made of msg, info
 * and account blocks, and a menu of item lists. Gson builds each nested bean from matching keys,
 * and any block the server omits stays null, so every level needs a null check before the next one
 * is read. Every value is a string, including the account amounts and the red-dot flags, so
 * nothing here parses numbers or booleans.
 */
package com.norrofen.qq.net.response;

import java.util.List;

public class MineInfoResponse extends BaseResponse {
    /**
     * Null when the reply has no datas key; userInfo and menu under it can each be null on their
     * own.
     */
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }
    public void setDatas(DatasBean datas) { this.datas = datas; }

    public static class DatasBean {
        private UserInfoBean userInfo;
        private MenuBean menu;

        public UserInfoBean getUserInfo() { return userInfo; }
        public void setUserInfo(UserInfoBean userInfo) { this.userInfo = userInfo; }
        public MenuBean getMenu() { return menu; }
        public void setMenu(MenuBean menu) { this.menu = menu; }

        /**
         * Three independent blocks. A reply may carry any of them, and each missing one is null
         * rather than empty.
         */
        public static class UserInfoBean {
            private MsgBean msg;
            private InfoBean info;
            private AccountBean account;

            public MsgBean getMsg() { return msg; }
            public void setMsg(MsgBean msg) { this.msg = msg; }
            public InfoBean getInfo() { return info; }
            public void setInfo(InfoBean info) { this.info = info; }
            public AccountBean getAccount() { return account; }
            public void setAccount(AccountBean account) { this.account = account; }

            /**
             * redDotSign is a string flag with the same key and type as ItemBean's, so both are
             * read the same way, by comparing text.
             */
            public static class MsgBean {
                private String picUrl;
                private String redDotSign;
                private String linkUrl;

                public String getPicUrl() { return picUrl; }
                public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
                public String getRedDotSign() { return redDotSign; }
                public void setRedDotSign(String redDotSign) { this.redDotSign = redDotSign; }
                public String getLinkUrl() { return linkUrl; }
                public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
            }

            /**
             * username, headurl, usercode and the two LevelPicUrl strings as sent. userLinkUrl is
             * a separate link and is not derived from the others.
             */
            public static class InfoBean {
                private String username;
                private String headurl;
                private String usercode;
                private String stLevelPicUrl;
                private String shareLevelPicUrl;
                private String userLinkUrl;

                public String getUsername() { return username; }
                public void setUsername(String username) { this.username = username; }
                public String getHeadurl() { return headurl; }
                public void setHeadurl(String headurl) { this.headurl = headurl; }
                public String getUsercode() { return usercode; }
                public void setUsercode(String usercode) { this.usercode = usercode; }
                public String getStLevelPicUrl() { return stLevelPicUrl; }
                public void setStLevelPicUrl(String stLevelPicUrl) { this.stLevelPicUrl = stLevelPicUrl; }
                public String getShareLevelPicUrl() { return shareLevelPicUrl; }
                public void setShareLevelPicUrl(String shareLevelPicUrl) { this.shareLevelPicUrl = shareLevelPicUrl; }
                public String getUserLinkUrl() { return userLinkUrl; }
                public void setUserLinkUrl(String userLinkUrl) { this.userLinkUrl = userLinkUrl; }
            }

            /**
             * Each amount has its own link field: account with accountUrl, income with incomeUrl,
             * and todayAccount with todayAccountUrl. The amounts are strings as sent, so a sum or
             * comparison needs parsing and a fallback for null or non-numeric text.
             */
            public static class AccountBean {
                private String account;
                private String income;
                private String todayAccount;
                private String accountUrl;
                private String incomeUrl;
                private String todayAccountUrl;

                public String getAccount() { return account; }
                public void setAccount(String account) { this.account = account; }
                public String getIncome() { return income; }
                public void setIncome(String income) { this.income = income; }
                public String getTodayAccount() { return todayAccount; }
                public void setTodayAccount(String todayAccount) { this.todayAccount = todayAccount; }
                public String getAccountUrl() { return accountUrl; }
                public void setAccountUrl(String accountUrl) { this.accountUrl = accountUrl; }
                public String getIncomeUrl() { return incomeUrl; }
                public void setIncomeUrl(String incomeUrl) { this.incomeUrl = incomeUrl; }
                public String getTodayAccountUrl() { return todayAccountUrl; }
                public void setTodayAccountUrl(String todayAccountUrl) { this.todayAccountUrl = todayAccountUrl; }
            }
        }

        /**
         * center, share and banner hold ItemBean entries, bottom holds BottomBean, which adds
         * nothing, and invt is a single entry with an extra titleTip. All five can therefore be
         * handled through the ItemBean type.
         */
        public static class MenuBean {
            private List<ItemBean> center;
            private InvtBean invt;
            private List<ItemBean> share;
            private List<ItemBean> banner;
            private List<BottomBean> bottom;

            public List<ItemBean> getCenter() { return center; }
            public void setCenter(List<ItemBean> center) { this.center = center; }
            public InvtBean getInvt() { return invt; }
            public void setInvt(InvtBean invt) { this.invt = invt; }
            public List<ItemBean> getShare() { return share; }
            public void setShare(List<ItemBean> share) { this.share = share; }
            public List<ItemBean> getBanner() { return banner; }
            public void setBanner(List<ItemBean> banner) { this.banner = banner; }
            public List<BottomBean> getBottom() { return bottom; }
            public void setBottom(List<BottomBean> bottom) { this.bottom = bottom; }

            /**
             * opttype and opentype are two distinct keys that differ by one letter, so mixing them
             * up reads the wrong value. shareType has the same name and type as MineSTRequest's
             * shareType field.
             */
            public static class ItemBean {
                private String picUrl;
                private String title;
                private String redDotSign;
                private String linkUrl;
                private String opttype;
                private String opentype;
                private String shareType;

                public String getPicUrl() { return picUrl; }
                public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
                public String getTitle() { return title; }
                public void setTitle(String title) { this.title = title; }
                public String getRedDotSign() { return redDotSign; }
                public void setRedDotSign(String redDotSign) { this.redDotSign = redDotSign; }
                public String getLinkUrl() { return linkUrl; }
                public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
                public String getOpttype() { return opttype; }
                public void setOpttype(String opttype) { this.opttype = opttype; }
                public String getOpentype() { return opentype; }
                public void setOpentype(String opentype) { this.opentype = opentype; }
                public String getShareType() { return shareType; }
                public void setShareType(String shareType) { this.shareType = shareType; }
            }

            /**
             * Has no fields of its own; it is a separate type only so the bottom list has its own
             * element class.
             */
            public static class BottomBean extends ItemBean {}

            /**
             * An ItemBean plus a titleTip holding a value string and a color string, both null
             * when absent.
             */
            public static class InvtBean extends ItemBean {
                private TitleTipBean titleTip;

                public TitleTipBean getTitleTip() { return titleTip; }
                public void setTitleTip(TitleTipBean titleTip) { this.titleTip = titleTip; }

                /**
                 * color is kept as the server's string; nothing here parses it into a color value.
                 */
                public static class TitleTipBean {
                    private String value;
                    private String color;

                    public String getValue() { return value; }
                    public void setValue(String value) { this.value = value; }
                    public String getColor() { return color; }
                    public void setColor(String color) { this.color = color; }
                }
            }
        }
    }
}
