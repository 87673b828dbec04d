package com.umeng.message.entity;

import java.util.Map;

/** Stand-in for the Umeng push SDK's UMessage (not the vendor's code): the custom key/values of a push. */
public class UMessage {
    public Map<String, String> extra;
}
