// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry):
// only the members that the Xiaomi platform adapter calls.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.UUID;

/**
 * Signs in one account (code 0) and leaves every payment unpaid (code -18003): other codes come
 * only from a test's own setLoginResult or setPayResult. The exit dialog answers 10001 for exit
 * and 10000 for cancel.
 */
public class MiCommplatform {
    static final String TAG = "MiSDK";
    private static MiCommplatform instance;

    private int loginResult = 0;
    private int payResult = -18003;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void setLoginResult(int code) {
        loginResult = code;
    }

    public void setPayResult(int code) {
        payResult = code;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin -> " + loginResult);
        MiAccountInfo account = loginResult == 0 ? new MiAccountInfo(10001L, UUID.randomUUID().toString(), "player") : null;
        listener.finishLoginProcess(loginResult, account);
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle bundle, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPayOnline " + info.cpOrderId + " " + info.miBi + " -> " + payResult);
        listener.finishPayProcess(payResult);
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + info.cpOrderId + " " + info.productCode + " -> " + payResult);
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10000);
                    }
                }).show();
    }
}
