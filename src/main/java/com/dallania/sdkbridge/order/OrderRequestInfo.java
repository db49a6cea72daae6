/*
 * Builds the query parameters of an order request. The constructor stores the eight values as
 * given, and getMap turns them into an ordered map whose last entry, sign, is computed from the
 * encoded pairs.
 */
package com.dallania.sdkbridge.order;

import com.dallania.sdkbridge.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an order request. total_price is sent as given, in fen.
 */
public class OrderRequestInfo {
	public String pf_id;
	public int pay_id;
	public String cp_extra;
	public String item_id;
	public String item_name;
	public String total_price;
	public String package_id;
	public String pay_channel;

	public OrderRequestInfo(String pf_id, int pay_id, String cp_extra, String item_id, String item_name,
			String total_price, String package_id, String pay_channel) {
		this.pf_id = pf_id;
		this.pay_id = pay_id;
		this.cp_extra = cp_extra;
		this.item_id = item_id;
		this.item_name = item_name;
		this.total_price = total_price;
		this.package_id = package_id;
		this.pay_channel = pay_channel;
	}

	/**
	 * The request's parameters in a fixed order, each value URL-encoded, and last the sign of
	 * "key=value&..." over all the pairs before it.
	 */
	public Map<String, String> getMap() {
		// LinkedHashMap keeps insertion order, which fixes the order of the signed string. sign is
		// put after the loop, so it is not part of what it signs.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pf_id", encode(pf_id));
		map.put("pay_id", "" + pay_id);
		map.put("cp_extra", encode(cp_extra));
		map.put("item_id", encode(item_id));
		map.put("item_name", encode(item_name));
		map.put("total_price", encode(total_price));
		map.put("package_id", encode(package_id));
		map.put("pay_channel", encode(pay_channel));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			// The "&" goes before every pair but the first, e.g. "pf_id=a&pay_id=3&cp_extra=...",
			// using the already encoded values.
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
		}
		map.put("sign", SignUtil.GetSign(sb.toString()));
		return map;
	}

	static String encode(String value) {
		try {
			// A null field is sent as an empty value. URLEncoder turns a space into "+" and
			// non-ASCII text into UTF-8 percent escapes, so "Gold Pack" becomes "Gold+Pack".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
