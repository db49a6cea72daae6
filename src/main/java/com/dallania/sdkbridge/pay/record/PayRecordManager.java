/*
 * Keeps static, shared lists of item ids that may be bought only once and of ids bought
 * successfully, so a purchase can be flagged as a possible repeat. Nothing in this class saves
 * them. showDialog then asks the player whether to continue, reporting the choice through
 * AlertHandler.
 */
package com.dallania.sdkbridge.pay.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * SDK层面支付记录管理器，管理用户（临时）支付记录，以防重复充值。
 */
public class PayRecordManager {
	
	/**
	 * Only ids listed here can ever be flagged by isRepeatBount.
	 */
	public static ArrayList<String> UNREPEATABLE_ITEMS=new ArrayList<String>();
	
	public static ArrayList<String> boughtItems=new ArrayList<String>();

	/**
	 * 成功支付后记录执行
	 * @param itemId
	 */
	public static void sdkPurchaseSuccess(String itemId)
	{
		// The contains check keeps boughtItems free of duplicate ids.
		if (!boughtItems.contains(itemId)) {
			boughtItems.add(itemId);
		}
	}
		
	/**
	 * 判断物品是否重复购买
	 * @param itemId
	 * @return 
	 */
	public static boolean isRepeatBount(String itemId)
	{
		
		Log.i("Pay","UNREPEATABLE_ITEMS:");
		for (String unrepeat : UNREPEATABLE_ITEMS) {
			Log.i("Pay",unrepeat);
		}
		
		Log.i("Pay","boughtItems:");
		for (String unrepeat : boughtItems) {
			Log.i("Pay",unrepeat);
		}
		
		Log.i("Pay","check itemId:"+itemId);
		
		/**
		 * 如果属于可重复购买范围，
		 * 或者没有购买过
		 * 则返回false
		 */
		if (!UNREPEATABLE_ITEMS.contains(itemId)||!boughtItems.contains(itemId)) {
			// An id flags only when it is in both lists: an unrepeatable item not yet bought gives
			// false, and one already bought gives true.
			return false;
		} 
		return true;
	}
	
	public static interface AlertHandler{
		void onContinuePurchase();
		void onCancelPurchase();
	}
	
	/**
	 * sdk层面判断该物品是否重复充值，展示警告窗口，提醒玩家是否继续
	 * @param handler
	 */
	public static void showDialog(final AlertHandler handler)
	{
		// Built on the UI thread so showDialog can be called from any thread. A cancel by back
		// press calls neither handler method.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle("警告")
                .setMessage("系统检测到该物品的购买记录。如果已经成功支付，请勿再次购买。您可以到订单恢复界面手动恢复订单或询问客服。")
                .setPositiveButton("仍要购买", new DialogInterface.OnClickListener(){
                	@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.onContinuePurchase();
					}				
                })
                .setNegativeButton("恢复订单", new DialogInterface.OnClickListener(){
                	@Override
					public void onClick(DialogInterface dialog, int which) {
						// The restore-order button reports a cancelled purchase.
						handler.onCancelPurchase();
					}				
                })
                .show();
			}
		});		
	}

}
