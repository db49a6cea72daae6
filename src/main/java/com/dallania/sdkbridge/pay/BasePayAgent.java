package com.dallania.sdkbridge.pay;

import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.pay.record.PayRecordManager;
import com.dallania.sdkbridge.util.UnityCaller;

/**
 * Runs doPay only while the channel is payable and tells Unity each pay result, fields joined
 * with ";". Subclasses still supply initPay, doPay, isPayable and onUnPayable.
 */
abstract public class BasePayAgent implements IPayAgent {

	static String DIM = ";";

	@Override
	public IPayAgent getPayAgent() {
		return this;
	}

	@Override
	public void pay(String orderId, String productId, String productName, String price, String payChannel, String extra) {
		if (isPayable()) {
			doPay(orderId, productId, productName, price, payChannel, extra);
		}
		else {
			onUnPayable();
		}
	}

	@Override
	public void onPaySuccess(String orderId, String itemId, String extra) {
		UnityCaller.sendMessage("onPaySuccess", orderId + DIM + itemId + DIM + extra);
	}

	@Override
	public void onPayUnknown(String orderId, String extra) {
		UnityCaller.sendMessage("onPayUnknown", orderId + DIM + extra);
	}

	@Override
	public void onPayFail(String orderId, String extra) {
		UnityCaller.sendMessage("onPayFail", orderId + DIM + extra);
	}

	@Override
	public void onPayCancel(String orderId, String extra) {
		HistoryOrderManager.getInstance().cancelOrder(orderId);
		UnityCaller.sendMessage("onPayCancel", orderId + DIM + extra);
	}

	/**
	 * The order server has confirmed the payment: the item is recorded as bought and the order as
	 * paid before Unity is told.
	 */
	@Override
	public void onPayCheckSuccess(String orderId, String itemId, String itemName, double CNY, String extra) {
		PayRecordManager.sdkPurchaseSuccess(itemId);
		HistoryOrderManager.getInstance().saveOrder(orderId, true);
		UnityCaller.sendMessage("onPayCheckSuccess", orderId + DIM + itemId + DIM + itemName + DIM + CNY + DIM + extra);
	}
}
