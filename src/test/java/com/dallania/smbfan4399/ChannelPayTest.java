/*
 * Runs MainActivity's pay calls through the MiCommplatform pay result. A payment is checked,
 * confirmed and listed in history per uid, and a paid order that was never confirmed is confirmed
 * by getMissingOrders. Index 0 of messages() holds the setup message, so step results start at
 * index 1.
 */
package com.dallania.smbfan4399;

import static org.junit.Assert.assertEquals;

import com.dallania.sdkbridge.AppTest;
import com.dallania.sdkbridge.config.SdkConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChannelPayTest extends AppTest {

	@Before
	public void startMainActivity() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * The most recent message.
	 */
	String last() {
		return messages().get(messages().size() - 1);
	}

	@Test
	public void payConfigNeedsTheSecretKey() {
		// payConfig fails while the secretKey app param is empty and succeeds once it is synced.
		MainActivity.payConfig();
		assertEquals("onPayConfigFailed(secretKey is empty)", last());
		SdkConfig.syncConfigPair("secretKey", "k1");
		MainActivity.payConfig();
		assertEquals("onPayConfigSuccess()", last());
	}

	@Test
	public void unpaidOrderFailsEveryStep() {
		// Without setPayResult(0) the pay does not go through, so the check and confirm calls fail
		// for order 1 and the history holds nothing.
		MainActivity.pay("u1", "Gem", "a gem", "6", "1", "p1");
		assertEquals("onPayFailedToOpen()", last());
		MainActivity.checkOrder("u1", "1");
		MainActivity.checkOrderLoop("u1", "1", "10");
		MainActivity.confirmOrder("u1", "1");
		MainActivity.getHistoryOrders("u1");
		assertEquals(Arrays.asList("onCheckOrderFailed(1)", "onCheckOrderFailed(1)", "onConfirmOrderFailed(1;order not paid)",
				"onGetHistoryOrdersComplete()"), messages().subList(2, 6));
		// A price that is not a number is refused with a toast and sends no message.
		MainActivity.pay("u1", "Gem", "a gem", "6 yuan", "1", "p1");
		assertEquals(6, messages().size());
		assertEquals("充值金额必须为数字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderGoesTheWholeWay() {
		// A pay result of 0 lets order 1 go through. After confirmOrder, checkOrderLoop reports
		// onCheckOrderConfirmed. u1's history lists p1, while u2's is empty.
		MiCommplatform.getInstance().setPayResult(0);
		MainActivity.pay("u1", "Gem", "a gem", "6", "1", "p1");
		MainActivity.checkOrder("u1", "1");
		MainActivity.checkOrderLoop("u1", "1", "10");
		MainActivity.confirmOrder("u1", "1");
		MainActivity.checkOrderLoop("u1", "1", "10");
		MainActivity.getHistoryOrders("u1");
		MainActivity.getHistoryOrders("u2");
		assertEquals(Arrays.asList("onPayOrderSent(1)", "onCheckOrderSuccess(1)", "onCheckOrderSuccess(1)",
				"onConfirmOrderSuccess(1)", "onCheckOrderConfirmed(1)", "onGetHistoryOrder(p1)", "onGetHistoryOrdersComplete()",
				"onGetHistoryOrdersComplete()"), messages().subList(1, 9));
		// An empty uid fails to open the pay.
		MainActivity.pay("", "Gem", "a gem", "6", "1", "p1");
		assertEquals("onPayFailedToOpen()", last());
	}

	@Test
	public void missingOrdersAreConfirmed() {
		MiCommplatform.getInstance().setPayResult(0);
		MainActivity.pay("u1", "Gem", "a gem", "6", "1", "p1");
		MainActivity.pay("u1", "Gold", "gold", "1", "1", "p2");
		// Orders 1 and 2 are both paid but only 2 is confirmed, so order 1 (p1) is the missing
		// one.
		MainActivity.confirmOrder("u1", "2");
		MainActivity.getMissingOrders("u1");
		assertEquals("onConfirmMissingOrderSuccess(p1)", last());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("商品编号 p1, 订单回复成功", ShadowToast.getTextOfLatestToast());
		int sent = messages().size();
		// Once confirmed, p1 is no longer missing, so a second call sends no message and shows no
		// toast.
		MainActivity.getMissingOrders("u1");
		assertEquals(sent, messages().size());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
