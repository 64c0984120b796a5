/*
 * Request object carrying a token and a shareType, both set once at construction.
 */
package com.norrofen.qq.net.request;

public class MineSTRequest {
    private String token;
    private String shareType;

    public MineSTRequest(String token, String shareType) {
        this.token = token;
        this.shareType = shareType;
    }
}
