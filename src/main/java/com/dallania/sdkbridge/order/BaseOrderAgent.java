/*
 * Implements the order steps shared by payment agents; subclasses supply initOrder. Each step
 * shows a blocking progress dialog titled with the app name on the current Unity activity, then
 * hands the work and the dialog to a task class for request, check, restore or confirm.
 * requestOrder first asks PayRecordManager whether the product counts as a repeat purchase, and if
 * so lets the user continue or open the order history instead. restoreAllOrders reloads pending
 * orders from their file and retries only the first. confirmOrder drops the order from the pending
 * list before sending confirmation.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.https_task.OrderCheckTask;
import com.dallania.sdkbridge.order.http_task.OrderConfirmTask;
import com.dallania.sdkbridge.order.http_task.OrderRequestTask;
import com.dallania.sdkbridge.order.http_task.OrderRestoreTask;
import com.dallania.sdkbridge.pay.record.PayRecordManager;
import com.dallania.sdkbridge.util.UnityCaller;
import com.unity3d.player.UnityPlayer;

abstract public class BaseOrderAgent implements IOrderAgent {

	@Override
	public IOrderAgent getOrderAgent() {
		return this;
	}

	@Override
	public void restoreAllOrders(String extraInfos)
	{
		OrderManager.LoadPendingOrdersFromFile();
		// Only the head of the pending list is handed to the restore task, with the flag set to
		// true; single restores from restoreOrder pass false.
		if (OrderManager.pendingOrders.size()>0 )
		{
			ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
			OrderRestoreTask.StartTaskOnMainThread(UnityPlayer.currentActivity, progDialog, OrderManager.pendingOrders.get(0),true);
		}
	}

	@Override
	public void requestOrder(final String productId,final String productName,
			final String price,final String payCode,final String extraInfos) {
		// For a repeat purchase the request goes ahead only if the user picks continue; cancel
		// opens the history screen so an earlier order can be restored.
		if (PayRecordManager.isRepeatBount(productId)) {
			PayRecordManager.showDialog(new PayRecordManager.AlertHandler() {
				
				@Override
				public void onContinuePurchase() {
					doRequestOrder(productId,productName,price,payCode,extraInfos);
				}
				
				@Override
				public void onCancelPurchase() {
					HistoryOrderManager.getInstance().showHistoryOrders();
				}
			});
		}
		else {
		    doRequestOrder(productId,productName,price,payCode,extraInfos);
		}
	}
	
	/**
	 * Builds the request from SdkConfig, so syncConfig and the packageId pair should be pushed
	 * before this runs.
	 */
	public void doRequestOrder(String productId,String productName,String price, String payCode, String extraInfos) {
		String cp_extra = "";
		String packageId = SdkConfig.getInstance().getAppParam("packageId");
	    // Integer.parseInt throws NumberFormatException if the channel id is null or not numeric,
	    // and in that case no dialog is shown and no task starts.
	    int	pay_id = Integer.parseInt(SdkConfig.getInstance().channelId);
	    String pf_id = SdkConfig.getInstance().channelName;
	    OrderRequestInfo requestInfo = new OrderRequestInfo(pf_id, pay_id, cp_extra,productId,productName,price,packageId,payCode);
		Log.i("Order", "order info price:" + requestInfo.total_price );
        ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, SdkConfig.getInstance().getAppName(), "正在获取订单号");
        OrderRequestTask.StartTaskOnMainThread(progDialog, requestInfo);
	}
	
    public void checkOrder(final String orderId, String extraInfos)
    {
    	ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, SdkConfig.getInstance().getAppName(), "正在检查支付结果");
        OrderCheckTask.StartTaskOnMainThread(progDialog, orderId,5);
    }
    
    public void restoreOrder(Activity activity,String orderId,String extraInfos)
    {
    	ProgressDialog progDialog = ProgressDialog.show(activity, SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
    	OrderRestoreTask.StartTaskOnMainThread(activity, progDialog, orderId,false);
    }
	
	@Override
	public void confirmOrder(String orderId,String extraInfos) {
		// The order leaves the pending list before the confirm task runs, so restoreAllOrders will
		// not pick it up again whatever the confirm result.
		OrderManager.RemoveOrderFromPending(orderId);
    	OrderConfirmTask task = new OrderConfirmTask();
    	task.execute(orderId);
	}
	
	public void onRestoreOrder(String orderInfo)  { 
		// Forwards the restored order info to Unity under the message name onRestoreOrders.
		UnityCaller.sendMessage("onRestoreOrders", orderInfo);
	}

}
