package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the NetEase IM SDK's CustomNotification: a server push carrying a content string (not the vendor's code). */
public class CustomNotification {
    private final String fromAccount;
    private final String content;

    public CustomNotification(String fromAccount, String content) {
        this.fromAccount = fromAccount;
        this.content = content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }
}
