// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry):
// only the members that the Xiaomi platform adapter calls.
package com.xiaomi.gamecenter.sdk;

public interface OnCardPayProcessListener {
    void finishCardPayProcess(int code);
}
