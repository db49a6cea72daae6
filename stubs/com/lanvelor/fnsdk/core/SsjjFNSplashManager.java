// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * The stand-in has no splash screen to show.
 */
public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {
    }
}
