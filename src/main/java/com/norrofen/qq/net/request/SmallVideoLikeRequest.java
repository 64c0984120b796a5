/*
 * Request object pairing an art_id with an operation string, both fixed at construction.
 */
package com.norrofen.qq.net.request;

public class SmallVideoLikeRequest {
    private String art_id;
    private String operation;

    public SmallVideoLikeRequest(String art_id, String operation) {
        this.art_id = art_id;
        this.operation = operation;
    }
}
