/*
 * In BasePayAgent, pay picks between doPay and onUnPayable, and every result callback is
 * implemented there. initPay, doPay, isPayable and onUnPayable are left to each channel.
 */
package com.dallania.sdkbridge.pay;

/**
 * Contract for a channel's payment. The on* methods are the pay results that are told to Unity.
 */
public interface IPayAgent {
	public abstract IPayAgent getPayAgent();
	public abstract void initPay(String args);
	public abstract void pay(String orderId, String productId, String productName, String price, String payChannel, String extra);
	public abstract void doPay(String orderId, String productId, String productName, String price, String payChannel, String extra);
	public abstract boolean isPayable();
	public abstract void onUnPayable();
	public abstract void onPaySuccess(String orderId, String itemId, String extra);
	public abstract void onPayUnknown(String orderId, String extra);
	public abstract void onPayFail(String orderId, String extra);
	public abstract void onPayCancel(String orderId, String extra);
	/**
	 * CNY is the confirmed amount as a double. BasePayAgent joins it into the Unity message with
	 * Java's default formatting, e.g. 6.0.
	 */
	public abstract void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra);
}
