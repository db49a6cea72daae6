package com.dallania.sdkbridge.ad;

import com.dallania.sdkbridge.util.UnityCaller;

/**
 * Tells Unity each ad result. Subclasses still supply initAd, loadAd, showAd and canShowAd.
 */
abstract public class BaseAdAgent implements IAdAgent {

	@Override
	public IAdAgent getAdAgent() {
		return this;
	}

	@Override
	public void onAdShow(String adTag) {
		UnityCaller.sendMessage("onAdShow", adTag);
	}

	@Override
	public void onAdClick(String adTag) {
		UnityCaller.sendMessage("onAdClick", adTag);
	}

	@Override
	public void onAdClose(String adTag) {
		UnityCaller.sendMessage("onAdClose", adTag);
	}

	@Override
	public void onAdComplete(String adTag) {
		UnityCaller.sendMessage("onAdComplete", adTag);
	}
}
