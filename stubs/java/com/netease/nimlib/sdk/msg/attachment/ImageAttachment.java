package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the NetEase IM SDK's ImageAttachment, written from the app's calls (not the vendor's code). */
public class ImageAttachment implements MsgAttachment {
    private final String thumbUrl;
    private final String extension;

    public ImageAttachment(String thumbUrl, String extension) {
        this.thumbUrl = thumbUrl;
        this.extension = extension;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        return null;
    }
}
