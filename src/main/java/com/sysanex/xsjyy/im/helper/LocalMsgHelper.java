/*
 * Holds one shared list of observers and hands each added message to every registered observer, in
 * registration order. The instance is created lazily on first access.
 */
package com.sysanex.xsjyy.im.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class LocalMsgHelper {

    private static LocalMsgHelper sInstance;

    private List<LocalMessageObserver> mList;

    public LocalMsgHelper() {
        mList = new ArrayList<>();
    }

    public static LocalMsgHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocalMsgHelper();
        }
        return sInstance;
    }

    public void notifyAddMessage(IMMessage msg) {
        for (LocalMessageObserver o : mList) {
            o.onNewMessage(msg);
        }
    }

    /**
     * The boolean selects add or remove. Registering the same observer twice adds it twice, so it
     * is notified twice and needs two removals.
     */
    public void registerObserver(LocalMessageObserver o, boolean register) {
        if (register) {
            mList.add(o);
        } else {
            mList.remove(o);
        }
    }

    public interface LocalMessageObserver {

        void onNewMessage(IMMessage msg);
    }
}
