package com.dallania.sdkbridge.order;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Ids of the orders requested and not yet confirmed, kept as a JSON array in the file
 * "pendingOrders" under the app data dir, beside "historyOrders".
 */
public class OrderManager {
	private static String TAG = "ORDER";

	public static ArrayList<String> pendingOrders = new ArrayList<String>();

	private static int orderIndex = 0;

	static String getFilePath()
	{
		return UnityPlayer.currentActivity.getApplicationInfo().dataDir + "/" + "pendingOrders";
	}

	public static void SavePendingOrdersToFile()
	{
		try {
			FileOutputStream fout = new FileOutputStream(getFilePath());
			fout.write(new JSONArray(pendingOrders).toString().getBytes());
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or unreadable file leaves an empty list.
	 */
	public static void LoadPendingOrdersFromFile()
	{
		ArrayList<String> orders = new ArrayList<String>();
		try {
			FileInputStream input = new FileInputStream(getFilePath());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			input.close();
			JSONArray ordersArr = new JSONArray(new String(output.toByteArray()));
			for (int i = 0; i < ordersArr.length(); ++i) {
				orders.add(ordersArr.getString(i));
			}
		} catch (Exception e) {
			Log.i(TAG, "no pending orders: " + e);
		}
		pendingOrders = orders;
	}

	public static void RemoveOrderFromPending(String orderId)
	{
		pendingOrders.remove(orderId);
		SavePendingOrdersToFile();
	}

	/**
	 * A new number for each order query, sent as its sendid.
	 */
	public static int getOrderIndex()
	{
		return ++orderIndex;
	}
}
