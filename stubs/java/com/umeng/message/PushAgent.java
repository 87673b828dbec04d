package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not the vendor's code). No push server: register()
 * answers on the main thread with this install's device token; a tapped notification
 * (notificationTapped, the push service's side) goes to the click handler the app registered.
 */
public class PushAgent {

    private static PushAgent instance;

    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The push service's side: the user taps the notification of a push; it opens the app through the registered handler. */
    public void notificationTapped(Context context, UMessage msg) {
        notificationClickHandler.launchApp(context, msg);
    }

    /** Counts an app start on the real SDK; nothing to report here. */
    public void onAppStart() {
    }
}
