/*
 * Drives BasePlayerActivity's order calls against orderServer. requestOrder gets an id, records it
 * in HistoryOrderManager and OrderManager.pendingOrders, and then hands it to a pay agent that
 * records each doPay. checkOrder, restoreOrder and restoreAllOrders query the server for payment,
 * and confirmOrder removes the id from pending. The server work finishes after the call returns,
 * so each step waits with waitFor on a visible effect. That effect is a new payment, a message, a
 * toast or a closed dialog. Log lines under the ORDER tag let tests count server queries.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.HistoryOrderActivity;
import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.order.http_task.OtherDataTask;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.pay.record.PayRecordManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order flow of BasePlayerActivity's default order agent against the order server stand-in,
 * with a pay agent that records what it is asked to pay.
 */
public class OrderFlowTest extends AppTest {
	BasePlayerActivity activity;
	/**
	 * One entry per doPay call, holding the order id, product, name, price and channel joined by
	 * spaces; requestOrder reads the first token.
	 */
	List<String> paid = new ArrayList<String>();

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();
		// Replaced after setup so that requestOrder pays into the list. isPayable is always true,
		// so the onUnPayable branch never runs here.
		activity.payAgent = new BasePayAgent() {
			public void initPay(String args) {
			}

			public void doPay(String orderId, String productId, String name, String price, String channel, String args) {
				paid.add(orderId + " " + productId + " " + name + " " + price + " " + channel);
			}

			public boolean isPayable() {
				return true;
			}

			public void onUnPayable() {
			}
		};
		// The channel id must parse as a number: with "mi", requestOrder throws
		// NumberFormatException.
		SdkConfig.syncConfig("xiaomi", "7", "com.example", "s1");
	}

	/**
	 * Waits until doPay has run once more than before, then returns the order id from that new
	 * entry.
	 */
	String requestOrder(String productId) {
		int before = paid.size();
		activity.requestOrder(productId, "Big Gem", "600", "ali", "x");
		waitFor(() -> paid.size() > before);
		return paid.get(before).split(" ")[0];
	}

	/**
	 * Counts log lines under the ORDER tag that contain the text; requests log their URL, so
	 * "/query_order?" counts server queries.
	 */
	static int logged(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ORDER")) {
			count += item.msg.contains(text) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void requestOrderGetsAnIdFromTheServerAndPays() {
		String orderId = requestOrder("p1");
		assertEquals(orderId + " p1 Big Gem 600 ali", paid.get(0));
		assertEquals("Big Gem", HistoryOrderManager.getInstance().GetOrder(orderId).productName);
		assertFalse(HistoryOrderManager.getInstance().isOrderPayed(orderId));
		// Clearing memory before loading shows that requestOrder also wrote the order id to the
		// pending file.
		OrderManager.pendingOrders.clear();
		OrderManager.LoadPendingOrdersFromFile();
		assertEquals(orderId, OrderManager.pendingOrders.get(0));
	}

	@Test
	public void repeatPurchaseAsksFirst() {
		// With p1 both unrepeatable and already bought, requestOrder shows a confirm dialog
		// instead of creating an order.
		PayRecordManager.UNREPEATABLE_ITEMS.add("p1");
		PayRecordManager.sdkPurchaseSuccess("p1");
		activity.requestOrder("p1", "Big Gem", "600", "ali", "x");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("仍要购买", warning.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button opens HistoryOrderActivity and pays nothing; the positive button
		// below goes on to one payment.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !warning.isShowing());
		assertEquals(HistoryOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(paid.isEmpty());

		activity.requestOrder("p1", "Big Gem", "600", "ali", "x");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> paid.size() == 1);
	}

	@Test(expected = NumberFormatException.class)
	public void requestOrderNeedsANumericChannelId() {
		SdkConfig.syncConfig("xiaomi", "mi", "com.example", "s1");
		activity.requestOrder("p1", "Big Gem", "600", "ali", "x");
	}

	@Test
	public void checkOrderPollsUntilPaid() throws Exception {
		String orderId = requestOrder("p1");
		activity.checkOrder(orderId, "");
		// The first poll finds the order unpaid and logs the failure; after markPaid the next poll
		// succeeds, so exactly two queries run.
		waitFor(() -> logged("此订单支付失败:" + orderId) == 1);
		orderServer.markPaid(orderId);
		// The price "600" from requestOrder is reported as 6.0, that is, divided by 100.
		waitFor(() -> messages().contains("onPayCheckSuccess(" + orderId + ";p1;Big Gem;6.0;)"));
		assertEquals(2, logged("/query_order?"));
		assertTrue(HistoryOrderManager.getInstance().isOrderPayed(orderId));
		assertTrue(PayRecordManager.boughtItems.contains("p1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkOrderGivesUpWhenItsCountRunsOut() {
		String orderId = requestOrder("p1");
		// With a count of 1, each task queries once and then closes its dialog, whether the order
		// is unpaid or unknown. Both finish no sooner than 4000 ms after the start and end with a
		// failure toast.
		ProgressDialog dialog = ProgressDialog.show(activity, "", "");
		ProgressDialog unknownDialog = ProgressDialog.show(activity, "", "");
		com.dallania.sdkbridge.order.https_task.OrderCheckTask.StartTaskOnMainThread(dialog, orderId, 1);
		com.dallania.sdkbridge.order.https_task.OrderCheckTask.StartTaskOnMainThread(unknownDialog, "unknown", 1);
		long start = System.currentTimeMillis();
		waitFor(() -> !dialog.isShowing() && !unknownDialog.isShowing());
		assertTrue(System.currentTimeMillis() - start >= 4000);
		assertEquals(2, logged("/query_order?"));
		assertTrue(ShadowToast.showedToast("订单支付失败。若发生丢单请勿重复支付，并联系客服"));
	}

	@Test
	public void restoreAllRestoresEachPaidPendingOrder() throws Exception {
		String first = requestOrder("p1");
		String second = requestOrder("p2");
		String unpaid = requestOrder("p3");
		orderServer.markPaid(first);
		orderServer.markPaid(second);
		// Each paid pending order is restored through onRestoreOrders and marked paid; the unpaid
		// one ends in a toast with its id.
		activity.restoreAllOrders("");
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		assertTrue(messages().contains("onRestoreOrders(" + first + ";p1;Big Gem)"));
		assertTrue(messages().contains("onRestoreOrders(" + second + ";p2;Big Gem)"));
		assertTrue(HistoryOrderManager.getInstance().isOrderPayed(second));
		assertEquals("订单未支付:" + unpaid, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreOneOrder() throws Exception {
		String orderId = requestOrder("p1");
		// An unknown id ends in a toast carrying the server's msg. A paid id is reported as
		// "id;productId;name".
		activity.restoreOrder(activity, "unknown", "");
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("恢复订单失败:no such order", ShadowToast.getTextOfLatestToast());
		orderServer.markPaid(orderId);
		activity.restoreOrder(activity, orderId, "");
		waitFor(() -> messages().contains("onRestoreOrders(" + orderId + ";p1;Big Gem)"));
	}

	@Test
	public void confirmOrderLeavesPendingAndTellsTheServer() {
		String orderId = requestOrder("p1");
		// The id leaves the pending list before confirmOrder returns, while the server learns of
		// it only later.
		activity.confirmOrder(orderId, "");
		assertTrue(OrderManager.pendingOrders.isEmpty());
		waitFor(() -> orderServer.isConfirmed(orderId));
	}

	@Test
	public void channelDataReachesTheHandler() {
		final List<String> data = new ArrayList<String>();
		// Both OtherDataTask classes hand the handler the server's JSON, which echoes the pay id,
		// feature and category.
		OtherDataTask.StartTaskOnMainThread(null, 7, "f1", "c1", data::add);
		com.dallania.sdkbridge.order.https_task.OtherDataTask.StartTaskOnMainThread(null, 8, "f2", "c2", data::add);
		waitFor(() -> data.size() == 2);
		assertTrue(data.contains("{\"retcode\":0,\"pay_id\":\"7\",\"feature\":\"f1\",\"category\":\"c1\"}"));
		assertTrue(data.contains("{\"retcode\":0,\"pay_id\":\"8\",\"feature\":\"f2\",\"category\":\"c2\"}"));
		orderServer.stop();
		// With the server stopped, the call ends in a network-failure toast instead of reaching
		// the handler.
		OtherDataTask.StartTaskOnMainThread(null, 7, "f1", "c1", data::add);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("登录失败,请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
