package com.dallania.sdkbridge.order;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the local order history. timeTick is the time the entry was made, in milliseconds.
 */
public class HistoryOrderInfo {
	static long WEEK = 7L * 24 * 60 * 60 * 1000;

	public String orderId;
	public String productName;
	public long timeTick = System.currentTimeMillis();
	public boolean isPayed;
	public boolean isCanceled;

	public String getDate()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeTick));
	}

	/**
	 * The paid flag wins over canceled, as in the restore button's rules.
	 */
	public String getStatus()
	{
		if (isPayed)
		{
			return "已到账";
		}
		return isCanceled ? "已取消" : "未到账";
	}

	public boolean withinWeek()
	{
		return System.currentTimeMillis() - timeTick < WEEK;
	}
}
