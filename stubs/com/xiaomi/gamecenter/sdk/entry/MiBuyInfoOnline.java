// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry):
// only the members that the Xiaomi platform adapter calls.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOnline {
    public int miBi;
    public String cpOrderId;
    public String cpUserInfo;

    public void setMiBi(int miBi) {
        this.miBi = miBi;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
