/*
 * Holds the sign-share poster settings under datas: the inner and outer picture urls, the share
 * text, the tip lines, and where and how large the user code and the QR code are drawn. Every
 * size, position and colour arrives as a string. ShareHelper takes its sizes and positions as
 * ints, so these values must be parsed before they reach it.
 */
package com.norrofen.qq.net.response;

import java.io.Serializable;
import java.util.List;

public class UserSignShareResponse extends BaseResponse {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }
    public void setDatas(DatasBean datas) { this.datas = datas; }

    /**
     * Serializable, so the whole bean can go into a Bundle or travel inside UserSignShareEvent in
     * one piece.
     */
    public static class DatasBean implements Serializable {
        private String inPicUrl;
        private String shareContent;
        /**
         * tipContent is null, not an empty list, when it was never set, so callers must check for
         * null before iterating.
         */
        private List<String> tipContent;
        /**
         * usercodeColor needs a form that Color.parseColor accepts before ShareHelper can draw
         * with it.
         */
        private String usercodeFontSize;
        private String usercodeColor;
        private String usercodePosition;
        private String outPicUrl;
        private String picSize;
        private String qrcodeSize;
        /**
         * qrcodePosition and usercodePosition are each a single string, so x and y must be split
         * out of it before ShareHelper can use them.
         */
        private String qrcodePosition;

        public String getInPicUrl() { return inPicUrl; }
        public void setInPicUrl(String inPicUrl) { this.inPicUrl = inPicUrl; }
        public String getShareContent() { return shareContent; }
        public void setShareContent(String shareContent) { this.shareContent = shareContent; }
        public List<String> getTipContent() { return tipContent; }
        public void setTipContent(List<String> tipContent) { this.tipContent = tipContent; }
        public String getUsercodeFontSize() { return usercodeFontSize; }
        public void setUsercodeFontSize(String usercodeFontSize) { this.usercodeFontSize = usercodeFontSize; }
        public String getUsercodeColor() { return usercodeColor; }
        public void setUsercodeColor(String usercodeColor) { this.usercodeColor = usercodeColor; }
        public String getUsercodePosition() { return usercodePosition; }
        public void setUsercodePosition(String usercodePosition) { this.usercodePosition = usercodePosition; }
        public String getOutPicUrl() { return outPicUrl; }
        public void setOutPicUrl(String outPicUrl) { this.outPicUrl = outPicUrl; }
        public String getPicSize() { return picSize; }
        public void setPicSize(String picSize) { this.picSize = picSize; }
        public String getQrcodeSize() { return qrcodeSize; }
        public void setQrcodeSize(String qrcodeSize) { this.qrcodeSize = qrcodeSize; }
        public String getQrcodePosition() { return qrcodePosition; }
        public void setQrcodePosition(String qrcodePosition) { this.qrcodePosition = qrcodePosition; }
    }
}
