/*
 * Hands out one lazily created instance through getInstance; the class holds no other state and
 * has no other methods.
 */
package com.sysanex.xsjyy.data.message;

public class MessageChannelCache {

    private static MessageChannelCache sInstance;

    private MessageChannelCache() {
    }

    /**
     * The second null check inside the lock makes two threads that both pass the outer check
     * create only one instance.
     */
    public static MessageChannelCache getInstance() {
        if (sInstance == null) {
            synchronized (MessageChannelCache.class) {
                if (sInstance == null) {
                    sInstance = new MessageChannelCache();
                }
            }
        }
        return sInstance;
    }
}
