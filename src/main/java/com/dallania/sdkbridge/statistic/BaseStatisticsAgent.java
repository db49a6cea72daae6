package com.dallania.sdkbridge.statistic;

/**
 * Subclasses supply every statistics call.
 */
abstract public class BaseStatisticsAgent implements IStatisticsAgent {

	@Override
	public IStatisticsAgent getStatisticsAgent() {
		return this;
	}
}
