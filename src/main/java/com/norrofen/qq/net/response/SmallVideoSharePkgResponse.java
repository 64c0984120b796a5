/*
 * Holds share settings as flat string fields on the response itself, not under a datas object:
 * share type, package name, app id, share context, title, text and image. None has a default, so
 * an unset field reads as null.
 */
package com.norrofen.qq.net.response;

public class SmallVideoSharePkgResponse extends BaseResponse {
    /**
     * shareType is kept as text, so any comparison against it is a string match.
     */
    private String shareType;
    private String packageName;
    /**
     * The field and its accessors keep the exact spelling wxAppID, so getWxAppID and setWxAppID
     * are the names to call.
     */
    private String wxAppID;
    private String shareContext;
    private String shareTitle;
    private String shareText;
    private String shareImg;

    public String getShareType() { return shareType; }
    public void setShareType(String shareType) { this.shareType = shareType; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getWxAppID() { return wxAppID; }
    public void setWxAppID(String wxAppID) { this.wxAppID = wxAppID; }
    public String getShareContext() { return shareContext; }
    public void setShareContext(String shareContext) { this.shareContext = shareContext; }
    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getShareText() { return shareText; }
    public void setShareText(String shareText) { this.shareText = shareText; }
    public String getShareImg() { return shareImg; }
    public void setShareImg(String shareImg) { this.shareImg = shareImg; }
}
