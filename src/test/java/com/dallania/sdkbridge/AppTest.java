/*
 * Each test's @Before clears the static singletons and lists that outlive a test in the shared
 * JVM. It then starts an order server and points OrderConfig.DOMAIN at it, and @After stops that
 * server. messages and waitFor let tests drive asynchronous app code and read what reached Unity.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.order.OrderConfig;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.pay.record.PayRecordManager;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OrderServer;

/**
 * Base of the tests: every test starts with fresh singletons and its own order server, as a new
 * app process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected OrderServer orderServer;

	@Before
	public void freshProcess() throws Exception {
		// These static fields are nulled by name, so state held by the previous test's objects is
		// not seen.
		for (Class<?> cls : new Class<?>[] {SsjjFNSDK.class, SsjjFNLogManager.class, SsjjFNSpecial.class, MiCommplatform.class}) {
			ReflectionHelpers.setStaticField(cls, "instance", null);
		}
		ReflectionHelpers.setStaticField(HistoryOrderManager.class, "m_Instance", null);
		ReflectionHelpers.setStaticField(SdkConfig.class, "_instance", null);
		// The static lists are cleared in place, so references to them held elsewhere stay valid.
		OrderManager.pendingOrders.clear();
		PayRecordManager.UNREPEATABLE_ITEMS.clear();
		PayRecordManager.boughtItems.clear();
		orderServer = new OrderServer(0, OrderConfig.SECRET_KEY);
		OrderConfig.DOMAIN = "127.0.0.1:" + orderServer.getPort();
	}

	@After
	public void stopServer() {
		orderServer.stop();
	}

	/**
	 * The messages Unity received so far, as "method(message)".
	 */
	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// Each entry starts with "SdkManager.", the object UnityCaller targets, and that
			// prefix is stripped.
			messages.add(item.msg.replaceFirst("^SdkManager\\.", ""));
		}
		return messages;
	}

	/**
	 * Runs the main looper while the app's timers and tasks work, until done or 20 s have passed.
	 */
	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				// On timeout, the failure message lists what Unity got so far.
				fail("timed out; Unity got " + messages());
			}
			// Idling runs callbacks posted to the main looper, such as onPostExecute. The sleep
			// gives Timer and AsyncTask threads time to run.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
