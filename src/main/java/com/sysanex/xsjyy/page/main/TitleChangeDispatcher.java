/*
 * Forwards title strings from any caller to a single registered listener. A newer listener
 * replaces the older one. Titles sent while no listener is set are dropped rather than kept.
 */
package com.sysanex.xsjyy.page.main;

public class TitleChangeDispatcher {

    public interface TitleChangeListener {

        void onTitleChanged(String title);
    }

    private static TitleChangeDispatcher instance;

    public static TitleChangeDispatcher getInstance() {
        if (instance == null) {
            instance = new TitleChangeDispatcher();
        }

        return instance;
    }

    private TitleChangeListener listener;

    /**
     * Replaces any earlier listener; no title is replayed to the new one.
     */
    public void setListener(TitleChangeListener listener) {
        this.listener = listener;
    }

    /** Empties the slot only while it still holds this listener, so a later one stays. */
    public void removeListener(TitleChangeListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void dispatchTitle(String title) {
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }
}
