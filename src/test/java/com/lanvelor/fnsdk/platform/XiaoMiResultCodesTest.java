/*
 * Login, pay and exit codes are set one at a time through MiCommplatform's set*Result, each
 * followed by an adapter call. The test then reads back what the user, pay or exit listener heard.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.dallania.sdkbridge.AppTest;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * How FNAdapterXiaoMi turns the Xiaomi SDK's result codes into the channel SDK's callbacks.
 */
public class XiaoMiResultCodesTest extends AppTest {
	Activity activity;
	FNAdapterXiaoMi adapter;
	/**
	 * What the user, pay and exit listeners heard, in order.
	 */
	List<String> heard = new ArrayList<String>();

	@Before
	public void initAdapter() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = new FNAdapterXiaoMi();
		// Initialised with a null init listener.
		adapter.init(activity, null);
		adapter.setUserListener(new SsjjFNUserListener() {
			public void onLoginSucceed(SsjjFNUser user) {
				heard.add("succeed " + user.uid);
			}

			public void onLoginFailed(String msg) {
				heard.add(msg);
			}

			public void onLoginCancel() {
				heard.add("cancel");
			}

			public void onSwitchUser(SsjjFNUser user) {
			}

			public void onLogout() {
			}

			public void onLogoutException(String msg) {
			}
		});
	}

	@Test
	public void loginCodes() {
		// Code 0 logs in uid 10001, -12 cancels, and -102 fails with the code in the message.
		// -18006 calls no listener and only shows an "already logging in" toast.
		for (int code : new int[] {0, -12, -102, -18006}) {
			MiCommplatform.getInstance().setLoginResult(code);
			adapter.login(activity);
		}
		assertEquals(Arrays.asList("succeed 10001", "cancel", "登录失败: -102"), heard);
		assertEquals("正在登录，请勿重复操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payCodes() {
		SsjjFNProduct product = new SsjjFNProduct();
		product.uid = "u1";
		product.price = "6";
		SsjjFNPayListener listener = new SsjjFNPayListener() {
			public void onSucceed() {
				heard.add("paid");
			}

			public void onCancel() {
				heard.add("cancel");
			}

			public void onFailed(String msg) {
				heard.add(msg);
			}
		};
		// -18003 and -1 both fail with "购买失败", 0 succeeds and -18004 cancels.
		for (int code : new int[] {-18003, 0, -18004, -1}) {
			MiCommplatform.getInstance().setPayResult(code);
			adapter.pay(activity, product, listener);
		}
		assertEquals(Arrays.asList("购买失败", "paid", "cancel", "购买失败"), heard);
	}

	@Test
	public void exitCodes() throws InterruptedException {
		SsjjFNExitDialogListener listener = new SsjjFNExitDialogListener() {
			public void onExit() {
				heard.add("exit");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		};
		// The negative button cancels. The call right after it calls neither listener method,
		// while one made after a 1000 ms pause shows the dialog again, whose positive button
		// exits.
		adapter.showPlatformExitDialog(listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		adapter.showPlatformExitDialog(listener);
		Thread.sleep(1000);
		adapter.showPlatformExitDialog(listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> heard.size() == 2);
		assertEquals(Arrays.asList("cancel", "exit"), heard);
	}
}
