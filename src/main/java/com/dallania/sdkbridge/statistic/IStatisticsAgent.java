/*
 * BaseStatisticsAgent implements only getStatisticsAgent, returning the agent itself.
 * initStatistics and every log call are left to each channel's subclass.
 */
package com.dallania.sdkbridge.statistic;

/**
 * Contract for a channel's statistics.
 */
public interface IStatisticsAgent {
	public abstract IStatisticsAgent getStatisticsAgent();
	public abstract void initStatistics(String appId, String channelId);
	public abstract void logPay(String orderId, String itemId, String itemName, double CNY, String channel, String args);
	public abstract void logBuyVirtualProduct(String name, String unit, String amount);
	public abstract void logConsumnVirtualProduct(String name, String unit, String amount);
	public abstract void logEvent(String eventId, String label, String args, long amount);
}
