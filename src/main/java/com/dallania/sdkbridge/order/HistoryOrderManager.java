/*
 * Keeps the local order history in memory and in a JSON file named historyOrders in the app's data
 * directory, plus an in-memory set of order ids already checked in this process. The lazy
 * singleton loads the file on first access. Each saveOrder or cancelOrder call refreshes the
 * registered adapter and then rewrites the whole file. checkHistoryOrder starts an
 * OrderRestoreTask at most once per order per process, and the paid, canceled and checked queries
 * drive the history screen's button states. File paths come from UnityPlayer.currentActivity, so a
 * live Unity activity is needed.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.order.http_task.OrderRestoreTask;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderManager {
	
	ArrayList<HistoryOrderInfo> m_orders;
	private static HistoryOrderManager m_Instance;
	private static String TAG = "HISTORY_ORDER";
	public static String DESC = "";
	/**
	 * Set by HistoryOrderActivity while it is in the foreground and null otherwise;
	 * flushHistoryList does nothing while it is null.
	 */
	public BaseAdapter currentAdapter;
	
	/**
	 * Not saved to the file, so every order can be checked again after the app restarts.
	 */
	ArrayList<String> m_checkedOrders = new ArrayList<String>();
	
	public static HistoryOrderManager getInstance() {
		if (m_Instance==null)
		{
			m_Instance = new HistoryOrderManager();
			// Loads from the file right after construction, so getOrders returns a list even when
			// the file is absent or unreadable.
			m_Instance.loadHistoryOrder();
		}
		return m_Instance;
	}
	
	public void showHistoryOrders()
	{
		Intent intent = new Intent();
		intent.setClass(UnityPlayer.currentActivity, HistoryOrderActivity.class);
		UnityPlayer.currentActivity.startActivity(intent);
	}
	
	public void flushHistoryList()
	{
		if (currentAdapter!=null)
		{
			currentAdapter.notifyDataSetChanged();
		}
	}
	
	void loadHistoryOrder()
	{
		// Starts empty so a failed read leaves an empty history rather than null.
		m_orders = new ArrayList<HistoryOrderInfo>();
		String dataDir = UnityPlayer.currentActivity.getApplicationInfo().dataDir;
		try {
		    FileInputStream input = new FileInputStream(dataDir+"/"+"historyOrders");
		    if (input!=null)
		    {
		    	ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = input.read(buffer)) != -1){
                    output.write(buffer, 0, len);
                }
                input.close();
                // Decoded with the platform default charset, matching the getBytes call used when
                // writing.
                String jsonStr = new String(output.toByteArray());
		        if (jsonStr!=null && jsonStr.length()>0)
		        {
		        	m_orders = ParseOrderJson(jsonStr);
		        }
		    }
		 }catch (Exception e) {
		      // On a first run the file does not exist yet; the exception lands here and the
		      // history stays empty.
		      e.printStackTrace();
		 }
	}
	
	/**
	 * Only marks an existing entry; for an unknown id nothing changes but the list is still
	 * refreshed and the file rewritten.
	 */
	public void cancelOrder(String orderId) {
		HistoryOrderInfo hOrder = GetOrder(orderId);
	    if (hOrder!=null)
	    {
	    	hOrder.orderId = orderId;
			hOrder.isCanceled = true;
	    }
	    flushHistoryList();
	     SaveAll();
	}
	
	/**
	 * Updates only the paid flag of an existing entry; unknown ids add nothing.
	 */
	public void saveOrder(String orderId, boolean isPayed) {
	    HistoryOrderInfo hOrder = GetOrder(orderId);
	    if (hOrder!=null)
	    {
	    	hOrder.orderId = orderId;
			hOrder.isPayed = isPayed;
	    }
	    flushHistoryList();
	    SaveAll();
	}
	
	/**
	 * Creates the entry if absent; it is appended, which puts it at the top of the newest-first
	 * history list.
	 */
	public void saveOrder(String orderId, String productName, boolean isPayed) {
	    HistoryOrderInfo hOrder = GetOrder(orderId);
	    if (hOrder==null)
	    {
	    	hOrder = new HistoryOrderInfo();
			hOrder.orderId = orderId;
			hOrder.productName = productName;
			hOrder.isPayed = isPayed;
			m_orders.add(hOrder);
	    }
	    else
	    {
			hOrder.productName = productName;
			hOrder.isPayed = isPayed;
	    }
	    flushHistoryList();
	    SaveAll();
	}
	
	/**
	 * Rewrites the whole file from the in-memory list; write and JSON errors are only printed,
	 * leaving the in-memory state as it is.
	 */
	public void SaveAll()
	{
		String dataDir = UnityPlayer.currentActivity.getApplicationInfo().dataDir;
		try {
			if (m_orders!=null)
			{
				FileOutputStream fout = new FileOutputStream(dataDir + "/" + "historyOrders");
				try {
					String jsonStr = ToOrderJson(m_orders);
					fout.write(jsonStr.getBytes());
					fout.flush();
				} finally {
					fout.close();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ArrayList<HistoryOrderInfo> ParseOrderJson(String jsonStr) throws JSONException
	{
		ArrayList<HistoryOrderInfo> result = new ArrayList<HistoryOrderInfo>();
		JSONObject listJson = new JSONObject(jsonStr);
		// Every field is required. An entry with a missing key is skipped, so the others are kept;
		// without the "orders" array, loadHistoryOrder keeps an empty history.
		JSONArray ordersArr = listJson.getJSONArray("orders");
		for (int i=0;i<ordersArr.length();++i) {
			try {
				JSONObject orderJson = ordersArr.getJSONObject(i);
				String orderId = orderJson.getString("orderId");
				String productName = orderJson.getString("productName");
				long timeTick = orderJson.getLong("timeTick");
				boolean isPayed = orderJson.getBoolean("isPayed");
				boolean isCanceled = orderJson.getBoolean("isCanceled");
				
				HistoryOrderInfo hOrder = new HistoryOrderInfo();
				hOrder.orderId = orderId;
				hOrder.productName = productName;
				hOrder.timeTick = timeTick;
				hOrder.isPayed = isPayed;
				hOrder.isCanceled = isCanceled;
				result.add(hOrder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * The keys written here must match those ParseOrderJson reads, or saved entries will be
	 * skipped on the next load.
	 */
	String ToOrderJson(ArrayList<HistoryOrderInfo> orders) throws JSONException
	{
		JSONObject listJson = new JSONObject();
		JSONArray ordersArr = new JSONArray();
		listJson.put("orders", ordersArr);
		for (int i=0;i<orders.size();++i) {
			HistoryOrderInfo order = orders.get(i);
			JSONObject orderJson = new JSONObject();
			orderJson.put("orderId",order.orderId);
			orderJson.put("productName",order.productName);
			orderJson.put("timeTick", order.timeTick);
			orderJson.put("isPayed", order.isPayed);
			orderJson.put("isCanceled", order.isCanceled);
			ordersArr.put(orderJson);
		}
		return listJson.toString();
	}
	
	/**
	 * Scans the whole list and keeps the last match, so with duplicate ids the most recently added
	 * entry wins.
	 */
	public HistoryOrderInfo GetOrder(String orderId)
	{
		HistoryOrderInfo result = null;
		if (m_orders!=null)
		{
			for (int i=0;i<m_orders.size();++i)
			{
				HistoryOrderInfo info = m_orders.get(i);
				if (orderId.equals(info.orderId))
				{
					result = info;
				}
			}
		}
		return result;
	}
	
	public  ArrayList<HistoryOrderInfo> getOrders()
	{
		return m_orders;
	}
	
   public void checkHistoryOrder(Context context,String orderId)
   {
	   // The id is recorded as soon as the task starts, whatever its outcome, so a second tap in
	   // the same process only shows a toast.
	   if (!m_checkedOrders.contains(orderId)) {
		   ProgressDialog progDialog = ProgressDialog.show(context, SdkConfig.getInstance().getAppName(), "正在尝试恢复未到账订单");
		   Log.i(TAG, "check history order: %s" + orderId);
		   // The cast needs an Activity; the history adapter passes its hosting activity here.
		   OrderRestoreTask.StartTaskOnMainThread((Activity) context, progDialog, orderId,false);
		   m_checkedOrders.add(orderId);
	   }
	   else
	   {
		   Toast.makeText(UnityPlayer.currentActivity, "每个订单每次启动只能检查一次", Toast.LENGTH_SHORT).show();
	   }
   }
   
   public boolean isOrderChecked(String orderId)
   {
	   return m_checkedOrders.contains(orderId);
   }
   
   /**
    * Stops at the first entry with this id and returns false for unknown ids.
    */
   public boolean isOrderPayed(final String orderId)
   {
	   boolean result = false;
	   for (int i=0;i<m_orders.size();++i)
	   {
		   if (m_orders.get(i).orderId.equals(orderId))
		   {
			    result =m_orders.get(i).isPayed;
			    break;
		   }
	   }
	   return result;
   }
   
   public boolean isOrderCanceled(final String orderId)
   {
	   boolean result = false;
	   for (int i=0;i<m_orders.size();++i)
	   {
		   if (m_orders.get(i).orderId.equals(orderId))
		   {
			   result =m_orders.get(i).isCanceled;
			   break;
		   }
	   }
	   return result;
   }
   
   // orders not found locally are treated as still within the week
   boolean isOrderWithinWeek(final String orderId)
   {
	   HistoryOrderInfo info = GetOrder(orderId);
	   boolean result = true;
	   if (info!=null)
	   {
		   // The week test itself is done by HistoryOrderInfo.withinWeek on the stored entry.
		   result =info.withinWeek();
	   }
	   return result;
   }
}
