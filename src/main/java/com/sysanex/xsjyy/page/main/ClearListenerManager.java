/*
 * Keeps one shared list of listeners for a "cleared" event and broadcasts it to them. Callers
 * register with addListener(l, true), leave with addListener(l, false), and fire the event with
 * notifyCleared.
 */
package com.sysanex.xsjyy.page.main;

import java.util.ArrayList;
import java.util.List;

public class ClearListenerManager {

    public interface ClearListener {

        void onCleared();
    }

    private static ClearListenerManager instance;

    /**
     * Creates the instance on first call and reuses it afterward.
     */
    public static ClearListenerManager getInstance() {
        if (instance == null) {
            instance = new ClearListenerManager();
        }

        return instance;
    }

    /**
     * Stays null until the first registration, so removing or notifying before then does nothing.
     */
    private List<ClearListener> listeners;

    /**
     * isAdd picks the action: true appends the listener once (a repeat add is ignored), and false
     * removes it. A null listener is ignored in both cases.
     */
    public void addListener(ClearListener listener, boolean isAdd) {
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
     * Calls listeners in the order they were registered.
     */
    public void notifyCleared() {
        if (listeners != null) {
            for (ClearListener listener : listeners) {
                listener.onCleared();
            }
        }
    }
}
