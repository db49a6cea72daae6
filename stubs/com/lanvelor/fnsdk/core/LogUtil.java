// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i(SsjjFNSDK.TAG, msg);
    }
}
