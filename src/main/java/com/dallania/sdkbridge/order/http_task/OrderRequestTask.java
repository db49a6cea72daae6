/*
 * Asks the order server for a new order id over an HTTPS GET and then hands that id to the payment
 * side. StartTaskOnMainThread waits 200 ms on a Timer thread, then builds and runs a fresh task on
 * the UI thread. doInBackground turns the request's map into a query string and returns the
 * response body on HTTP 200, or null otherwise. onPostExecute closes the dialog and parses the
 * body. When retcode is 0, it records the order in the history and in the pending list, writes the
 * pending list to file and starts payment if the activity is an IPayAgent. requestInfo carries the
 * request from the background step to onPostExecute.
 */
package com.dallania.sdkbridge.order.http_task;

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
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequestTask extends AsyncTask<OrderRequestInfo, Void, String> 
{
	static String TAG = "ORDER";

    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
     * step finishes.
     */
    OrderRequestInfo requestInfo;

    /**
     * May be null; when present it is dismissed at the start of onPostExecute, whatever the
     * result.
     */
    private ProgressDialog dialog;

    public OrderRequestTask(ProgressDialog dialog)
    {
    	this.dialog = dialog;
    }
    
    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once,
     * and execute is called from the UI thread through runOnUiThread.
     */
    public static void StartTaskOnMainThread(final ProgressDialog dialog, final OrderRequestInfo info)
    {
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the one scheduled run stops the Timer's thread once the work
				// has been handed to the UI thread.
				timer.cancel();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
						OrderRequestTask task = new OrderRequestTask(dialog);
						task.execute(info);
				    }
				});
			}
		}, 200);
    }   
    
    @Override
    protected void onPreExecute() 
    {

        super.onPreExecute();
    }

	@Override
    protected String doInBackground(OrderRequestInfo... params)
    {
        // Only the first argument is used, so at least one must be passed or the index throws.
        requestInfo = params[0];
        String strUrl = "https://" + OrderConfig.DOMAIN + "/" + OrderConfig.REQUEST_API;
        Map<String, String> map = params[0].getMap();
        // Keys and values are joined as they are, without URL encoding, so they must already be
        // valid in a query string.
        String paramString = GetParamString(map);
        Log.i(TAG, strUrl + "?" + paramString);
        HttpsURLConnection connection = null;
        try
        {
            //将URL字符串转换为URL对象
            URL url = new URL(strUrl + "?" + paramString);

            // Initialising with nulls uses the platform's default key managers, trust managers and
            // random source. setDefaultSSLSocketFactory replaces the process-wide default for
            // every later HttpsURLConnection, not only this one.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            //使用HttpsURLConnection
            connection = (HttpsURLConnection)url.openConnection();
            if (connection != null)
            {
                //连接类型
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Charset", "UTF-8");
                // A connect or read timeout after 9 s surfaces as an IOException, which ends in a
                // null result.
                connection.setConnectTimeout(9000);
                connection.setReadTimeout(9000);
                connection.setUseCaches(false);

                // Any status other than 200 skips the body and falls through to return null.
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
                {
                    InputStreamReader in = new InputStreamReader(connection.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String line;
                    StringBuffer stringBuffer = new StringBuffer();

                    // readLine drops line breaks, so a multi-line reply is joined without
                    // separators before the JSON is parsed.
                    while ((line = buffer.readLine()) != null)
                    {
                        stringBuffer.append(line);
                    }

                    in.close();
                    buffer.close();
                    connection.disconnect();
                    return stringBuffer.toString();
                }
            }
        }
        catch (MalformedURLException e)
        {
            // Only this path shows a message here; the other exceptions are printed and then
            // reported by the null check in onPostExecute.
            Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block also releases the connection when an exception was thrown before
            // the success path's own disconnect.
            if (connection != null)
                connection.disconnect();
        }

        return null;
    }
    
    /**
     * Builds "key=value" pairs joined by '&' in the map's iteration order, e.g. {a=1, b=2} gives
     * "a=1&b=2". An empty map gives "", and a null value is appended as the text "null".
     */
    String GetParamString(Map<String, String> params)
    {
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> ir = params.entrySet().iterator();
        while (ir.hasNext())
        {
            Map.Entry<String, String> e = ir.next();
            sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }

        // 去掉最后一个&  
        if (sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);   
        return sb.toString();
    }
    
    /**
     * Returns order_id only when retcode is 0. Otherwise it logs msg and returns null, and any
     * JSONException (body not JSON, or a missing key such as msg) also yields null.
     */
    String ParseOrderId(String s)
    {
        Log.i(TAG, "Json String: " + s);
        String s_retcode;
        String orderId = null;

        try
        {
            JSONObject jb = new JSONObject(s);
            // The int is turned into a string, so the check against "0" is the same as retcode ==
            // 0.
            s_retcode = jb.getInt("retcode") + "";

            if (s_retcode.equals("0"))
            {
            	orderId = jb.getString("order_id");
                Log.i(TAG, "Order ID: " + orderId);
            }
            else
                Log.i(TAG, "error, msg:" + jb.getString("msg"));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return orderId;
    }
    
    @Override
    protected void onPostExecute(String s)
    {
        if (dialog != null)
            dialog.dismiss();

        //如果返回错误值，做相应的处理
        if ((s == null) || ("".equals(s)))
        {
            Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        String orderId = ParseOrderId(s);

        if ((orderId == null) || ("".equals(orderId)))
        {
        	Toast.makeText(UnityPlayer.currentActivity, "获取订单号失败,请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // The order is stored in the history (flag false) and in the pending list before pay is
        // called.
        HistoryOrderManager.getInstance().saveOrder(orderId, requestInfo.item_name, false);
        OrderManager.pendingOrders.add(orderId);
    	Log.i(TAG, "Add Order:" + orderId);

        // The pending list is written to file and then read back from it.
        OrderManager.SavePendingOrdersToFile();
        OrderManager.LoadPendingOrdersFromFile();


        IPayAgent payAgent = null;
        // If the activity is not an IPayAgent, the order stays recorded but no payment is started.
        // The id and price are passed as strings, and the raw reply s goes in as the last
        // argument.
        if (UnityPlayer.currentActivity instanceof IPayAgent)
        {
        	payAgent = (IPayAgent) UnityPlayer.currentActivity;
        	payAgent.pay(orderId, "" + requestInfo.item_id, requestInfo.item_name, "" + requestInfo.total_price, requestInfo.pay_channel, s);
        }
	}
}
