/*
 * Relays progress from any caller to one registered listener, which is held in a single slot.
 * Setting a new listener replaces the old one. Every dispatch method does nothing while the slot
 * is empty. clearProgress and setProgress are shorthands that always report index 0.
 */
package com.sysanex.xsjyy.page.main;

public class ProgressDispatcher {

    public interface ProgressListener {

        void onProgress(int currentIndex, int totalSize);
    }

    private static ProgressDispatcher instance;

    public static ProgressDispatcher getInstance() {
        if (instance == null) {
            instance = new ProgressDispatcher();
        }

        return instance;
    }

    private ProgressListener listener;

    /**
     * Overwrites any existing listener; only one receives progress at a time.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Empties the slot only while it still holds this listener, so a later one stays. */
    public void removeListener(ProgressListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void dispatchProgress(
            int currentIndex,
            int totalSize
    ) {
        if (listener != null) {
            listener.onProgress(
                    currentIndex,
                    totalSize
            );
        }
    }

    /**
     * Sends index 0 with a total of -1 through setProgress.
     */
    public void clearProgress() {
        setProgress(-1);
    }

    /**
     * Reports index 0 against the given total. For example, setProgress(5) delivers onProgress(0,
     * 5).
     */
    public void setProgress(int totalSize) {
        if (listener != null) {
            listener.onProgress(
                    0,
                    totalSize
            );
        }
    }
}
