/*
 * Requests an order id from the order server over HTTPS and, once one comes back, records it and
 * hands it to the current activity's payment routine. StartTaskOnMainThread waits 200 ms on a
 * Timer thread, then creates and executes the task on the UI thread, where AsyncTask must be
 * started. doInBackground sends a GET built from the request's map and returns the whole body on
 * HTTP 200, or null otherwise. onPostExecute dismisses the dialog, parses the JSON for an order
 * id, stores it in history and the pending list, then calls pay. requestInfo is set in the
 * background step and read afterwards in onPostExecute.
 */
package com.dallania.sdkbridge.order.https_task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.order.OrderConfig;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.order.OrderRequestInfo;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequestTask extends AsyncTask<OrderRequestInfo, Void, String> {
	
	
	static String TAG="ORDER";
	private ProgressDialog dialog;
	OrderRequestInfo requestInfo;
	
	public OrderRequestTask(ProgressDialog dialog) {
		super();
		this.dialog = dialog;

	}
	
	public static void StartTaskOnMainThread(final ProgressDialog dialog,final OrderRequestInfo info)
	{
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				// Cancelling inside the task makes the timer one-shot and lets its thread end
				// after this run.
				timer.cancel();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						OrderRequestTask task=new OrderRequestTask(dialog);
						task.execute(info);
					}
				});
			}
		}, 200);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(OrderRequestInfo... params) {
		// Kept in a field so onPostExecute, which gets only the response string, can still read
		// the item name, id, price and channel; only the first argument is used.
		requestInfo=params[0];
		String strUrl="https://"+OrderConfig.DOMAIN+"/"+OrderConfig.REQUEST_API;
		Map<String,String>map=params[0].getMap();
		Log.i(TAG,""+requestInfo.total_price);
		String paramString=GetParamString(map);
		Log.i(TAG,strUrl +"?"+paramString);
		HttpsURLConnection con=null;
		try {
			URL url=new URL(strUrl+"?"+paramString);
			
			con=(HttpsURLConnection) url.openConnection();			
			if (con!=null) {//连接对象不为空
				con.setRequestMethod("GET");//设置请求方法
				con.setRequestProperty("Charset", "UTF-8");
				con.setConnectTimeout(9000);//设置超时
				con.setReadTimeout(9000);//设置读取数据超时
				con.setUseCaches(false);//是否开启缓存
				// Reading the response code sends the request; any code other than 200 skips the
				// read and falls through to return null.
				int responseCode=con.getResponseCode();	
				if (responseCode==HttpsURLConnection.HTTP_OK) {
					InputStreamReader isr=new InputStreamReader(con.getInputStream());
					//输入流转输入缓冲流
					BufferedReader bufferedReader=new BufferedReader(isr);
					
					//新建缓冲字符区
					StringBuffer stringBuffer=new StringBuffer();
					String line;//临时存储读取到的字符
					//读取数据
					while ((line=bufferedReader.readLine())!=null) {
						stringBuffer.append(line);
					}
					
					//关流
					isr.close();
					bufferedReader.close();
					//数据返回之后断开连接
					con.disconnect();
					
					return stringBuffer.toString();
					
				}
				
			}
			
		} catch (MalformedURLException e) {
			Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs after the success return, so the connection is
			// disconnected on every path, including IOException.
			if (con!=null) {
				con.disconnect();
			}
		}
		
		// Null tells onPostExecute the request failed, which shows the network-failure toast.
		return null;
	}
	
	/**
	 * 拼接参数
	 * @param params
	 * @return 请求参数
	 */
	String GetParamString(Map<String, String> params) {
		// Joins the entries as key=value pairs separated by '&' in the map's iteration order and
		// drops the trailing '&', e.g. {a=1, b=2} gives "a=1&b=2"; an empty map gives "".
		StringBuffer sb=new StringBuffer();		
		
		Iterator<Map.Entry<String,String>> ir=params.entrySet().iterator();
		
		while (ir.hasNext()) {
			Map.Entry<String,String> param = ir.next();
			
			sb.append(param.getKey()).append("=").append(param.getValue()).append("&");
		}
				
		if (sb.length()!=0) {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	
	/**
	 * 解析订单号
	 * @param jsonString
	 */
	String ParseOrderId(String jsonString)
	{
		Log.i(TAG,"Json String: "+jsonString);
		JSONObject mJSONObject;
		String order_id=null;
		try {
			mJSONObject = new JSONObject(jsonString);
			// A retcode of 0 means success and order_id is read; any other code logs msg and
			// leaves the result null. A missing key or bad JSON throws JSONException, which is
			// caught, so null is returned.
			int code = mJSONObject.getInt("retcode");
			if (code==0) {
				order_id=mJSONObject.getString("order_id");
				Log.i(TAG,"Order ID: "+order_id);
			} else {
				String msg=mJSONObject.getString("msg");
				Log.i(TAG,"error, msg:"+msg);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order_id;
	}
	
	
	/**
	 * 关闭ProgressDialog，并在获取到订单号后发起支付
	 */
	@Override
	protected void onPostExecute(String s) {
		
		if (dialog!=null) {
			dialog.dismiss();
		} 
		if (s!=null&&!"".equals(s)) {
			// Reached only for a non-empty body; a null or empty order id still ends in the
			// failure toast below.
			String orderId=ParseOrderId(s);
			if (orderId!=null&&!"".equals(orderId)) {
				HistoryOrderManager.getInstance().saveOrder(orderId, requestInfo.item_name, false);
				OrderManager.pendingOrders.add(orderId);
				Log.i(TAG,"Add Order:"+orderId);
				// The list is written before it is reloaded, so the reload reads back a file that
				// already holds the new id.
				OrderManager.SavePendingOrdersToFile();
				OrderManager.LoadPendingOrdersFromFile();
				
				// Payment starts only if the activity implements IPayAgent; otherwise the order is
				// recorded but nothing is paid. The raw response is passed along as the last
				// argument.
				if (UnityPlayer.currentActivity instanceof IPayAgent) {
					((IPayAgent)UnityPlayer.currentActivity).pay(orderId,""+requestInfo.item_id,requestInfo.item_name,""+requestInfo.total_price,requestInfo.pay_channel,s);
				}
				
			} else {
				Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
}
