/*
 * Feeds HistoryOrderManager's order list to a ListView newest first, reading the shared list on
 * every call rather than keeping a copy. Each row stores its order id in the restore button's tag.
 * flushButtonInfo derives the button's label and enabled state from the manager's paid, canceled
 * and checked state for that id. A click starts a restore check if the order is within a week and
 * then refreshes that button; older orders get a toast instead.
 */
package com.dallania.sdkbridge.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dallania.sdkbridge.R;

import java.util.ArrayList;

public class HistoryOrderAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * One listener serves every row; it reads the order id from the clicked button's tag, so
	 * recycled rows need no new listener.
	 */
	private OnClickListener listener = new OnClickListener();
	private int resource;
	private Context m_context;

	public HistoryOrderAdapter(Context context, int resource) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		m_context = context;
	}
	
	public ArrayList<HistoryOrderInfo> getOrders()
	{
		return HistoryOrderManager.getInstance().getOrders();
	}

	@Override
	public int getCount() {
		return getOrders().size();
	}

	@Override
	public Object getItem(int position) {
		// Positions are mirrored so the last-added order comes first: with 3 orders, position 0
		// maps to index 2 and position 2 to index 0.
		return getOrders().get(getCount()-position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		TextView orderView;
		TextView nameView;
		TextView dateView;
		TextView statusView;
		Button btnRestore;

		if(convertView == null)
		{
			// First use of a row view: inflate it, look up its children once and store them in a
			// ViewCache tag so recycled views skip findViewById.
			convertView = inflater.inflate(resource,null);
			orderView = convertView.findViewById(R.id.tx_order);
			nameView = convertView.findViewById(R.id.tx_product);
			dateView = convertView.findViewById(R.id.tx_date);
			statusView = convertView.findViewById(R.id.tx_status);
			btnRestore = convertView.findViewById(R.id.btn_restore);
			btnRestore.setOnClickListener(listener);

			cache = new ViewCache();
			cache.nameView = nameView;
			cache.dateView = dateView;
			cache.statusView = statusView;
			cache.btnRestore = btnRestore;
			cache.orderView = orderView;
			convertView.setTag(cache);
		}
		else
		{
			cache = (ViewCache) convertView.getTag();
			orderView = cache.orderView;
			nameView = cache.nameView;
			dateView = cache.dateView;
			statusView = cache.statusView;
			btnRestore = cache.btnRestore;
		}

		// newest orders are listed first
		HistoryOrderInfo orderInfo = getOrders().get(getCount()-position-1);
		orderView.setText(orderInfo.orderId);
		nameView.setText(orderInfo.productName.toString());
		dateView.setText(orderInfo.getDate());
		statusView.setText(orderInfo.getStatus().toString());
		// The tag is rewritten on each bind, so a recycled button always refers to the order it
		// now shows.
		btnRestore.setTag(orderInfo.orderId);
		flushButtonInfo(btnRestore);

		return convertView;
	}

	/**
	 * Button state rules: paid orders get a disabled paid label; canceled orders are disabled once
	 * checked and otherwise enabled with the canceled label; any other order is made visible and
	 * is disabled once checked and otherwise enabled with the restore label.
	 */
	static void flushButtonInfo(final View btn)
	{
		String orderId = (String) btn.getTag();
		// A button whose tag holds no order id is left as it is.
		if (orderId!=null)
		{
			if (HistoryOrderManager.getInstance().isOrderPayed(orderId))
			{
				btn.setEnabled(false);
				((Button) btn).setText(R.string.payed_button);
			}
			else if (HistoryOrderManager.getInstance().isOrderCanceled(orderId))
			{
				if (HistoryOrderManager.getInstance().isOrderChecked(orderId))
				{
					btn.setEnabled(false);
					((Button) btn).setText(R.string.checked_button);
				}
				else
				{
					btn.setEnabled(true);
					((Button) btn).setText(R.string.canceled_button);
				}
			}
			else {
				btn.setVisibility(View.VISIBLE);
				if (HistoryOrderManager.getInstance().isOrderChecked(orderId))
				{
					btn.setEnabled(false);
					((Button) btn).setText(R.string.checked_button);
				}
				else
				{
					btn.setEnabled(true);
					((Button) btn).setText(R.string.restore_button);
				}
			}
		}
	}

	private class OnClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			String orderId = (String) v.getTag();
			// Orders missing from the local history count as within the week, so they can still be
			// checked.
			if (HistoryOrderManager.getInstance().isOrderWithinWeek(orderId))
			{
				HistoryOrderManager.getInstance().checkHistoryOrder(m_context,orderId);
				// checkHistoryOrder marks the order as checked when it starts the task, so
				// refreshing here disables the button straight away.
				flushButtonInfo(v);
			}
			else
			{
				Toast.makeText(m_context, "该订单已过期,如需恢复请联系客服", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * View holder stored as the row view's tag to avoid repeated lookups.
	 */
	private final class ViewCache {
		public TextView orderView;
		public TextView nameView;
		public TextView dateView;
		public TextView statusView;
		public Button btnRestore;
	}
}
