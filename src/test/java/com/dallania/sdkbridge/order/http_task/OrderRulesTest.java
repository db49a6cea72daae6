/*
 * Pins OrderRequestTask's signed parameter string and reply parsing, and the round trip of
 * OrderManager's pending list through its file.
 */
package com.dallania.sdkbridge.order.http_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallania.sdkbridge.AppTest;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.order.OrderRequestInfo;
import com.dallania.sdkbridge.util.SignUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderRulesTest extends AppTest {

	@Test
	public void requestParametersAreSignedInAFixedOrder() {
		// Parameters keep getMap's order and are form-encoded, so a space becomes '+'. The sign is
		// computed over the string before "&sign=" is appended. An empty map gives "" with no
		// sign.
		Map<String, String> map = new OrderRequestInfo("xiaomi", 7, "", "p1", "Big Gem", "600", "pk", "ali").getMap();
		String params = new OrderRequestTask(null).GetParamString(map);
		String signed = "pf_id=xiaomi&pay_id=7&cp_extra=&item_id=p1&item_name=Big+Gem&total_price=600&package_id=pk&pay_channel=ali";
		assertEquals(signed + "&sign=" + SignUtil.GetSign(signed), params);
		assertEquals("", new OrderRequestTask(null).GetParamString(new LinkedHashMap<String, String>()));
	}

	@Test
	public void orderIdOnlyForRetcodeZero() {
		OrderRequestTask task = new OrderRequestTask(null);
		// An order_id is returned only when retcode is 0; any other code or unparseable text gives
		// null.
		assertEquals("1000", task.ParseOrderId("{\"retcode\":0,\"order_id\":\"1000\"}"));
		assertNull(task.ParseOrderId("{\"retcode\":2,\"msg\":\"sign error\"}"));
		assertNull(task.ParseOrderId("not json"));
	}

	@Test
	public void pendingOrdersRoundTripThroughTheirFile() {
		// The activity is set up before the pending file is read or written.
		Robolectric.buildActivity(BasePlayerActivity.class).setup();
		OrderManager.LoadPendingOrdersFromFile();
		assertEquals(0, OrderManager.pendingOrders.size());
		OrderManager.pendingOrders.addAll(Arrays.asList("1", "2", "3"));
		OrderManager.SavePendingOrdersToFile();
		// The reload after clearing memory lacks "2", so RemoveOrderFromPending also rewrites the
		// file.
		OrderManager.RemoveOrderFromPending("2");
		OrderManager.pendingOrders.clear();
		OrderManager.LoadPendingOrdersFromFile();
		assertEquals(Arrays.asList("1", "3"), OrderManager.pendingOrders);
	}
}
