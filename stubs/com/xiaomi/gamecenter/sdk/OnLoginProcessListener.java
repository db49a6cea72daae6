// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry):
// only the members that the Xiaomi platform adapter calls.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
