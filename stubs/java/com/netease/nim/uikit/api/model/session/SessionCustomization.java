package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

/** Stand-in for the NetEase UIKit's chat-screen customization: title-bar buttons and input actions, written from the app's subclass (not the vendor's code). */
public class SessionCustomization {

    /** Buttons shown in the chat screen's title bar. */
    public ArrayList<OptionsButton> buttons;

    /** Actions shown under the input; null keeps none. */
    public ArrayList<BaseAction> actions;

    /** Called when the chat screen for sessionId is created, before its actions are shown. */
    public void onCreate(String sessionId) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** A title-bar button: view id (0 for none), background icon, size in dp, text and initial visibility. */
    public abstract static class OptionsButton {
        public int id;
        public int iconId;
        public int width;
        public int height;
        public String content;
        public boolean show = true;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
