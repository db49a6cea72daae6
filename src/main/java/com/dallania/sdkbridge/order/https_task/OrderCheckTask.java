/*
 * Checks with the server whether an order was paid and polls again with a delay until attempts run
 * out. Each task makes one query; the count given to StartTaskOnMainThread is the number of
 * attempts left, including this one. A retry follows an empty reply, a can_send other than 1, a
 * non-zero retcode or malformed JSON. On can_send 1 the price is converted from hundredths and
 * onPayCheckSuccess is called on the activity. The dialog closes on success or when attempts are
 * exhausted.
 */
package com.dallania.sdkbridge.order.https_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.order.OrderConfig;
import com.dallania.sdkbridge.order.OrderInfo;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.pay.IPayAgent;
import com.dallania.sdkbridge.util.SignUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckTask extends AsyncTask<String, Void, String> 
{
	static String TAG = "ORDER";

	private ProgressDialog m_dialog;
	private Context m_context;
	private String m_orderId;
	/**
	 * Attempts left after this one; a value above 0 allows another retry.
	 */
	private int m_count = 0;

	public OrderCheckTask(Context context, ProgressDialog dialog, int count)
	{
		this.m_context = context;
		this.m_dialog = dialog;
		// With count 3 this stores 2; retries then start tasks that store 1 and then 0, so count 3
		// gives three queries in all.
		this.m_count = count - 1;
	}

	public static void StartTaskOnMainThread(final ProgressDialog dialog, final String orderId, final int count)
	{
		// The delay is (5 - count) seconds clamped to 1–4 s. Count 5 gives 0, raised to 1000 ms;
		// count 3 gives 2000 ms; count 1 gives 4000 ms. Count 0 or below gives 5000 ms or more,
		// capped at 4000 ms.
		int delayTime = (5 - count) * 1000;
		delayTime = Math.min(Math.max(1000, delayTime), 4000);

		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				UnityPlayer.currentActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						OrderCheckTask task = new OrderCheckTask(UnityPlayer.currentActivity, dialog, count);
						task.execute(orderId);
					}
				});
			}
		}, delayTime);
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Kept so that onPostExecute and the retries can reuse the id.
		m_orderId = params[0];
		String strUrl = "https://" + OrderConfig.DOMAIN + "/" + OrderConfig.QUERY_API;
		String sign = getSign(params[0]);
		// sendid comes from OrderManager.getOrderIndex() and is outside the sign, which covers
		// only order_id.
		String order = "order_id=" + params[0] + "&sign=" + sign + "&sendid=" + OrderManager.getOrderIndex();

		Log.i(TAG, strUrl + "?" + order);

		HttpsURLConnection connection = null;
		try
		{
			//将URL字符串转换为URL对象
			URL url = new URL(strUrl + "?" + order);

			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			//使用HttpsURLConnection
			connection = (HttpsURLConnection) url.openConnection();
			if (connection != null)
			{
				//连接类型
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setConnectTimeout(6000);
				connection.setReadTimeout(6000);
				connection.setUseCaches(false);

				// A status other than 200 returns null and takes the retry-or-fail path in
				// onPostExecute.
				if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
				{
					InputStreamReader in = new InputStreamReader(connection.getInputStream());
					BufferedReader buffer = new BufferedReader(in);
					String line;
					StringBuffer stringBuffer = new StringBuffer();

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
		} catch (MalformedURLException e)
		{
			Toast.makeText(m_context, "校验订单失败,请检查网络", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException | NoSuchAlgorithmException | KeyManagementException e)
		{
			e.printStackTrace();
		} finally
		{
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	public String getSign(String orderId)
	{
		String waitForSign = "order_id=" + orderId;

		return SignUtil.GetSign(waitForSign);
	}

	@Override
	protected void onPostExecute(String result)
	{
		// An empty reply retries while attempts remain; the last one shows a long toast and closes
		// the dialog.
		if ((result == null) || result.equals(""))
		{
			if (m_count > 0)
			{
				StartTaskOnMainThread(m_dialog, m_orderId, m_count);
			} else
			{
				Toast.makeText(m_context, "订单支付失败。若发生丢单请勿重复支付，并联系客服", Toast.LENGTH_LONG).show();

				if (m_dialog != null)
					m_dialog.dismiss();
			}

			return;
		}

		OrderInfo order = new OrderInfo();
		order.orderId = m_orderId;

		try
		{
			JSONObject jb = new JSONObject(result);
			int retcode = jb.getInt("retcode");

			if (retcode == 0)
			{
				JSONObject jbOrder = jb.getJSONObject("order");
				// A can_send of 1 is the only value treated as paid; any other value goes to
				// retry.
				int paystate = jbOrder.getInt("can_send");

				if (paystate == 1)
				{
					order.productName = jbOrder.getString("item_name");
					order.productId = jbOrder.getString("item_id");
	                // total_price is read as an int in hundredths, e.g. 600 becomes 6.0f.
	                float price = jbOrder.getInt("total_price")/100.0f;
					// Unlike the order request, there is no instanceof check here, so the current
					// activity must implement IPayAgent.
					IPayAgent payAgent = (IPayAgent) UnityPlayer.currentActivity;
					payAgent.onPayCheckSuccess(m_orderId, order.productId, order.productName, price, "");

					if (m_dialog != null)
						m_dialog.dismiss();
				} else
				{
					if (m_count > 0)
					{
						StartTaskOnMainThread(m_dialog, m_orderId, m_count);
					} else
					{
						Toast.makeText(m_context, "订单支付失败。若发生丢单请勿重复支付，并联系客服", Toast.LENGTH_LONG).show();

						if (m_dialog != null)
							m_dialog.dismiss();
					}

					// This is logged on each attempt where can_send is not 1, including the ones
					// that retry.
					Log.i(TAG, "此订单支付失败:" + order.orderId);
				}
			} else
			{
				// If msg is missing, getString throws, and the catch below treats the reply as
				// empty.
				String msg = jb.getString("msg");
				Toast.makeText(m_context, order.productName + " 校验订单失败:" + msg, Toast.LENGTH_LONG).show();

				// A non-zero retcode retries while attempts remain; the last one closes the dialog.
				if (m_count > 0)
				{
					StartTaskOnMainThread(m_dialog, m_orderId, m_count);
				} else if (m_dialog != null)
				{
					m_dialog.dismiss();
				}
			}
		} catch (JSONException e)
		{
			// A malformed JSON reply is taken as no reply: it retries while attempts remain.
			e.printStackTrace();
			onPostExecute(null);
		}
	}
}
