/*
 * Bridges a Unity player activity to five pluggable agents for ads, login, orders, payment and
 * statistics. The activity implements each agent interface itself and forwards every interface
 * method through the matching getter to the agent held in a protected field, so callers talk only
 * to the activity. onCreate calls initAgent after the Unity setup, and initAgent fills the fields
 * with defaults whose overridden methods do nothing or return false. Subclasses swap in other
 * agents by overriding initAgent or a getter. Any interface call made before onCreate has run
 * finds a null field.
 */
package com.dallania.sdkbridge;

import android.app.Activity;
import android.os.Bundle;

import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.ad.IAdAgent;
import com.dallania.sdkbridge.login.BaseLoginAgent;
import com.dallania.sdkbridge.login.ILoginAgent;
import com.dallania.sdkbridge.order.BaseOrderAgent;
import com.dallania.sdkbridge.order.IOrderAgent;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.dallania.sdkbridge.statistic.BaseStatisticsAgent;
import com.dallania.sdkbridge.statistic.IStatisticsAgent;
import com.unity3d.player.UnityPlayerActivity;

public class BasePlayerActivity extends UnityPlayerActivity
        implements IAdAgent, ILoginAgent, IOrderAgent, IPayAgent, IStatisticsAgent {

    /**
     * These fields stay null until initAgent assigns them, and every forwarding method below reads
     * them only through the getters.
     */
    protected IAdAgent adAgent;
    protected ILoginAgent loginAgent;
    protected IOrderAgent orderAgent;
    protected IStatisticsAgent statisticsAgent;
    protected IPayAgent payAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unity's own setup runs first, so the agents are created only after the player activity
        // is set up. initAgent is a virtual call, so a subclass override replaces the defaults
        // built here.
        super.onCreate(savedInstanceState);
        initAgent();
    }

    /**
     * Does nothing here; subclasses override it.
     */
    public void showExitConfirmDialog(){
    }

    /**
     * Empty here; TestAcitivity overrides it to log the values held by SdkConfig.
     */
    public void initSdk() {
    }

    /**
     * Builds the default agents as anonymous subclasses of the Base agent classes. Each default
     * overrides only the listed methods, with empty bodies or a false result. Every other
     * interface method, such as pay or onAdShow, keeps whatever the Base class provides.
     */
    public void initAgent(){

        payAgent = new BasePayAgent() {

            @Override
            public void initPay(String args) {

            }

            @Override
            public void doPay(String orderId, String productId, String description, String priceCNY,
                              String channel, String args) {

            }

            @Override
            public boolean isPayable() {
                // Returning false means the default pay agent never reports payment as available.
                return false;
            }

            @Override
            public void onUnPayable() {

            }

        };

        orderAgent = new BaseOrderAgent() {
            @Override
            public void initOrder(String args) {

            }
        };

        statisticsAgent = new BaseStatisticsAgent() {

            @Override
            public void initStatistics(String appId, String channelId) {

            }

            @Override
            public void logPay(String orderId, String itemId, String itemName, double CNY,
                               String channel, String args) {

            }

            @Override
            public void logBuyVirtualProduct(String name, String unit, String amount) {

            }

            @Override
            public void logConsumnVirtualProduct(String name, String unit, String amount) {

            }

            @Override
            public void logEvent(String eventId, String label, String args, long amount) {

            }

        };

        adAgent = new BaseAdAgent() {

            @Override
            public void initAd(String args) {

            }

            @Override
            public void loadAd(String adTag, String args) {

            }

            @Override
            public void showAd(String adTag, String args) {

            }

            @Override
            public boolean canShowAd(String adTag, String args) {
                // With the default agent, no ad tag is ever reported as ready to show.
                return false;
            }
        };

        loginAgent = new BaseLoginAgent(){

            @Override
            public void initLogin(String args) {

            }

            @Override
            public void login(String args) {

            }

            @Override
            public void logout(String args) {

            }

            @Override
            public void switchUser(String args) {

            }
        };

    }

    /**
     * Every ad method below goes through this getter rather than the field, so overriding it
     * redirects the whole group. It returns null if called before initAgent.
     */
    @Override
    public IAdAgent getAdAgent() {
        return adAgent;
    }

    @Override
    public void initAd(String args) {
        getAdAgent().initAd(args);
    }

    @Override
    public void loadAd(String adTag, String extra) {
        getAdAgent().loadAd(adTag, extra);
    }

    @Override
    public void showAd(String adTag, String extra) {
        getAdAgent().showAd(adTag, extra);
    }

    @Override
    public boolean canShowAd(String adTag, String extra) {
        return getAdAgent().canShowAd(adTag, extra);
    }

    /**
     * Callbacks such as onAdShow are forwarded the same way as commands, so the agent receives
     * both the requests and the result notifications.
     */
    @Override
    public void onAdShow(String adTag) {
        getAdAgent().onAdShow(adTag);
    }

    @Override
    public void onAdClose(String adTag) {
        getAdAgent().onAdClose(adTag);
    }

    @Override
    public void onAdComplete(String adTag) {
        getAdAgent().onAdComplete(adTag);
    }

    @Override
    public void onAdClick(String adTag) {
        getAdAgent().onAdClick(adTag);
    }

    @Override
    public ILoginAgent getLoginAgent() {
        return loginAgent;
    }

    @Override
    public void initLogin(String args) {
        getLoginAgent().initLogin(args);
    }

    @Override
    public void login(String args) {
        getLoginAgent().login(args);
    }

    @Override
    public void onLogin(String args) {
        getLoginAgent().onLogin(args);
    }

    @Override
    public void logout(String args) {
        getLoginAgent().logout(args);
    }

    @Override
    public void onLogout(String args) {
        getLoginAgent().onLogout(args);
    }

    @Override
    public void switchUser(String args) {
        getLoginAgent().switchUser(args);
    }

    @Override
    public void onSwitchUser(String args) {
        getLoginAgent().onSwitchUser(args);
    }

    @Override
    public IOrderAgent getOrderAgent() {
        return orderAgent;
    }

    @Override
    public void initOrder(String extra) {
        getOrderAgent().initOrder(extra);
    }

    @Override
    public void restoreAllOrders(String extra) {
        getOrderAgent().restoreAllOrders(extra);
    }

    /**
     * requestOrder and doRequestOrder are forwarded separately with identical arguments. Any link
     * between the two lies in the order agent, not here.
     */
    @Override
    public void requestOrder(String productId, String productName, String price, String payChannel, String extra) {
        getOrderAgent().requestOrder(productId, productName, price, payChannel, extra);
    }

    @Override
    public void doRequestOrder(String productId, String productName, String price, String payChannel, String extra) {
        getOrderAgent().doRequestOrder(productId, productName, price, payChannel, extra);
    }

    @Override
    public void checkOrder(String orderId, String extra) {
        getOrderAgent().checkOrder(orderId, extra);
    }

    /**
     * The activity argument is passed through as given, not replaced by this activity.
     */
    @Override
    public void restoreOrder(Activity activity, String orderId, String extra) {
        getOrderAgent().restoreOrder(activity, orderId, extra);
    }

    @Override
    public void confirmOrder(String orderId, String extra) {
        getOrderAgent().confirmOrder(orderId, extra);
    }

    @Override
    public void onRestoreOrder(String args) {
        getOrderAgent().onRestoreOrder(args);
    }

    @Override
    public IPayAgent getPayAgent() {
        return payAgent;
    }

    @Override
    public void initPay(String extra) {
        getPayAgent().initPay(extra);
    }

    /**
     * Returns the agent's answer unchanged; with the default pay agent this is always false.
     */
    @Override
    public boolean isPayable() {
        return getPayAgent().isPayable();
    }

    @Override
    public void onUnPayable() {
        getPayAgent().onUnPayable();
    }

    @Override
    public void pay(String orderId, String productId, String productName, String price, String payChannel, String extra) {
        getPayAgent().pay(orderId, productId, productName, price, payChannel, extra);
    }

    @Override
    public void doPay(String orderId, String productId, String productName, String price, String payChannel, String extra) {
        getPayAgent().doPay(orderId, productId, productName, price, payChannel, extra);
    }

    @Override
    public void onPaySuccess(String orderId, String itemId, String extra) {
        getPayAgent().onPaySuccess(orderId, itemId, extra);
    }

    @Override
    public void onPayUnknown(String orderId, String extra) {
        getPayAgent().onPayUnknown(orderId, extra);
    }

    @Override
    public void onPayFail(String orderId, String extra) {
        getPayAgent().onPayFail(orderId, extra);
    }

    @Override
    public void onPayCancel(String orderId, String extra) {
        getPayAgent().onPayCancel(orderId, extra);
    }

    /**
     * The CNY amount travels as a double, while pay and doPay pass the price as a String.
     */
    @Override
    public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra) {
        getPayAgent().onPayCheckSuccess(orderId, itemId, itemName, CNY, extra);
    }

    @Override
    public IStatisticsAgent getStatisticsAgent() {
        return statisticsAgent;
    }

    /**
     * Arguments are passed by position. statisticId and extra arrive as the agent's first and
     * second parameters, which the default override names appId and channelId.
     */
    @Override
    public void initStatistics(String statisticId, String extra) {
        getStatisticsAgent().initStatistics(statisticId, extra);
    }

    @Override
    public void logPay(String orderId, String productId, String productName, double CNY, String channel, String extra) {
        getStatisticsAgent().logPay(orderId, productId, productName, CNY, channel, extra);
    }

    @Override
    public void logBuyVirtualProduct(String productId, String productName, String value) {
        getStatisticsAgent().logBuyVirtualProduct(productId, productName, value);
    }

    @Override
    public void logConsumnVirtualProduct(String productId, String productName, String value) {
        getStatisticsAgent().logConsumnVirtualProduct(productId, productName, value);
    }

    /**
     * The four values keep their order, so eventCategory reaches the parameter the default agent
     * calls eventId, and value reaches amount.
     */
    @Override
    public void logEvent(String eventCategory, String eventAction, String eventLabel, long value) {
        getStatisticsAgent().logEvent(eventCategory, eventAction, eventLabel, value);
    }
}
