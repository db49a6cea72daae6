/*
 * Checks that MainActivity's static calls reach SsjjFNSDK, its platform adapter, SsjjFNSpecial and
 * SsjjFNLogManager, with results sent back as messages. Setting up MainActivity before each test
 * records onInitSucceed at index 0.
 */
package com.dallania.smbfan4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dallania.sdkbridge.AppTest;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelBridgeTest extends AppTest {

	@Before
	public void startMainActivity() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void initLoginLogoutAndSwitchUser() throws Exception {
		MainActivity.login();
		MainActivity.logout();
		MainActivity.switchUser();
		assertEquals("onInitSucceed()", messages().get(0));
		// The login message is "onLoginSucceed(uid;...;ext)"; limiting the split to 3 parts keeps
		// any ';' inside the ext JSON.
		String[] login = messages().get(1).replaceAll("^onLoginSucceed\\((.*)\\)$", "$1").split(";", 3);
		assertEquals("10001", login[0]);
		JSONObject ext = new JSONObject(login[2]);
		assertEquals("10001", ext.getString("mid"));
		assertEquals("14", ext.getString("fnpid"));
		assertFalse(ext.getString("sessionid").isEmpty());
		// Both logout and switchUser are reported as onLogout.
		assertEquals(Arrays.asList("onLogout()", "onLogout()"), messages().subList(2, 4));
	}

	@Test
	public void channelInfoUpdateAndSpecialApis() {
		MainActivity.checkUpdate();
		assertEquals("onNotNewVersion()", messages().get(1));
		assertEquals("14", MainActivity.channelId());
		assertEquals("xiaomi", MainActivity.channelTag());
		assertFalse(MainActivity.isAccountButtonRequired());
		MainActivity.showAccountSettings();
		MainActivity.showInterstitialAds();
		// The account-settings and interstitial-ad calls go through SsjjFNSpecial under these
		// function names.
		assertEquals(Arrays.asList("4399SenselessAccountSetFunc", "LeapShowPauseAdView"), SsjjFNSpecial.getInstance().calls);
		assertEquals("个人中心", SpecialApi4399.AssiFunc.getNameById(3001));
		// An id with no name falls back to "新东西?".
		assertEquals("新东西?", SpecialApi4399.AssiFunc.getNameById(1));
	}

	@Test
	public void gameEventsReachTheLog() {
		MainActivity.logLoginFinish("u1");
		MainActivity.logSelectServer("Bob");
		MainActivity.logCreateRole();
		MainActivity.logEnterGame();
		MainActivity.logRoleLevel();
		// logAppOpen is already recorded from setup; role fields the game does not supply become
		// default_role_* values, with server id 1.
		assertEquals(Arrays.asList("logAppOpen[]", "logLoginFinish[u1]", "logSelectServer[default_role_level, u1, Bob, 1]",
				"logCreateRole[default_role_name, u1, 1]",
				"logEnterGame[default_role_id, default_role_name, default_role_level, 1, 1]",
				"logRoleLevel[default_role_level, u1, 1]"), SsjjFNLogManager.getInstance().events);
	}

	@Test
	public void exitDialogAndExit() {
		MainActivity.showExitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivity.exit();
		// The exit results arrive after the calls return, hence the wait for both messages.
		waitFor(() -> messages().size() == 3);
		assertTrue(messages().containsAll(Arrays.asList("onGameExit()", "onConfirmExitGame()")));
	}
}
