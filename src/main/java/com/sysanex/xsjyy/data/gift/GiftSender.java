/*
 * Receiver entry (account id plus mic seat) serialized into GiftRepository's receivers parameter.
 */
package com.sysanex.xsjyy.data.gift;

public class GiftSender {

    public String accid; //接收用户的accid
    public int mic; //接收用户麦位

    public GiftSender(String accid, int mic) {
        this.accid = accid;
        this.mic = mic;
    }

}
