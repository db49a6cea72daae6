package com.dallania.sdkbridge.ad;

/**
 * Contract for a channel's ads. The on* methods are the ad results that are told to Unity.
 */
public interface IAdAgent {
	public abstract IAdAgent getAdAgent();
	public abstract void initAd(String args);
	public abstract void loadAd(String adTag, String extra);
	public abstract void showAd(String adTag, String extra);
	public abstract boolean canShowAd(String adTag, String extra);
	public abstract void onAdShow(String adTag);
	public abstract void onAdClick(String adTag);
	public abstract void onAdClose(String adTag);
	public abstract void onAdComplete(String adTag);
}
