/*
 * Holds the Xiaomi game and platform ids, app credentials, screen orientation and payWay, which
 * picks price (1) or billing-code (2) payment in the adapter.
 */
package com.lanvelor.fnsdk.platform;

/**
 * 小米账号配置<br />
 * 作用：保存游戏、平台相关信息
 */
public class FNConfigXiaoMi {
	
	public static String fn_gameId = "YOUR_FN_GAME_ID";

	public static String fn_platformId = "14";
	public static String fn_platformTag = "xiaomi";
	public static String APPID = "YOUR_MI_APPID";// APPID为在小米申请的APPID
	public static String APPKEY = "YOUR_MI_APPKEY";// APPKEY为在小米申请的APPKEY
	public static int SCREEN_ORIENTATION = 2;
	

	
	
    public static int payWay = 1; // 支付方式 1－按价格 2－按计费点
}
