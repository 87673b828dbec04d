package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not the vendor's code). No push server: register()
 * answers on the main thread with this install's device token; the click handler is kept for the
 * notification taps.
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

    /** The handler that a tapped notification goes to (a default one when the app set none). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler != null ? notificationClickHandler : new UmengNotificationClickHandler();
    }

    /** Counts an app start on the real SDK; nothing to report here. */
    public void onAppStart() {
    }
}
