package com.netease.nimlib.sdk.mixpush;

/** Stand-in for the NetEase IM SDK's MixPushConfig: vendor push settings, kept and never used (not the vendor's code). */
public class MixPushConfig {
    public String xmCertificateName;
    public String xmAppId;
    public String xmAppKey;
    public String hwCertificateName;
    public String hwAppId;
    public String mzCertificateName;
    public String mzAppId;
    public String mzAppKey;
}
