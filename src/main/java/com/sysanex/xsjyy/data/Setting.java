/*
 * Holds two fixed page addresses, named for the user agreement and privacy policy.
 */
package com.sysanex.xsjyy.data;

public class Setting {

    public static final String AGREEMENT_URL = "http://www.voiceapp.example/product/voice/agreement.html";
    public static final String POLICY_URL = "http://www.voiceapp.example/product/voice/privacypolicy.html";
}
