package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the NetEase UIKit's forward filter: true keeps a message from being forwarded (not the vendor's code). */
public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
