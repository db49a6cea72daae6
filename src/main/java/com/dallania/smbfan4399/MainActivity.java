/*
 * Connects a Unity game to the SsjjFN SDK. Unity calls the public static methods, and most of them
 * switch to the UI thread with UnityPlayer.currentActivity.runOnUiThread before calling SsjjFNSDK
 * or SsjjFNSpecial. Results go back through UnityPlayer.UnitySendMessage to the game object named
 * by pluginObject, as a method name plus one string argument. The activity also passes its
 * lifecycle callbacks and activity results to the SDK. onCreate stores the activity in the shared
 * static context and starts initialization, so every other method depends on onCreate having run
 * first. In the payment flow, pay returns an order id that checkOrder, checkOrderLoop or
 * confirmOrder take, while getHistoryOrders and getMissingOrders recover older orders by uid.
 */
package com.dallania.smbfan4399;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.config.SdkConfig;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    final static String TAG = "Unity";

    /**
     * serverId and serverName are fixed strings, sent in the role logs and copied into every order
     * that pay builds.
     */
    final static String serverId = "1";
    final static String serverName = "1";
    /**
     * Separator for payloads with several parts sent to Unity: uid 42, name bob and ext x become
     * 42;bob;x. Confirm failures use it as code;message.
     */
    final static String DIM = ";";

    /**
     * Set by onCreate and passed to every SDK call. It is static so the static methods Unity calls
     * can reach it.
     */
    static Activity context;

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage. Its script needs a
     * receiver for each message name used below, spelled exactly as written.
     */
    static String pluginObject = "SdkManager";
    /**
     * Set to true only in the init success callback and never reset.
     */
    static boolean sdkInitSuccess = false;

    /**
     * Fixed role values, sent by the role log methods and copied into every pay order.
     */
    final static String roleId = "default_role_id";
    final static String roleName = "default_role_name";
    final static String roleLevel = "default_role_level";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initSDK, because the task initSDK posts passes context to
        // SsjjFNSDK.init.
        context = this;
        initSDK();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each lifecycle override calls super first and then the SDK hook of the same name, so the
        // SDK follows this activity's state.
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the SDK only through this forward.
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SsjjFNSDK.getInstance().onDestroy();
    }

    /**
     * Requests SDK init and registers the user listener in one UI-thread task. Any login task
     * posted later therefore finds the listener already in place.
     */
    public static void initSDK() {
        Log.i(TAG, "init 4399 sdk");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().init(context, new SsjjFNInitListener() {
                    @Override
                    public void onSucceed() {
                        Log.i(TAG, "FNSDK init success");
                        sdkInitSuccess = true;
                        // Unity gets onInitSucceed with an empty argument; onInitFailed carries
                        // the SDK's error text instead.
                        UnityPlayer.UnitySendMessage(pluginObject, "onInitSucceed", "");
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.i(TAG, "FNSDK init failed: " + errMsg);
                        UnityPlayer.UnitySendMessage(pluginObject, "onInitFailed", errMsg);
                    }

                });

                SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {


                    @Override
                    public void onLoginSucceed(SsjjFNUser user) {
                        // The login result goes to Unity as uid;name;ext. auth expects those same
                        // three parts back as separate arguments.
                        String argStr = user.uid + DIM + user.name + DIM + user.ext;
                        UnityPlayer.UnitySendMessage(pluginObject, "onLoginSucceed", argStr);
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        UnityPlayer.UnitySendMessage(pluginObject, "onLoginFailed", msg);
                    }

                    @Override
                    public void onLoginCancel() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onLoginCancel", "");
                    }

                    @Override
                    public void onSwitchUser(SsjjFNUser user) {
                        // Uses the same uid;name;ext layout as onLoginSucceed, so Unity can parse
                        // both the same way.
                        String argStr = user.uid + DIM + user.name + DIM + user.ext;
                        UnityPlayer.UnitySendMessage(pluginObject, "onSwitchUser", argStr);
                    }

                    @Override
                    public void onLogout() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onLogout", "");

                    }

                    @Override
                    public void onLogoutException(String string) {
                        UnityPlayer.UnitySendMessage(pluginObject, "onLogoutException", string);
                    }
                });

            }
        });// end of runOnUiThread()
    }

    /**
     * Only opens the SDK login. The result arrives later through the user listener registered in
     * initSDK, not as a return value.
     */
    public static void login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().login(context);
            }
        });
    }

    // Read http response message from input stream.
    static String convertStreamToString(java.io.InputStream is) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream. An empty body has no token and gives an empty string.
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Verifies a login with the server, passes the response body to the SDK through setOauthData,
     * then sends it to Unity as onAuthSuccess. The arguments are the three parts of the
     * onLoginSucceed payload. The request runs on the calling thread; only the success path moves
     * to the UI thread.
     */
    public static void auth(final String uid, final String userName, final String userExt) {
        HttpURLConnection con = null;
        try {
            // Each value is encoded separately so characters such as & or = inside a name stay
            // inside their parameter. A null argument throws here and, like a network error, is
            // caught below and reported to Unity as onAuthFailed.
            String url = "https://fnsdk.4399sy.com/sdk/api/login.php?name=" + URLEncoder.encode(userName, "utf-8")
                    + "&uid=" + URLEncoder.encode(uid, "utf-8")
                    + "&ext=" + URLEncoder.encode(userExt, "utf-8");
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            // Only HTTP 200 counts as success. Any other status, for example 500, sends
            // onAuthFailed without reading the body.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The message and body are read here because finally disconnects before the posted
                // Runnable runs on the UI thread.
                final String msg = con.getResponseMessage();
                final String body = convertStreamToString(con.getInputStream());
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK receives the raw body before Unity is told, so code that reacts
                        // to onAuthSuccess finds the SDK already holding the data.
                        SsjjFNSDK.getInstance().setOauthData(context, body);
                        Log.i(TAG, msg);
                        UnityPlayer.UnitySendMessage(pluginObject, "onAuthSuccess", body);
                    }
                });
            } else {
                // This branch and the catch both send onAuthFailed from the calling thread with an
                // empty argument, so Unity cannot tell a bad status from an exception.
                UnityPlayer.UnitySendMessage(pluginObject, "onAuthFailed", "");
            }
        } catch(Exception e) {
            // String.valueOf turns a null exception message into the text null, since Log requires
            // a non-null message.
            Log.e(TAG, String.valueOf(e.getMessage()));
            UnityPlayer.UnitySendMessage(pluginObject, "onAuthFailed", "");
        } finally {
            if (con != null) {
                // Runs on every path, failures included, so the connection is released each time.
                con.disconnect();
            }
        }
    }

    /**
     * The result comes back through onLogout or onLogoutException in the user listener.
     */
    public static void logout() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {SsjjFNSDK.getInstance().logout(context);
            }
        });// end of runOnUiThread()
    }

    public static void switchUser() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to logout when the SDK reports no switch-user support, so Unity then
                // receives onLogout instead of onSwitchUser.
                boolean isSupportSwitchUser = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                if (isSupportSwitchUser) {
                    SsjjFNSDK.getInstance().switchUser(context);
                } else {
                    SsjjFNSDK.getInstance().logout(context);
                }
            }
        });// end of runOnUiThread()
    }

    /**
     * Each SDK update outcome maps to a Unity message with the same name and an empty argument.
     * The exception is onException, which passes the error text.
     */
    public static void checkUpdate() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().checkAndUpdateVersion(context, new SsjjFNUpdateListener() {

                    @Override
                    public void onForceUpdateLoading() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onForceUpdateLoading", "");
                    }
                    @Override
                    public void onCancelForceUpdate() {
                        // Refusing a forced update notifies Unity, then exits through the SDK, and
                        // finishes the activity only after that exit completes.
                        UnityPlayer.UnitySendMessage(pluginObject, "onCancelForceUpdate", "");
                        SsjjFNSDK.getInstance().exit(new SsjjFNExitListener(){

                            @Override
                            public void onCompleted() {
                                UnityPlayer.currentActivity.finish();
                            }
                        });
                    }

                    @Override
                    public void onNotNewVersion() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onNotNewVersion", "");
                    }

                    @Override
                    public void onNormalUpdateLoading() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onNormalUpdateLoading", "");
                    }

                    @Override
                    public void onNetWorkError() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onNetWorkError", "");
                    }

                    @Override
                    public void onException(String error) {
                        UnityPlayer.UnitySendMessage(pluginObject, "onException", error);
                    }

                    @Override
                    public void onCheckVersionFailure() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onCheckVersionFailure", "");
                    }

                    @Override
                    public void onCancelNormalUpdate() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onCancelNormalUpdate", "");
                    }

                    @Override
                    public void onNotSDCard() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onNotSDCard", "");
                    }
                });
            }
        });// end of runOnUiThread()
    }

    // 可否显示账号设置
    public static boolean isAccountButtonRequired() {
        // True only when the raw channel id is exactly "274". channelId returns this same raw
        // value.
        return FNInfo.getRawFNPid().equals("274");
    }

    /**
     * The same raw id that isAccountButtonRequired and pay compare against fixed values.
     */
    public static String channelId() {
        return FNInfo.getRawFNPid();
    }

    public static String channelTag() {
        return FNInfo.getRawFNPTag();
    }

    public static void showAccountSettings() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes null params and a null listener, so no result is reported back to Unity.
                SsjjFNSpecial.getInstance().invoke(context, SpecialApi4399.API_4399SenselessAccountSetFunc, null, null);
            }
        });// end of runOnUiThread()
    }

    /**
     * The log methods only report to the SDK and send nothing to Unity.
     */
    public static void logLoginFinish(final String uid) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logLoginFinish(uid);
            }
        });// end of runOnUiThread()
    }

    public static void logSelectServer(final String userName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
            }
        });// end of runOnUiThread()
    }

    public static void logCreateRole() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses only the fixed role and server constants. Only logLoginFinish and
                // logSelectServer take a value from Unity.
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });// end of runOnUiThread()
    }

    public static void logEnterGame() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });// end of runOnUiThread()
    }

    public static void logRoleLevel() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });// end of runOnUiThread()
    }

    /**
     * Read from the SdkConfig app params on every call. payConfig passes it to the SDK.
     */
    public static String getSecretKey() {
        return SdkConfig.getInstance().getAppParam("secretKey");
    }

    /**
     * Registers payment settings with the SDK. Status 0 sends onPayConfigSuccess and any other
     * status sends onPayConfigFailed; in both cases a null message becomes an empty string.
     */
    public static void payConfig() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.add("secretKey", getSecretKey());

                SsjjFNSDK.getInstance().invoke(context, "djPayConfig", params, new SsjjFNListener() {
                    @Override
                    public void onCallback(int status, String msg, SsjjFNParams ext) {

                        if (status == 0) {

                            UnityPlayer.UnitySendMessage(pluginObject, "onPayConfigSuccess", (msg) != null ? msg : "");
                        }
                        else{

                            UnityPlayer.UnitySendMessage(pluginObject, "onPayConfigFailed", (msg) != null ? msg : "");
                        }
                    }
                });
            }
        });// end of runOnUiThread()
    }




    /**
     * Builds the order on the calling thread, then opens the SDK payment on the UI thread. On
     * success Unity receives the SDK order id, which it later passes to checkOrder, checkOrderLoop
     * or confirmOrder. Role and server fields come from the fixed constants, not from the
     * arguments.
     */
    public static void pay(final String uid,
                           final String productName, final String productDesc,
                           final String price, final String count, final String productId) {
        final SsjjFNProduct info = new SsjjFNProduct();

        info.uid = uid;
        info.productName = productName;
        info.productDesc = productDesc;
        info.price = price;
        info.productCount = count;
        // The rate is fixed at 10 and the coin name label is fixed, for every order.
        info.rate = 10;
        info.productId = productId;
        info.coinName = "金币";

        // The product id is stored as callbackInfo, so the history lookups can tell Unity which
        // product each old order from this method was for.
        info.callbackInfo = productId;

        info.serverId = serverId;
        info.roleName = roleName;
        // Only for raw channel id "392", the role name is replaced by a fixed label.
        if( channelId().equals("392")) {
            info.roleName = "你行你上";
        }
        info.roleId = roleId;
        info.level = roleLevel;
        final SsjjFNParams params =new SsjjFNParams();
        params.addObj("productInfo", info);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {@Override public void run() {

            SsjjFNSDK.getInstance().invoke(context, "djPay", params, new SsjjFNListener() {


                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    // Success needs both code 0 and non-null data. Otherwise Unity gets
                    // onPayFailedToOpen with no detail, and the code, message and data go only to
                    // the log.
                    if (errCode == 0 && data != null) {
                        String orderId = data.get("orderId");
                        UnityPlayer.UnitySendMessage(pluginObject, "onPayOrderSent", orderId);
                    } else {
                        Log.i(TAG, "failed to open pay interface: " + errCode + ", msg: " + errMsg + ", data: " + data);
                         UnityPlayer.UnitySendMessage(pluginObject, "onPayFailedToOpen", "");
                    }
                }
            });

        }});// end of runOnUiThread()
    }



    /**
     * Queries a single order. State S, in any case, sends onCheckOrderSuccess and F sends
     * onCheckOrderFailed, both with the order id. Any other state, a nonzero code or null data
     * sends no message at all.
     */
    public static void checkOrder(final String uid, final String orderId) {
        final SsjjFNParams params = new SsjjFNParams();
        params.add("orderId", orderId);
        params.add("uid", uid);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {@Override public void run() {


            SsjjFNSDK.getInstance().invoke(context, "djCheckOrder", params, new SsjjFNListener() {
                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    if (errCode == 0) {
                        if (data != null) {
                            String state = data.get("state");
                            if ("S".equalsIgnoreCase(state)) { // 成功，允许发货
                                UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderSuccess", orderId);
                            } else if ("F".equalsIgnoreCase(state)) { // 失败，不允许发货
                                UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderFailed", orderId);
                                Log.w(TAG, errMsg);
                            }
                        }
                    }
                }
            });
        }});// end of runOnUiThread()
    }

    /**
     * Passes timeout to the SDK under the key timeOut, without parsing it. Every outcome sends
     * exactly one message with the order id. State 1 means success and state 2 means confirmed.
     * Any other state, including null, means failed, and so does a nonzero code or null data.
     */
    public static void checkOrderLoop(final String uid, final String orderId, final String timeout) {
        final SsjjFNParams params = new SsjjFNParams();
        params.add("orderId", orderId);
        params.add("uid", uid);
        params.add("timeOut", timeout);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { @Override public void run() {
            SsjjFNSDK.getInstance().invoke(context, "djCheckOrderLoop", params, new SsjjFNListener() {
                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    if (errCode == 0 && data != null) {
                        String state = data.get("state");
                        if("1".equalsIgnoreCase(state))  {
                            String price = data.get("price");
                            Log.w(TAG, String.format("djCheckOrderLoop, 订单成功 %s, price %s", orderId, price));
                            UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderSuccess", orderId);
                        }

                        else if ("2".equalsIgnoreCase(state)) {
                            Log.w(TAG, String.format("djCheckOrderLoop, 订单成功但已发货 %s, code %d, state %s, msg %s", orderId, errCode, state, errMsg));
                            UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderConfirmed", orderId);
                        }

                        else { // failed
                            Log.w(TAG, String.format("djCheckOrderLoop, 订单失败 %s, code %d, state %s, msg %s", orderId, errCode, state, errMsg));
                            UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderFailed", orderId);

                        }

                    } else {
                        Log.w(TAG, String.format("djCheckOrderLoop, 订单失败 %s, code %d, msg %s", orderId, errCode, errMsg));
                        UnityPlayer.UnitySendMessage(pluginObject, "onCheckOrderFailed", orderId);
                    }
                }
            });

        }}); // end of runOnUiThread()
    }

    /**
     * Code 0 sends onConfirmOrderSuccess with the order id. Any other code sends code;message, so
     * code 3 with a null message gives 3;.
     */
    public static void confirmOrder(final String uid, final String orderId) {
        final SsjjFNParams params = new SsjjFNParams();
        params.add("orderId", orderId);
        params.add("uid", uid);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { @Override public void run() {


            SsjjFNSDK.getInstance().invoke(context, "djConfirmOrder", params, new SsjjFNListener() {
                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    if (errCode == 0) {
                        UnityPlayer.UnitySendMessage(pluginObject, "onConfirmOrderSuccess", orderId);
                    } else { // errCode != 0
                        String msg = (errMsg != null) ? errMsg : "";
                        Log.w(TAG, errCode + errMsg);
                        UnityPlayer.UnitySendMessage(pluginObject, "onConfirmOrderFailed", errCode + DIM + msg );
                    }
                }
            });
        }});// end of runOnUiThread()
    }

    // 补单子
    public static void getHistoryOrders(final String uid) {
        // Fetches the orders for uid with undone set to 0. It sends one onGetHistoryOrder per
        // order, carrying that order's callbackInfo, then onGetHistoryOrdersComplete. These orders
        // are only reported, never confirmed.
        final SsjjFNParams params = new SsjjFNParams();
        params.add("uid", uid);
        params.add("undone", "0");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { @Override public void run() {


            SsjjFNSDK.getInstance().invoke(context, "djGetHistoryOrders", params, new SsjjFNListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    // 发货处理
                    Log.w(TAG, String.format("djGetHistoryOrders: %d %s", errCode, errMsg));
                    if (errCode == 0 && data != null) {
                        // The SDK returns the orders as a list of SsjjFNParams under the key list;
                        // the cast is unchecked.
                        List<SsjjFNParams> orderList = (List<SsjjFNParams>) data.getObj("list");
                        Log.w(TAG, "Number of history orders: " + orderList.size() );
                        for(SsjjFNParams order : orderList) {
                            String orderId = order.get("orderId");
                            String callbackInfo = order.get("callbackInfo");
                            Log.i(TAG, "history order: " + orderId);
                            UnityPlayer.UnitySendMessage(pluginObject, "onGetHistoryOrder", callbackInfo);
                        }

                        // Sent once after the loop for every successful fetch, including when the
                        // list is empty and no per-order message was sent.
                        UnityPlayer.UnitySendMessage(pluginObject, "onGetHistoryOrdersComplete", "");

                    } else {
                        Log.w(TAG, "failed to get history orders");
                        UnityPlayer.UnitySendMessage(pluginObject, "onGetHistoryOrdersFailed", "");
                    }
                }
            });

        }});// end of runOnUiThread()
    }

    // 查找未发货的订单并逐一确认
    public static void getMissingOrders(final String uid) {
        // Runs the same query as getHistoryOrders but with undone set to 2. Each returned order is
        // confirmed at once with djConfirmOrder instead of being reported.
        final SsjjFNParams params = new SsjjFNParams();
        params.add("uid", uid);
        params.add("undone", "2");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { @Override public void run() {

            SsjjFNSDK.getInstance().invoke(context, "djGetHistoryOrders", params, new SsjjFNListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                    // 发货处理
                    Log.w(TAG, String.format("djGetHistoryOrders: %d %s", errCode, errMsg));
                    if (errCode == 0 && data != null) {
                        List<SsjjFNParams> orderList = (List<SsjjFNParams>) data.getObj("list");
                        Log.w(TAG, "Number of history orders: " + orderList.size() );

                        // Prompt to player
                        if(orderList.size() > 0) {
                            // The toast appears once, and only when at least one order was
                            // returned.
                            Toast.makeText(context, "发现丢失订单，尝试回复中...", Toast.LENGTH_LONG).show();
                        }

                        for(SsjjFNParams order : orderList) {
                            // These locals shadow the outer uid and params, so each confirmation
                            // uses the uid stored on that order rather than the argument.
                            String uid = order.get("uid");
                            String orderId = order.get("orderId");
                            final String callbackInfo = order.get("callbackInfo");
                            Log.i(TAG, "history order: " + orderId);
                            SsjjFNParams params = new SsjjFNParams();
                            params.add("orderId", orderId);
                            params.add("uid", uid);
                            // Confirmations are started one after another without waiting. Each
                            // callback names its own order by callbackInfo, so Unity does not
                            // depend on the order replies arrive in.
                            SsjjFNSDK.getInstance().invoke(context, "djConfirmOrder", params, new SsjjFNListener() {
                                @Override
                                public void onCallback(int errCode, String errMsg, SsjjFNParams data) {
                                    if (errCode == 0) {
                                        String hint = String.format("商品编号 %s, 订单回复成功", callbackInfo);
                                        Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
                                        UnityPlayer.UnitySendMessage(pluginObject, "onConfirmMissingOrderSuccess", callbackInfo);
                                    } else { // errCode != 0
                                        String msg = (errMsg != null) ? errMsg : "";
                                        Log.w(TAG, errCode + errMsg);
                                        // The failure payload is code;message, as in confirmOrder,
                                        // and does not include the product id.
                                        UnityPlayer.UnitySendMessage(pluginObject, "onConfirmMissingOrderFailed", errCode + DIM + msg );
                                    }
                                }
                            });

                        } // end for

                    } else {
                        Log.w(TAG, "failed to get history orders");
                        // The Unity script needs a receiver with exactly this message name.
                        UnityPlayer.UnitySendMessage(pluginObject, "onGeMissingOrdersFailed", "");
                    }
                }
            });

        }});// end of runOnUiThread()
    }

    /**
     * Calls the special API only when the SDK reports support for it, and otherwise does nothing.
     * It stays on the calling thread and reports nothing to Unity.
     */
    public static void showInterstitialAds() {
        // 判断插屏是否能开放
        if (SsjjFNSpecial.getInstance().isSurportApi("LeapShowPauseAdView")) {

            SsjjFNSpecial.getInstance().invoke(context, "LeapShowPauseAdView", null, null);

        }
    }


    /**
     * Shows the platform's own exit dialog when the SDK supports one, and otherwise a local
     * confirm dialog. Both paths send onGameExit or onCancelGameExit, and neither path closes the
     * app itself.
     */
    public static void showExitDialog() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean has3rdExitDialog = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog);
                if( has3rdExitDialog) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        /**
                         * 确认退出
                         */
                        @Override
                        public void onExit() {
                            UnityPlayer.UnitySendMessage(pluginObject, "onGameExit", "");
                        }
                        /**
                         * 取消退出对话框
                         */
                        @Override
                        public void onCancel() {
                            UnityPlayer.UnitySendMessage(pluginObject, "onCancelGameExit", "");
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setMessage("确定退出吗？");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UnityPlayer.UnitySendMessage(pluginObject, "onGameExit", "");
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UnityPlayer.UnitySendMessage(pluginObject, "onCancelGameExit", "");
                        }
                    });
                    builder.show();
                }
            }
        });// end of runOnUiThread()
    }

    /**
     * Asks the SDK to exit and sends onConfirmExitGame once it completes. Unlike the forced-update
     * path, it does not finish the activity here.
     */
    public static void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {

                    @Override
                    public void onCompleted() {
                        UnityPlayer.UnitySendMessage(pluginObject, "onConfirmExitGame", "");
                    }
                });
            }
        });// end of runOnUiThread()
    }



}
