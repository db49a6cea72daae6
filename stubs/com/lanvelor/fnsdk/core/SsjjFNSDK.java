// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call. Account, pay, log and exit calls go to the
// platform adapter; the dj* pay calls are answered from a small order book kept in memory.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SsjjFNSDK {
    public static final String TAG = "FNSDK";
    static final String ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapterXiaoMi";

    private static SsjjFNSDK instance;

    private final SsjjFNAdapter adapter;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int nextOrderId = 1;
    private String lastOrderId;
    public String oauthData;
    public String secretKey;

    static class Order {
        String orderId, uid, serverId, price, callbackInfo;
        boolean paid, confirmed;
    }

    public static synchronized SsjjFNSDK getInstance() {
        if (instance == null) {
            instance = new SsjjFNSDK();
        }
        return instance;
    }

    /**
     * Loads the platform adapter by its class name, as the SDK loads the adapter of its build.
     */
    private SsjjFNSDK() {
        try {
            Constructor<?> constructor = Class.forName(ADAPTER).getDeclaredConstructor();
            constructor.setAccessible(true);
            adapter = (SsjjFNAdapter) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no platform adapter " + ADAPTER, e);
        }
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        adapter.init(activity, listener);
    }

    public void setUserListener(SsjjFNUserListener listener) {
        adapter.setUserListener(listener);
    }

    public void login(Activity activity) {
        adapter.login(activity);
    }

    public void logout(Activity activity) {
        adapter.logout(activity);
    }

    public void switchUser(Activity activity) {
        adapter.switchUser(activity);
    }

    public boolean isSurportFunc(String function) {
        return adapter.isSurportFunc(function);
    }

    public void setOauthData(Activity activity, String data) {
        oauthData = data;
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        listener.onNotNewVersion();
    }

    public void logLoginFinish(String uid) {
        adapter.logLoginFinish(uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        adapter.logSelectServer(roleLevel, userName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        adapter.logCreateRole(roleId, roleName, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        adapter.logRoleLevel(roleLevel, serverId);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        SsjjFNLogManager.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
    }

    public void exit(SsjjFNExitListener listener) {
        adapter.exit(listener);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        adapter.showPlatformExitDialog(listener);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Books a new, unpaid order and returns its id.
     */
    synchronized String newOrder(String uid, String serverId, String price, String callbackInfo) {
        Order order = new Order();
        order.orderId = String.valueOf(nextOrderId++);
        order.uid = uid;
        order.serverId = serverId;
        order.price = price;
        order.callbackInfo = callbackInfo;
        orders.put(order.orderId, order);
        lastOrderId = order.orderId;
        return order.orderId;
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, final SsjjFNListener listener) {
        Log.i(TAG, "invoke " + func + " " + params);
        final Order order = params.get("orderId") == null ? null : orders.get(params.get("orderId"));
        boolean paid = order != null && order.paid;
        SsjjFNParams data = new SsjjFNParams();
        if ("djPayConfig".equals(func)) {
            secretKey = params.get("secretKey");
            boolean empty = secretKey == null || secretKey.isEmpty();
            listener.onCallback(empty ? 1 : 0, empty ? "secretKey is empty" : "", null);
        } else if ("djPay".equals(func)) {
            SsjjFNProduct product = (SsjjFNProduct) params.getObj("productInfo");
            adapter.pay(activity, product, new SsjjFNPayListener() {
                @Override
                public void onSucceed() {
                    orders.get(lastOrderId).paid = true;
                    SsjjFNParams paidData = new SsjjFNParams();
                    paidData.add("orderId", lastOrderId);
                    listener.onCallback(0, "", paidData);
                }

                @Override
                public void onCancel() {
                    listener.onCallback(2, "cancel", null);
                }

                @Override
                public void onFailed(String msg) {
                    listener.onCallback(1, msg, null);
                }
            });
        } else if ("djCheckOrder".equals(func) || "djCheckOrderLoop".equals(func)) {
            if ("djCheckOrder".equals(func)) {
                data.add("state", paid ? "S" : "F");
            } else {
                data.add("state", !paid ? "0" : order.confirmed ? "2" : "1");
            }
            if (order != null) {
                data.add("price", order.price);
                data.add("callbackInfo", order.callbackInfo);
            }
            listener.onCallback(0, "", data);
        } else if ("djConfirmOrder".equals(func)) {
            if (paid) {
                order.confirmed = true;
            }
            listener.onCallback(paid ? 0 : 1, paid ? "" : "order not paid", null);
        } else if ("djGetHistoryOrders".equals(func)) {
            List<SsjjFNParams> list = new ArrayList<SsjjFNParams>();
            for (Order each : orders.values()) {
                boolean undoneOnly = "2".equals(params.get("undone"));
                if (each.paid && each.uid.equals(params.get("uid")) && !(undoneOnly && each.confirmed)) {
                    SsjjFNParams item = new SsjjFNParams();
                    item.add("uid", each.uid);
                    item.add("orderId", each.orderId);
                    item.add("gameId", FNConfig.fn_gameId);
                    item.add("serverId", each.serverId);
                    item.add("fnpid", FNConfig.fn_platformId);
                    item.add("fnpidRaw", FNInfo.getRawFNPid());
                    item.add("payWay", FNConfig.fn_platformTag);
                    item.add("price", each.price);
                    item.add("callbackInfo", each.callbackInfo);
                    list.add(item);
                }
            }
            data.addObj("list", list);
            listener.onCallback(0, "", data);
        } else {
            listener.onCallback(-1, "unsupported " + func, null);
        }
    }
}
