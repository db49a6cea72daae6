// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.platform.FNConfig;

/**
 * Reads the platform id and tag that the platform adapter copied into FNConfig.
 */
public class FNInfo {
    public static String getRawFNPid() {
        return FNConfig.fn_platformId;
    }

    public static String getRawFNPTag() {
        return FNConfig.fn_platformTag;
    }
}
