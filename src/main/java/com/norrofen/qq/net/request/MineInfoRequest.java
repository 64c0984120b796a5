/*
 * Request object carrying only the token, set once at construction.
 */
package com.norrofen.qq.net.request;

public class MineInfoRequest {
    private String token;

    public MineInfoRequest(String token) {
        this.token = token;
    }
}
