// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records the game's log events in order, and hands out order ids from the SDK's order book.
 */
public class SsjjFNLogManager {
    private static SsjjFNLogManager instance;

    public final List<String> events = new ArrayList<String>();

    public static synchronized SsjjFNLogManager getInstance() {
        if (instance == null) {
            instance = new SsjjFNLogManager();
        }
        return instance;
    }

    void record(String event, String... args) {
        String line = event + Arrays.toString(args);
        events.add(line);
        Log.i(SsjjFNSDK.TAG, "log " + line);
    }

    public void logAppOpen(Activity activity) {
        record("logAppOpen");
    }

    public void logBeforeLogin() {
        record("logBeforeLogin");
    }

    public void logLoginFinish(String uid) {
        record("logLoginFinish", uid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        record("logSelectServer", roleLevel, uid, userName, serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        record("logCreateRole", roleName, uid, serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        record("logRoleLevel", roleLevel, uid, serverId);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        record("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
    }

    /**
     * Answers at once with a new order id under "orderId"; an order without a user is refused.
     */
    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        if (uid == null || uid.isEmpty()) {
            listener.onException(new SsjjFNException("no user for the order"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("orderId", SsjjFNSDK.getInstance().newOrder(uid, serverId, price, callbackInfo));
        listener.onCompleted(values);
    }
}
