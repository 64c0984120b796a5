/*
 * Request object that fixes deviceId, appMarkets and versionInfo at construction; it has no
 * getters or setters.
 */
package com.norrofen.qq.net.request;

public class BottomMenuRequest {
    private String deviceId;
    private String appMarkets;
    private String versionInfo;

    public BottomMenuRequest(String deviceId, String appMarkets, String versionInfo) {
        this.deviceId = deviceId;
        this.appMarkets = appMarkets;
        this.versionInfo = versionInfo;
    }
}
