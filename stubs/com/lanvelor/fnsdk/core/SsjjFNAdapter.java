// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Base of a platform adapter, to which SsjjFNSDK hands the account, pay, log and exit calls.
 */
public abstract class SsjjFNAdapter {

    public abstract boolean isSurportFunc(String function);

    public abstract void init(Activity activity, SsjjFNInitListener initListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * Only platforms that report SsjjFNTag.FUNC_switchUser switch users.
     */
    public void switchUser(Activity activity) {
    }

    public abstract void setUserListener(SsjjFNUserListener listener);

    public abstract void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener);

    public abstract void showGameCenter(Activity activity);

    public abstract void logLoginFinish(String uid);

    public abstract void logSelectServer(String roleLevel, String userName, String serverId);

    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

    public abstract void logRoleLevel(String roleLevel, String serverId);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

    protected static boolean isIn(String value, String... list) {
        for (String item : list) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
