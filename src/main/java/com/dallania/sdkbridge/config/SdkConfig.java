/*
 * Keeps channel settings and a key/value parameter map that the Unity side pushes in through
 * static sync calls, all held in one lazily created instance. syncConfig overwrites the four
 * public channel fields, and syncConfigPair adds or replaces one parameter. getAppParam returns an
 * empty string for unknown keys. getAppName reads the app label through the current Unity
 * activity's package manager.
 */
package com.dallania.sdkbridge.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig{
	
	public  String channelName;
	public  String channelId;
	public  String packageName;
	public  String statisticsId;
	
	private Map<String, String> appParams = new HashMap<String, String>();
	
	
	private static SdkConfig _instance;
	
	/**
	 * Created on first use; the static sync methods go through this too, so they can run before
	 * any caller asks for the instance.
	 */
	static public SdkConfig getInstance() {
		if (_instance == null) {
			_instance = new  SdkConfig();
		}
		return _instance;
	}
	
	public static void syncConfig(String channelName,String channelID, String pkg_name,
			String stat_id) 
	{
		Log.i("Unity", "syncConfig:"+channelName+", "+ channelID + ", "+pkg_name+", "+stat_id+", ");
		getInstance().channelName = channelName;
		getInstance().channelId = channelID;
		getInstance().packageName = pkg_name;
		getInstance().statisticsId = stat_id;
	}
	
	public static void syncConfigPair(String key, String value) {
		getInstance().appParams.put(key, value);
	}
	
	public String getAppParam(String key) {
		String v = appParams.get(key);
		// A missing key yields "" rather than null, so callers can concatenate or compare the
		// result without a null check.
		if (v == null) {
			v = "";
		}
		return v;
	}
	
	public String getAppName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
		// Depends on UnityPlayer.currentActivity being set, so this works only once the Unity
		// activity is running.
		packageManager = UnityPlayer.currentActivity.getApplicationContext()
		.getPackageManager();
		applicationInfo = packageManager.getApplicationInfo(
		UnityPlayer.currentActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName =
		(String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
}
