/*
 * A lazily created, process-wide singleton that keeps a list of selection listeners and calls each
 * in order with an id and a flag; deselect sends false for that id.
 */
package com.sysanex.xsjyy.view.room;

import java.util.ArrayList;
import java.util.List;

public class SelectionNotifier {
    private static SelectionNotifier instance;

    private List<OnSelectionListener> listeners;

    public static SelectionNotifier getInstance() {
        if (instance == null) instance = new SelectionNotifier();
        return instance;
    }

    /**
     * With add true, registers a listener once, ignoring repeats; with add false, removes it. A
     * null listener is ignored.
     */
    public void setListener(OnSelectionListener onSelectionListener, boolean add) {
        if (onSelectionListener == null) return;

        if (add) {
            if (listeners == null) listeners = new ArrayList<>();
            if (!listeners.contains(onSelectionListener)) listeners.add(onSelectionListener);
        } else {
            listeners.remove(onSelectionListener);
        }
    }

    /**
     * Nothing happens before the first listener is added.
     */
    public void notifySelection(int ownerId, boolean something) {
        if (listeners != null) {
            for (OnSelectionListener listener : listeners) {
                listener.onSelectionChanged(ownerId, something);
            }
        }
    }

    public void deselect(int ownerId) {
        notifySelection(ownerId, false);
    }

    public interface OnSelectionListener {
        void onSelectionChanged(int ownerId, boolean something);
    }
}
