/*
 * Sample activity that replaces every agent from BasePlayerActivity with stubs that announce each
 * call. Because the inherited onCreate calls initAgent, this class's initAgent runs in place of
 * the base version and assigns five anonymous classes that implement the agent interfaces
 * directly. The getters return the stub itself, and canShowAd and isPayable return false. Every
 * other method passes a name to toast, which shows it on screen and writes it to the log, so
 * incoming calls can be watched. initSdk only logs values read from the SdkConfig singleton.
 */
package com.dallania.sdkbridge;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.ad.IAdAgent;
import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.login.ILoginAgent;
import com.dallania.sdkbridge.order.IOrderAgent;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.dallania.sdkbridge.statistic.IStatisticsAgent;

//参考BasePlayerActivity的接口，自定义对应的实现方法
public class TestAcitivity extends BasePlayerActivity {

    /**
     * Log tag used by toast. initSdk writes the same text "Unity" directly instead of reading this
     * field.
     */
    static String Tag = "Unity";
    /**
     * Created on the first toast call and reused for every later call.
     */
    Toast toast;

    /**
     * This two-argument overload only passes through to the superclass. The one-argument onCreate
     * inherited from BasePlayerActivity is what triggers initAgent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Reads each value from SdkConfig.getInstance() and logs it; nothing is stored or passed on.
     */
    @Override
    public void initSdk() {
        //获取渠道号
        Log.i("Unity", "channelid:" + SdkConfig.getInstance().channelId);
        //获取统计号
        Log.i("Unity", "statisticsId:" + SdkConfig.getInstance().statisticsId);
        //获取渠道名称
        Log.i("Unity", "channelName:" + SdkConfig.getInstance().channelName);
        //获取包名
        Log.i("Unity", "packageName:" + SdkConfig.getInstance().packageName);
        //获取APP名称
        Log.i("Unity", "getAppName:" + SdkConfig.getInstance().getAppName());

    }

    /**
     * There is no super call, so none of the default agents from BasePlayerActivity are created;
     * the fields get these stubs directly.
     */
    @Override
    public void initAgent() {

        adAgent = new IAdAgent() {
            @Override
            public IAdAgent getAdAgent() {
                // The stub is its own agent, so asking it for its agent returns the same object.
                return this;
            }

            @Override
            public void initAd(String args) {
                // toast here is the enclosing activity's method, reached through the anonymous
                // class's implicit reference to TestAcitivity.this.
                toast("initAd");
            }

            @Override
            public void loadAd(String adTag, String extra) {
                toast("loadAd");
            }

            @Override
            public void showAd(String adTag, String extra) {
                toast("showAd");
            }

            @Override
            public boolean canShowAd(String adTag, String extra) {
                // Answers without a toast, so ad readiness checks leave no trace on screen or in
                // the log.
                return false;
            }

            @Override
            public void onAdShow(String adTag) {
                toast("onAdShow");
            }

            @Override
            public void onAdClick(String adTag) {
                toast("onAdClick");
            }

            @Override
            public void onAdClose(String adTag) {
                toast("onAdClose");
            }

            @Override
            public void onAdComplete(String adTag) {
                toast("onAdComplete");
            }
        };

        // Like the ad stub, this implements IPayAgent directly, so pay and the result callbacks
        // also only toast instead of falling back to BasePayAgent.
        payAgent = new IPayAgent() {
            @Override
            public IPayAgent getPayAgent() {
                return this;
            }

            @Override
            public void initPay(String args) {
                toast("initPay");
            }

            @Override
            public void pay(String orderId, String productId, String productName, String price, String payChannel,
                            String extra) {
                toast("pay");
            }

            @Override
            public void doPay(String orderId, String productId, String productName, String price, String payChannel,
                              String extra) {
                toast("doPay");
            }

            @Override
            public boolean isPayable() {
                // Like canShowAd, this returns false without a toast.
                return false;
            }

            @Override
            public void onUnPayable() {
                // The text shown is "isPayable", so this callback appears under that name on
                // screen and in the log.
                toast("isPayable");
            }

            @Override
            public void onPaySuccess(String orderId, String itemId, String extra) {
                toast("onPaySuccess");
            }

            @Override
            public void onPayUnknown(String orderId, String extra) {
                toast("onPayUnknown");
            }

            @Override
            public void onPayFail(String orderId, String extra) {
                toast("onPayFail");
            }

            @Override
            public void onPayCancel(String orderId, String extra) {
                toast("onPayCancel");
            }

            @Override
            public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra) {
                toast("onPayCheckSuccess");
            }
        };

        orderAgent = new IOrderAgent() {
            @Override
            public IOrderAgent getOrderAgent() {
                return this;
            }

            @Override
            public void initOrder(String extra) {
                toast("initOrder");
            }

            @Override
            public void restoreAllOrders(String extra) {
                toast("restoreAllOrders");
            }

            @Override
            public void requestOrder(String productId, String productName, String price, String payChannel,
                                     String extra) {
                toast("requestOrder");
            }

            @Override
            public void doRequestOrder(String productId, String productName, String price, String payChannel,
                                       String extra) {
                toast("doRequestOrder");
            }

            @Override
            public void checkOrder(String orderId, String extra) {
                toast("checkOrder");
            }

            @Override
            public void restoreOrder(Activity activity, String orderId, String extra) {
                // The activity argument is not used; the toast is tied to this activity.
                toast("restoreOrder");
            }

            @Override
            public void confirmOrder(String orderId, String extra) {
                toast("confirmOrder");
            }

            @Override
            public void onRestoreOrder(String args) {
                toast("onRestoreOrder");
            }
        };

        statisticsAgent = new IStatisticsAgent() {
            @Override
            public IStatisticsAgent getStatisticsAgent() {
                return this;
            }

            @Override
            public void initStatistics(String appId, String channelId) {
                toast("initStatistics");
            }

            @Override
            public void logPay(String orderId, String itemId, String itemName, double CNY,
                               String channel, String args) {
                toast("logPay");
            }

            @Override
            public void logBuyVirtualProduct(String name, String unit, String amount) {
                toast("logBuyVirtualProduct");
            }

            @Override
            public void logConsumnVirtualProduct(String name, String unit, String amount) {
                toast("logConsumnVirtualProduct");
            }

            @Override
            public void logEvent(String eventId, String label, String arg1, long amount) {
                toast("logEvent");
            }
        };

        loginAgent = new ILoginAgent() {
            @Override
            public ILoginAgent getLoginAgent() {
                return this;
            }

            @Override
            public void initLogin(String args) {
                toast("initLogin");
            }

            @Override
            public void login(String args) {
                toast("login");
            }

            @Override
            public void onLogin(String args) {
                toast("onLogin");
            }

            @Override
            public void logout(String args) {
                toast("logout");
            }

            @Override
            public void onLogout(String args) {
                toast("onLogout");
            }

            @Override
            public void switchUser(String args) {
                toast("switchUser");
            }

            @Override
            public void onSwitchUser(String args) {
                toast("onSwitchUser");
            }
        };
    }

    /**
     * One Toast is kept and its text replaced on each call, rather than building a new Toast per
     * message.
     */
    void toast(String msg){
        // Toast.makeText needs a thread with a Looper, so the first call has to come from such a
        // thread, normally the UI thread.
        if(toast==null)
            toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        // On the first call this repeats the text given to makeText; on later calls it is what
        // changes the message.
        toast.setText(msg);
        toast.show();
        // Each message is also logged, so calls remain traceable after the toast disappears.
        Log.i(Tag,msg);
    }


}
