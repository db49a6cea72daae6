/*
 * Contract for a payment order agent: initialize, request an order, check, restore one or all
 * orders, confirm, and pass restored orders back to the caller. BaseOrderAgent makes requestOrder
 * a guarded entry point that may prompt the user, and doRequestOrder the step that actually sends
 * the request.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;

public interface IOrderAgent {
	public abstract IOrderAgent getOrderAgent();
    public abstract void  initOrder(String extraInfos);
    public abstract void restoreAllOrders(String extraInfos);
    public abstract void requestOrder(final String productId,final String productName,
   			final String price,final String payCode,final String appInfo);
    public abstract void checkOrder(final String orderId,String extraInfos);
    public abstract void  restoreOrder(Activity activity,String orderId,String extraInfos);
    public abstract void doRequestOrder(String productId,String productName,String price , String payCode, String extraInfos);
	public abstract void confirmOrder(String orderId,String extraInfos);
	public void onRestoreOrder(String orderInfo);
}
