package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;

/** Stand-in for the NetEase UIKit's input action (an icon and title under the chat input), written from the app's use (not the vendor's code). */
public abstract class BaseAction {
    private final int iconResId;
    private final int titleId;
    private Activity activity;
    private String account;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** The chat screen showing this action. */
    public Activity getActivity() {
        return activity;
    }

    /** The account of the chat's other side. */
    public String getAccount() {
        return account;
    }

    /** Called by the chat screen before the action is shown. */
    public void setContainer(Activity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    public abstract void onClick();
}
