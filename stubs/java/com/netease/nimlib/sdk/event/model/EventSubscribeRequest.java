package com.netease.nimlib.sdk.event.model;

import java.util.List;

/** Stand-in for the NetEase IM SDK's EventSubscribeRequest, written from the app's calls (not the vendor's code). */
public class EventSubscribeRequest {
    private int eventType;
    private List<String> publishers;
    private long expiry;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPublishers(List<String> publishers) {
        this.publishers = publishers;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
