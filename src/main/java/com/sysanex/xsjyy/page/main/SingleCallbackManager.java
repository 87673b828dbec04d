package com.sysanex.xsjyy.page.main;

/**
 * Holds at most one callback in a shared instance and invokes it when fireCallback is called.
 * Registering replaces the previous callback. Firing with none registered does nothing.
 */
public class SingleCallbackManager {

    public interface Callback {

        void onTriggered();
    }

    private static SingleCallbackManager instance;

    public static SingleCallbackManager getInstance() {
        if (instance == null) {
            instance = new SingleCallbackManager();
        }

        return instance;
    }

    private Callback callback;

    /**
     * isSet false clears the slot whatever cb is passed. isSet true stores cb, which may itself be
     * null.
     */
    public void setCallback(
            Callback cb,
            boolean isSet
    ) {
        if (isSet) {
            callback = cb;
        } else {
            callback = null;
        }
    }

    public void fireCallback() {
        if (callback != null) {
            callback.onTriggered();
        }
    }
}
