/*
 * doInBackground runs on an AsyncTask thread, builds a signed GET URL for one order id and reads
 * the reply. onPostExecute logs that reply on the main thread.
 */
package com.dallania.sdkbridge.order.http_task;

import android.os.AsyncTask;
import android.util.Log;

import com.dallania.sdkbridge.order.OrderConfig;
import com.dallania.sdkbridge.util.SignUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Tells the order server that an order was delivered. The reply is only logged.
 */
public class OrderConfirmTask extends AsyncTask<String, Void, String>
{
	static String TAG = "ORDER";

	@Override
	protected String doInBackground(String... params)
	{
		// The id goes into the query unencoded, and the sign covers only "order_id=<id>". For
		// example, id 42 gives ".../CONFIRM_API?order_id=42&sign=" followed by the sign of
		// "order_id=42".
		String args = "order_id=" + params[0];
		String strUrl = "https://" + OrderConfig.DOMAIN + "/" + OrderConfig.CONFIRM_API + "?" + args + "&sign=" + SignUtil.GetSign(args);
		Log.i(TAG, strUrl);
		HttpsURLConnection connection = null;
		try
		{
			connection = (HttpsURLConnection) new URL(strUrl).openConnection();
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(6000);
			if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
			{
				BufferedReader buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Only the first line of the body is returned. A non-200 status or an IOException
				// returns null, which is logged as "confirm order: null".
				String line = buffer.readLine();
				buffer.close();
				connection.disconnect();
				return line;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String s)
	{
		Log.i(TAG, "confirm order: " + s);
	}
}
