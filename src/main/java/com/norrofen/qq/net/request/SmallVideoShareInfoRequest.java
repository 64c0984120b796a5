/*
 * Request object pairing an art_id with a channel string, both fixed at construction; under Gson
 * the field names become the JSON keys.
 */
package com.norrofen.qq.net.request;

public class SmallVideoShareInfoRequest {
    private String art_id;
    private String channel;

    public SmallVideoShareInfoRequest(String art_id, String channel) {
        this.art_id = art_id;
        this.channel = channel;
    }
}
