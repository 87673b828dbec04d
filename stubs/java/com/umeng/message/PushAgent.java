package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not the vendor's code). No push server: register()
 * answers on the main thread with a device token derived from the app key given to
 * UMConfigure.init (or fails without one); the click handler is kept for the notification taps.
 */
public class PushAgent {

    private static PushAgent instance;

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
        final String appKey = UMConfigure.getAppKey();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                callback.onFailure("-1", "appkey is empty");
            } else {
                callback.onSuccess(UUID.nameUUIDFromBytes(("umeng:" + appKey).getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", ""));
            }
        });
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The handler that a tapped notification goes to (a default one when the app set none). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler != null ? notificationClickHandler : new UmengNotificationClickHandler();
    }

    /** Counts an app start on the real SDK; nothing to report here. */
    public void onAppStart() {
    }
}
