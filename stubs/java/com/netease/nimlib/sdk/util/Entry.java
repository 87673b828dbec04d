package com.netease.nimlib.sdk.util;

/** Stand-in for the NetEase IM SDK's key/value pair, written from the app's calls (not the vendor's code). */
public class Entry<K, V> {
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
