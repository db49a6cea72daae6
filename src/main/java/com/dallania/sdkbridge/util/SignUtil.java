/*
 * Produces request signatures as lowercase MD5 hex: GetSign appends "&" and the MD5 of
 * OrderConfig.SECRET_KEY to the raw string, then hashes the whole, with md5 doing the hashing and
 * hex encoding for both steps.
 */
package com.dallania.sdkbridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.dallania.sdkbridge.order.OrderConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {
    public static String GetSign(String rawString) {
        Log.i("Sign", "s1:" + rawString );
        String s2 = rawString + "&" + (md5(OrderConfig.SECRET_KEY).toLowerCase());
        String sign = md5(s2);
        Log.i("Sign", "sign:" + sign );
        return sign;
    }
    public static String md5(String string) {
        // Null or empty input gives an empty string instead of a hash.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255 (-1 becomes ff), and a
                // single digit gets a leading zero (10 becomes 0a), so the result is always 32
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
