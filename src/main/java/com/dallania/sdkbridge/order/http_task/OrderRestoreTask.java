/*
 * Restores paid orders one at a time. StartTaskOnMainThread waits 200 ms on a Timer, then runs a
 * task for one id on the UI thread. onPostExecute reads the reply, reports the outcome, and then
 * either starts the next pending order or dismisses the shared dialog.
 */
package com.dallania.sdkbridge.order.http_task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.dallania.sdkbridge.order.HistoryOrderManager;
import com.dallania.sdkbridge.order.IOrderAgent;
import com.dallania.sdkbridge.order.OrderInfo;
import com.dallania.sdkbridge.order.OrderManager;
import com.dallania.sdkbridge.order.https_task.OrderCheckTask;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks QUERY_API once about an order, as OrderCheckTask does. A paid order is marked paid in the
 * history and handed to the order agent; with restoreAll the next pending order follows, and the
 * dialog closes after the last one.
 */
public class OrderRestoreTask extends OrderCheckTask
{
	static String TAG = "ORDER";

	private Activity m_activity;
	private ProgressDialog m_dialog;
	private String m_orderId;
	private boolean m_restoreAll;

	public OrderRestoreTask(Activity activity, ProgressDialog dialog, boolean restoreAll)
	{
		super(activity, dialog, 1);
		this.m_activity = activity;
		this.m_dialog = dialog;
		this.m_restoreAll = restoreAll;
	}

	public static void StartTaskOnMainThread(final Activity activity, final ProgressDialog dialog, final String orderId, final boolean restoreAll)
	{
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Cancelling first ends the Timer's thread after this single run. The task is
				// created and executed on the UI thread, where AsyncTask expects it.
				timer.cancel();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						OrderRestoreTask task = new OrderRestoreTask(activity, dialog, restoreAll);
						task.execute(orderId);
					}
				});
			}
		}, 200);
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Kept for onPostExecute, which receives only the reply.
		m_orderId = params[0];
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		try
		{
			// null is turned into "" so that a failed request also takes the JSONException path.
			JSONObject jb = new JSONObject(result == null ? "" : result);
			if (jb.getInt("retcode") != 0)
			{
				Toast.makeText(m_activity, "恢复订单失败:" + jb.getString("msg"), Toast.LENGTH_SHORT).show();
			}
			else if (jb.getJSONObject("order").getInt("can_send") != 1)
			{
				Toast.makeText(m_activity, "订单未支付:" + m_orderId, Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject jbOrder = jb.getJSONObject("order");
				OrderInfo order = new OrderInfo();
				order.orderId = m_orderId;
				order.productId = jbOrder.getString("item_id");
				order.productName = jbOrder.getString("item_name");
				// The history entry is marked paid whether or not the current activity is an
				// IOrderAgent.
				HistoryOrderManager.getInstance().saveOrder(m_orderId, true);
				Log.i(TAG, "restored order: " + m_orderId);
				if (UnityPlayer.currentActivity instanceof IOrderAgent)
				{
					((IOrderAgent) UnityPlayer.currentActivity).onRestoreOrder(order.orderId + ";" + order.productId + ";" + order.productName);
				}
			}
		} catch (JSONException e)
		{
			// A failed request (no reply) or a malformed reply.
			Toast.makeText(m_activity, "恢复订单失败,请检查网络", Toast.LENGTH_SHORT).show();
		}

		// This runs whatever the outcome above. indexOf gives -1 for an id not in the list, so
		// next is 0 and the chain stops. For pending [A, B, C] with B just done, next is 2, so C
		// starts. After C, next is 3, the size, so the dialog is dismissed.
		int next = OrderManager.pendingOrders.indexOf(m_orderId) + 1;
		if (m_restoreAll && next > 0 && next < OrderManager.pendingOrders.size())
		{
			StartTaskOnMainThread(m_activity, m_dialog, OrderManager.pendingOrders.get(next), true);
		} else if (m_dialog != null)
		{
			m_dialog.dismiss();
		}
	}
}
