package com.netease.nim.uikit.api;

/** Stand-in for the NetEase UIKit's options: the fields the app sets (not the vendor's code). */
public class UIKitOptions {
    public String appCacheDir;
    public boolean shouldHandleReceipt;
}
