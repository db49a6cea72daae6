/*
 * Screen that lists the saved order history and lets the user retry restoring individual orders.
 * While the screen is in the foreground, its adapter is registered as
 * HistoryOrderManager.currentAdapter so that manager updates refresh the list. onStart and
 * onResume set it, and onPause, onStop and onDestroy clear it, so a hidden screen gets no
 * notifications.
 */
package com.dallania.sdkbridge.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallania.sdkbridge.R;

public class HistoryOrderActivity extends Activity {
	
	private ListView listView;
	private BaseAdapter _historyAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_order_main);
		listView = findViewById(R.id.listView);
		_historyAdapter = new HistoryOrderAdapter(this,R.layout.history_order_item);
		// Registered here as well as in onStart, so updates made between creation and start still
		// reach the list.
		HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
		listView.setAdapter(_historyAdapter);
		initServiceInfo();
	}

	void initServiceInfo()
	{
		// HistoryOrderManager.DESC is appended to the fixed help text; it is empty unless some
		// caller sets it.
		String desc = "此界面可自助恢复订单，每个订单每次启动只能恢复一次。如果仍然无法恢复已支付的订单，请联系客服。"+HistoryOrderManager.DESC;
		TextView textView = findViewById(R.id.tx_service_desc);
		textView.setText(desc);
	}

	@Override
	protected void onStart() {
		super.onStart();
		HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		HistoryOrderManager.getInstance().currentAdapter = _historyAdapter;
	}

	@Override
	protected void onStop() {
		HistoryOrderManager.getInstance().currentAdapter = null;
		super.onStop();
	}

	@Override
	protected void onPause() {
		HistoryOrderManager.getInstance().currentAdapter = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		HistoryOrderManager.getInstance().currentAdapter = null;
		super.onDestroy();
	}
}
