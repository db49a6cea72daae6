package com.dallania.sdkbridge.util;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the bridge's results to the Unity object that receives them.
 */
public class UnityCaller {
	static String UNITY_OBJECT = "SdkManager";

	public static void sendMessage(String method, String message) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
	}
}
