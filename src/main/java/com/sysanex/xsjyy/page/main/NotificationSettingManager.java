/*
 * Keeps one shared list of listeners for notification-setting changes and broadcasts each change
 * to all of them. Registration and removal both go through addListener with a boolean flag.
 * notifyNotificationSetChanged passes the caller's type and on/off state through unchanged.
 */
package com.sysanex.xsjyy.page.main;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingManager {

    public interface NotificationSetListener {

        void onNotificationSetChanged(int type, boolean isOpen);
    }

    private static NotificationSettingManager instance;

    /**
     * Creates the instance on first use and returns that same one afterward.
     */
    public static NotificationSettingManager getInstance() {
        if (instance == null) {
            instance = new NotificationSettingManager();
        }

        return instance;
    }

    /**
     * Stays null until the first add, so earlier removals and notifications are no-ops.
     */
    private List<NotificationSetListener> listeners;

    /**
     * true registers the listener once and ignores duplicates; false removes it. A null listener
     * is ignored either way.
     */
    public void addListener(NotificationSetListener listener, boolean isAdd) {
        if (listener == null) {
            return;
        }

        if (isAdd) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Each registered listener gets the same type and isOpen values, in registration order.
     */
    public void notifyNotificationSetChanged(int type, boolean isOpen) {
        if (listeners != null) {
            for (NotificationSetListener listener : listeners) {
                listener.onNotificationSetChanged(type, isOpen);
            }
        }
    }
}
