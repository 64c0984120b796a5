/*
 * Request object that carries only userId, fixed at construction.
 */
package com.norrofen.qq.net.request;

public class ArticleVideoTypeRequest {
    private String userId;

    public ArticleVideoTypeRequest(String userId) {
        this.userId = userId;
    }
}
