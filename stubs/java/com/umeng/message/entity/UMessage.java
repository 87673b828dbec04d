package com.umeng.message.entity;

import java.util.Map;

/** Stand-in for the Umeng push SDK's UMessage (not the vendor's code): the action on a tap and the custom key/values of a push. */
public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String after_open = NOTIFICATION_GO_APP;
    public Map<String, String> extra;
}
