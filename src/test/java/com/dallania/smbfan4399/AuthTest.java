/*
 * MainActivity.auth sends the uid, name and ext to LoginServer, reports onAuthSuccess with the
 * server's body or onAuthFailed, and leaves that body in SsjjFNSDK's oauthData. The entry at index
 * 0 precedes the two auth results, and a blank uid fails.
 */
package com.dallania.smbfan4399;

import static org.junit.Assert.assertEquals;

import com.dallania.sdkbridge.AppTest;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.LoginServer;

public class AuthTest extends AppTest {

	@Test
	public void authAsksTheLoginServer() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginServer server = new LoginServer();
		try {
			MainActivity.auth("u1", "Bob Li", "{\"mid\":\"u1\"}");
			MainActivity.auth("", "Bob Li", "{}");
			waitFor(() -> messages().size() == 3);
		} finally {
			// Stopped in finally so the server does not outlive a failed wait.
			server.stop();
		}
		String body = SsjjFNSDK.getInstance().oauthData;
		JSONObject reply = new JSONObject(body);
		assertEquals("Bob Li", reply.getString("name"));
		assertEquals("{\"mid\":\"u1\"}", reply.getString("ext"));
		assertEquals(Arrays.asList("onAuthSuccess(" + body + ")", "onAuthFailed()"), messages().subList(1, 3));
		// With the server stopped, onAuthFailed is already recorded when auth returns, as no
		// waitFor is needed.
		MainActivity.auth("u1", "Bob Li", "{}");
		assertEquals(Arrays.asList("onAuthFailed()"), messages().subList(3, messages().size()));
	}
}
