package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the NetEase UIKit's revoke filter: true keeps a message from being revoked (not the vendor's code). */
public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
