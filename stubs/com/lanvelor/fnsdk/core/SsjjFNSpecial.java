// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel's special APIs. The stand-in supports the two that the bridge names and records
 * each call.
 */
public class SsjjFNSpecial {
    private static SsjjFNSpecial instance;

    public final List<String> calls = new ArrayList<String>();

    public static synchronized SsjjFNSpecial getInstance() {
        if (instance == null) {
            instance = new SsjjFNSpecial();
        }
        return instance;
    }

    public boolean isSurportApi(String api) {
        return Arrays.asList("4399SenselessAccountSetFunc", "LeapShowPauseAdView").contains(api);
    }

    public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
        calls.add(api);
        Log.i(SsjjFNSDK.TAG, "special api " + api + " " + params);
    }
}
