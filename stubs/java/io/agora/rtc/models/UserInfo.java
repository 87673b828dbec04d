package io.agora.rtc.models;

/** Stand-in for the Agora RTC SDK 3.x UserInfo (not the vendor's code). */
public class UserInfo {
    public String userAccount;
}
