/*
 * Exercises the bridge layer one piece at a time under Robolectric. It covers BasePlayerActivity's
 * callbacks as they show up in messages(), the BasePayAgent gate around doPay, and order history
 * and repeat-purchase records. It also covers TestAcitivity's toasts, values synced into
 * SdkConfig, the MD5 sign helper and the denied-permission dialog. Each test builds its own
 * activity; the tests that cast UnityPlayer.currentActivity or use HistoryOrderManager set one up
 * first.
 */
package com.dallania.sdkbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.pay.record.PayRecordManager;
import com.dallania.sdkbridge.util.PermissionUtil;
import com.dallania.sdkbridge.util.SignUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTest {

	@Test
	public void basePlayerActivityForwardsToItsAgents() {
		BasePlayerActivity activity = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();
		activity.onAdShow("banner");
		activity.onAdComplete("video");
		activity.onLogin("{\"uid\":1}");
		activity.onSwitchUser("u2");
		activity.onPayFail("o1", "x");
		activity.onRestoreOrder("o1;p1;Gem");
		// The expected list shows the format of each recorded callback: name(args). onPayFail
		// joins its two arguments with ';', and onRestoreOrder is recorded under the name
		// onRestoreOrders.
		assertEquals(Arrays.asList("onAdShow(banner)", "onAdComplete(video)", "onLogin({\"uid\":1})", "onSwitchUser(u2)",
				"onPayFail(o1;x)", "onRestoreOrders(o1;p1;Gem)"), messages());
		// With its default agents the activity reports no ad as showable and is not payable.
		assertFalse(activity.canShowAd("banner", ""));
		assertFalse(activity.isPayable());
	}

	/**
	 * pay calls onUnPayable instead of doPay while isPayable is false. The check runs on every
	 * call, so o1 is dropped and only o2 reaches doPay.
	 */
	@Test
	public void payRunsDoPayOnlyWhilePayable() {
		final List<String> calls = new ArrayList<String>();
		// A one-element array lets the anonymous agent read a flag that the test changes between
		// calls.
		final boolean[] payable = {false};
		BasePayAgent agent = new BasePayAgent() {
			public void initPay(String args) {
			}

			public void doPay(String orderId, String productId, String name, String price, String channel, String args) {
				calls.add("doPay " + orderId);
			}

			public boolean isPayable() {
				return payable[0];
			}

			public void onUnPayable() {
				calls.add("onUnPayable");
			}
		};
		agent.pay("o1", "p1", "Gem", "600", "ali", "");
		payable[0] = true;
		agent.pay("o2", "p1", "Gem", "600", "ali", "");
		assertEquals(Arrays.asList("onUnPayable", "doPay o2"), calls);
	}

	@Test
	public void payResultsRecordTheOrder() {
		// The built activity is not kept here; it is read back below through
		// UnityPlayer.currentActivity.
		Robolectric.buildActivity(BasePlayerActivity.class).setup();
		HistoryOrderManager.getInstance().saveOrder("o1", "Gem", false);
		HistoryOrderManager.getInstance().saveOrder("o2", "Gem", false);
		BasePlayerActivity activity = (BasePlayerActivity) com.unity3d.player.UnityPlayer.currentActivity;
		// onPayCheckSuccess marks o1 as paid and onPayCancel marks o2 as canceled in the history.
		// The double 6.0 is echoed in the message as "6.0".
		activity.onPayCheckSuccess("o1", "p1", "Gem", 6.0, "");
		activity.onPayCancel("o2", "");
		assertTrue(HistoryOrderManager.getInstance().isOrderPayed("o1"));
		assertTrue(HistoryOrderManager.getInstance().isOrderCanceled("o2"));
		// p1 was paid above and is now listed as unrepeatable, so isRepeatBount reports that
		// buying it again is a repeat.
		PayRecordManager.UNREPEATABLE_ITEMS.add("p1");
		assertTrue(PayRecordManager.isRepeatBount("p1"));
		assertEquals(Arrays.asList("onPayCheckSuccess(o1;p1;Gem;6.0;)", "onPayCancel(o2;)"), messages());
	}

	@Test
	public void testActivityToastsEachCall() {
		// TestAcitivity toasts the name of each method called, so the latest toast identifies the
		// last call.
		TestAcitivity activity = Robolectric.buildActivity(TestAcitivity.class).setup().get();
		activity.initAd("x");
		assertEquals("initAd", ShadowToast.getTextOfLatestToast());
		activity.logEvent("a", "b", "c", 3);
		assertEquals("logEvent", ShadowToast.getTextOfLatestToast());
		activity.pay("o1", "p1", "Gem", "6", "ch", "x");
		assertEquals("pay", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkConfigKeepsWhatUnitySyncs() {
		TestAcitivity activity = Robolectric.buildActivity(TestAcitivity.class).setup().get();
		// The channel name and id and the statistics id passed here come back in the Unity log
		// lines checked below.
		SdkConfig.syncConfig("xiaomi", "7", "com.example", "s1");
		SdkConfig.syncConfigPair("secretKey", "k1");
		assertEquals("k1", SdkConfig.getInstance().getAppParam("secretKey"));
		// An unknown app param yields an empty string rather than null.
		assertEquals("", SdkConfig.getInstance().getAppParam("missing"));
		assertEquals("游戏", SdkConfig.getInstance().getAppName());
		// initSdk logs the synced values under the tag Unity; containsAll ignores their order and
		// any other lines.
		activity.initSdk();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			logged.add(item.msg);
		}
		assertTrue(logged.containsAll(Arrays.asList("channelid:7", "statisticsId:s1", "channelName:xiaomi", "getAppName:游戏")));
	}

	@Test
	public void signIsMd5OfTheTextAndTheKeysMd5() throws Exception {
		// GetSign appends the hex MD5 of "order_sign_key" to the text after '&', then hashes
		// again. For "a=1", that is md5("a=1&" + md5("order_sign_key")). The format %032x keeps
		// leading zeros that BigInteger alone would drop.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		String key = String.format("%032x", new BigInteger(1, md5.digest("order_sign_key".getBytes())));
		String sign = String.format("%032x", new BigInteger(1, md5.digest(("a=1&" + key).getBytes())));
		assertEquals(sign, SignUtil.GetSign("a=1"));
		// md5 gives lowercase 32-character hex, and it returns "" for empty input rather than a
		// digest.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", SignUtil.md5("a"));
		assertEquals("", SignUtil.md5(""));
	}

	@Test
	public void deniedPermissionShowsWarningNamingItsGroup() {
		BasePlayerActivity activity = Robolectric.buildActivity(BasePlayerActivity.class).setup().get();
		// An all-granted result shows no dialog.
		PermissionUtil.onRequestPermissionsResult(activity, 1, new String[] {"android.permission.CAMERA"},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Both permissions are denied, yet the expected message lists only CAMERA's group label.
		PermissionUtil.onRequestPermissionsResult(activity, 1, new String[] {"android.permission.CAMERA", "android.permission.INTERNET"},
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = org.robolectric.shadow.api.Shadow.extract(dialog);
		assertEquals("以下权限被禁止:\n拍摄照片与录制视频\n可能会导致游戏崩溃，请在权限管理中开启相关权限", shadow.getMessage().toString());
		// The denied result passed in above does not change what checkPermissions reports.
		assertTrue(PermissionUtil.checkPermissions(activity, new String[] {"android.permission.CAMERA"}));
	}
}
