package com.umeng.message;

/** Stand-in for the Umeng push SDK's register callback (not the vendor's code). */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
