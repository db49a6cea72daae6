/*
 * Checks HistoryOrderActivity's list and HistoryOrderAdapter's restore-button rules against three
 * orders saved before each test: one backdated past a week, one paid and one open. Rows come
 * newest first. A restore click queries the server at most once per order per run, tracked in
 * HistoryOrderManager.m_checkedOrders. An expired order is refused without any query.
 */
package com.dallania.sdkbridge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dallania.sdkbridge.AppTest;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HistoryScreenTest extends AppTest {
	HistoryOrderManager history;

	@Before
	public void saveOrders() {
		Robolectric.buildActivity(BasePlayerActivity.class).setup();
		history = HistoryOrderManager.getInstance();
		history.saveOrder("old", "Small Gem", false);
		// 8L * 24 * 60 * 60 * 1000 is 691,200,000 ms, eight days, which puts "old" outside the
		// seven-day window.
		history.GetOrder("old").timeTick -= 8L * 24 * 60 * 60 * 1000;
		history.saveOrder("paid", "Big Gem", true);
		history.saveOrder("open", "Gold", false);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void screenListsOrdersNewestFirstAndRestoresOncePerRun() {
		HistoryOrderActivity screen = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		assertTrue(text(screen.getWindow().getDecorView(), R.id.tx_service_desc).startsWith("此界面可自助恢复订单"));
		// Row 0 is "open", saved last, row 1 is "paid", and the backdated "old" is row 2.
		View open = list.getAdapter().getView(0, null, list);
		View paid = list.getAdapter().getView(1, null, list);
		assertEquals("open Gold 未到账", text(open, R.id.tx_order) + " " + text(open, R.id.tx_product) + " " + text(open, R.id.tx_status));
		assertEquals(history.GetOrder("open").getDate(), text(open, R.id.tx_date));
		assertEquals("old", text(list.getAdapter().getView(2, null, list), R.id.tx_order));
		Button payButton = paid.findViewById(R.id.btn_restore);
		assertFalse(payButton.isEnabled());
		assertEquals("已到账", payButton.getText().toString());

		Button restore = open.findViewById(R.id.btn_restore);
		assertEquals("恢复订单", restore.getText().toString());
		// The button turns to "checked" and disabled at once, while the server's reply arrives
		// later as a toast.
		restore.performClick();
		assertEquals("已检查", restore.getText().toString());
		assertFalse(restore.isEnabled());
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("恢复订单失败:no such order", ShadowToast.getTextOfLatestToast());
		restore.performClick();
		assertEquals("每个订单每次启动只能检查一次", ShadowToast.getTextOfLatestToast());

		View old = list.getAdapter().getView(2, null, list);
		// The expired order is refused by toast, so only the one query from the click above is
		// logged.
		old.findViewById(R.id.btn_restore).performClick();
		assertEquals("该订单已过期,如需恢复请联系客服", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowLog.getLogsForTag("ORDER").stream().filter(item -> item.msg.contains("/query_order?")).count());
	}

	@Test
	public void buttonRules() {
		// flushButtonInfo reads the order id from the button's tag. A canceled order stays
		// enabled, "checked" takes precedence over canceled, and paid takes precedence over
		// "checked".
		Button button = new Button(com.unity3d.player.UnityPlayer.currentActivity);
		button.setTag("old");
		history.cancelOrder("old");
		HistoryOrderAdapter.flushButtonInfo(button);
		assertEquals("已取消", button.getText().toString());
		assertTrue(button.isEnabled());
		history.m_checkedOrders.add("old");
		HistoryOrderAdapter.flushButtonInfo(button);
		assertEquals("已检查", button.getText().toString());
		assertFalse(button.isEnabled());
		history.saveOrder("old", true);
		HistoryOrderAdapter.flushButtonInfo(button);
		assertEquals("已到账", button.getText().toString());
		assertEquals("已到账", history.GetOrder("old").getStatus());
	}

	@Test
	public void ordersOfTheLastSevenDaysAreWithinTheWeek() {
		assertFalse(history.isOrderWithinWeek("old"));
		assertTrue(history.isOrderWithinWeek("open"));
		// An id with no saved order counts as within the week.
		assertTrue(history.isOrderWithinWeek("unknown"));
	}
}
