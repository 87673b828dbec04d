/*
 * Remembers the latest unread count and pushes it to one registered listener. The count is kept
 * even with no listener, and it is replayed as soon as a listener is set.
 */
package com.sysanex.xsjyy.page.main;

public class UnreadCountManager {

    public interface UnreadCountListener {

        void onUnreadCountChanged(int unreadCount);
    }

    private static UnreadCountManager instance;

    public static UnreadCountManager getInstance() {
        if (instance == null) {
            instance = new UnreadCountManager();
        }

        return instance;
    }

    private UnreadCountListener listener;
    /**
     * Starts at 0 and holds the last value passed to setUnreadCount.
     */
    private int unreadCount;

    /**
     * Replays the stored count immediately, so a listener added after an update still sees the
     * current value. Before any update it receives 0.
     */
    public void setListener(UnreadCountListener listener) {
        this.listener = listener;

        setUnreadCount(unreadCount);
    }

    /** Empties the slot only while it still holds this listener, so a later one stays. */
    public void removeListener(UnreadCountListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Stores the count first, so a later setListener can replay it even if nobody is listening
     * now.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;

        if (listener != null) {
            listener.onUnreadCountChanged(unreadCount);
        }
    }
}
