package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NetEase UIKit's message view holder (not the vendor's code): the chat screen
 * makes one (no-arg constructor) per message whose attachment class was registered with
 * NimUIKit.registerMsgItemViewHolder, inflates getContentResId() and calls inflateContentView,
 * then bindContentView.
 */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    protected View view;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** A tap on the item. */
    protected void onItemClick() {
    }

    protected final <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public final View bind(Context context, ViewGroup parent, IMMessage message) {
        this.context = context;
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        inflateContentView();
        bindContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }
}
