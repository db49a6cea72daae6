/*
 * Bridges the game's FN SDK calls to the Xiaomi game-center SDK for login, payment and the
 * platform exit dialog. init stores the activity and builds the card-pay handler. login and pay
 * run on the UI thread and hand Xiaomi the two listener fields, which turn Xiaomi result codes
 * into calls on the user and pay listeners stored earlier. pay first asks the log manager for an
 * FN order id and keeps it in mFNSDKOrderId, then charges either by price or by billing code, as
 * FNConfigXiaoMi.payWay selects. mActivity must be set by init or pay before a login result or the
 * exit dialog uses it.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnCardPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapterXiaoMi extends SsjjFNAdapter {
	/**
	 * Xiaomi uid, set on login success or by logLoginFinish; the role and server log calls send
	 * it, and it is null before either has run.
	 */
	private String mUid;

	private Activity mActivity;
	/**
	 * Holds "orderId_uid" from the last order request, e.g. "A123" and uid "77" give "A123_77";
	 * both payment builders put it into the cp user info.
	 */
	private String mFNSDKOrderId;
	private SsjjFNUserListener mUserListener;

	private SsjjFNPayListener mSsjjFNPayListener;
	private OnCardPayProcessListener mOnCardPayProcessListener;

	/**
	 * Copies the Xiaomi ids into FNConfig so the login JSON later carries the matching fnpid and
	 * fngid.
	 */
	FNAdapterXiaoMi() {
		FNConfig.fn_gameId = FNConfigXiaoMi.fn_gameId;
		FNConfig.fn_platformId = FNConfigXiaoMi.fn_platformId;
		FNConfig.fn_platformTag = FNConfigXiaoMi.fn_platformTag;
	}

	@Override
	public boolean isSurportFunc(String function) {
		// Only the platform exit dialog is reported as supported.
		return isIn(function, SsjjFNTag.FUNC_showPlatformExitDialog);
	}

	@Override
	public void init(final Activity activity, final SsjjFNInitListener initListener) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logAppOpen(activity);
				SsjjFNSplashManager.showSplash(activity);
				if (initListener != null) {
					initListener.onSucceed();
				}
				// Maps card-payment codes onto the pay listener set by pay; a code not listed,
				// such as -1, produces no callback at all.
				mOnCardPayProcessListener = new OnCardPayProcessListener() {

					@Override
					public void finishCardPayProcess(int backCode) {

						switch (backCode) {
						case -102: // 未登陆
							mSsjjFNPayListener.onFailed("您还没有登陆，请先登陆");
							break;
						case -18004:
							mSsjjFNPayListener.onCancel();
							break;
						case -18003:
							mSsjjFNPayListener.onFailed("充值失败");
							break;
						case 0:
							mSsjjFNPayListener.onSucceed();
							break;
						case -20001:
							mSsjjFNPayListener.onFailed("卡号为空");
							break;
						case -20002:
							mSsjjFNPayListener.onFailed("密码为空");
							break;
						case -20003:
							mSsjjFNPayListener.onFailed("运营商为空");
							break;
						case -20004:
							mSsjjFNPayListener.onFailed("卡号或密码错误");
							break;
						case -20000:
							mSsjjFNPayListener.onFailed("充值卡充值失败");
							break;
						case -20006:
							mSsjjFNPayListener.onFailed("创建充值订单错误");
							break;
						case -20005:
							mSsjjFNPayListener.onFailed("输入的金额错误");
							break;

						default:
							break;
						}
					}
				};

			}
		});
	}

	@Override
	public void login(final Activity activity) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SsjjFNLogManager.getInstance().logBeforeLogin();
				MiCommplatform.getInstance().miLogin(activity,
						mOnLoginProcessListener);

			}
		});
	}

	@Override
	public void logout(Activity activity) {
		// Xiaomi keeps no session to end: the listener hears the logout at once.
		if (mUserListener != null) {
			mUserListener.onLogout();
		}
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo,
			final SsjjFNPayListener listener) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity = activity;
				mSsjjFNPayListener = listener;
				// onCompleted stores the FN order id joined to the uid with an underscore;
				// onException clears it and reports the failure to the pay listener.
				SsjjFNLogManager.getInstance().getOrderId(productInfo.uid,
						productInfo.serverId, productInfo.price,
						productInfo.callbackInfo, new SsjjFNOrderListener() {

							@Override
							public void onException(SsjjFNException e) {
								Log.d("mFNSDKOrderId", String.valueOf(e.getMessage()));
								// No order id: the payment stops here and the pay listener hears why.
								mFNSDKOrderId = null;
								listener.onFailed(e.getMessage());
							}

							@Override
							public void onCompleted(Bundle values) {
								mFNSDKOrderId = values.getString("orderId")
										+ "_" + productInfo.uid;
							}
						});

				// Payment goes on only if mFNSDKOrderId holds an id at the moment getOrderId
				// returns.
				if (mFNSDKOrderId == null) {
					return;
				}
				/* 分割order号 */
				String[] split = mFNSDKOrderId.split("_");

				// split[0] is the text before the first underscore, so "A123_77" sends "A123" to
				// Xiaomi as the order id.
				String orderId = split[0];

				/* 使用两种支付方式 */
				if (FNConfigXiaoMi.payWay == 2) {
					// payWay 2 takes the billing-code path; every other value, including the
					// default 1, falls to payByPrice.
					payByBilling(activity, productInfo, orderId);
				} else {
					payByPrice(activity, productInfo, orderId);
				}

			}

		});

	}

	private void payByPrice(Activity activity, SsjjFNProduct productInfo,
			String orderId) {
		// The price must be a plain digit string: null, empty, "1.5" or "-3" shows a toast and
		// returns without calling Xiaomi or the pay listener; otherwise "30" becomes 30 Mi coins,
		// and a digit string above Integer.MAX_VALUE makes Integer.valueOf throw.
		MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();

		/* 判断充值金额是否为空或者是不是数字 */
		if (productInfo.price == null || "".equals(productInfo.price)) {
			Toast.makeText(activity, "充值金额不能为空！", Toast.LENGTH_SHORT).show();
			return;
		} else if (!isNumeric(productInfo.price)) {
			System.out.println("充值金额必须为数字");
			Toast.makeText(activity, "充值金额必须为数字", Toast.LENGTH_SHORT).show();
			return;
		}

		/* 设置支付金额 */
		miBuyInfo.setMiBi(productInfo.price == null
				|| "".equals(productInfo.price) ? 0 : Integer
				.valueOf(productInfo.price).intValue());
		miBuyInfo.setCpOrderId(orderId);
		// cp user info is the full FN order id, the marker SSJJ, then the callback info, e.g.
		// "A123_77SSJJ" followed by callbackInfo.
		miBuyInfo.setCpUserInfo(mFNSDKOrderId + "SSJJ"
				+ productInfo.callbackInfo);
		// Role details sent with the online payment; balance and vip are always "0", the party
		// name is empty, and serverName carries the server id.
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", "0"); // 用户余额
		mBundle.putString("vip", "0"); // 用户VIP等级
		mBundle.putString("lv", productInfo.level);// 用户游戏等级

		mBundle.putString("partyName", ""); // 用户所属帮派
		mBundle.putString("roleName", productInfo.roleName); // 用户游戏角色名称
		mBundle.putString("roleId", productInfo.roleId); // 用户游戏角色id
		mBundle.putString("serverName", productInfo.serverId); // 用户所在服务器
		MiCommplatform.getInstance().miUniPayOnline(activity, miBuyInfo,
				mBundle, mOnPayProcessListener);
	}

	private void payByBilling(final Activity activity,
			SsjjFNProduct productInfo, String orderId) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();

		miBuyInfo.setCpOrderId(orderId);// 游戏开发商订单号
		miBuyInfo.setProductCode(productInfo.productId);
		// Buys one unit of productInfo.productId; productInfo.price is not read on this path.
		miBuyInfo.setCount(1);
		miBuyInfo.setCpUserInfo(mFNSDKOrderId + "SSJJ"
				+ productInfo.callbackInfo);
		MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
				mOnPayProcessListener);
	}

	private OnLoginProcessListener mOnLoginProcessListener = new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(final int code,
				final MiAccountInfo accountInfo) {
			Log.i("", "fnsdk: finishLoginProcess, " + code + ", " + accountInfo);
			// The result is handled on mActivity's UI thread, so init or pay must have set
			// mActivity before any login finishes.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (code) {
					case 0: // 登陆成功
						// On code 0 the ext field gets JSON with mid, sessionid, fnpid and fngid;
						// a JSONException only prints its trace, and the user is still reported
						// with whatever keys were put.
						mUid = String.valueOf(accountInfo.getUid());

						JSONObject json = new JSONObject();
						try {

							json.put("mid", mUid);
							json.put("sessionid", accountInfo.getSessionId());
							json.put("fnpid", FNConfig.fn_platformId);
							json.put("fngid", FNConfig.fn_gameId);
						} catch (JSONException e1) {

							e1.printStackTrace();
						}

						SsjjFNUser ssjjFNUser = new SsjjFNUser();
						ssjjFNUser.uid = mUid;
						ssjjFNUser.ext = json.toString();

						System.out.println("小米用户名：" + accountInfo.getNikename());
						if (mUserListener != null) {

							mUserListener.onLoginSucceed(ssjjFNUser);
						}
						break;

					// -12 reports a cancel; -18006 only shows a toast and calls no listener; any
					// other code reports failure with the code appended, e.g. "登录失败: -102".
					case -12:
						if (mUserListener != null) {
							mUserListener.onLoginCancel();
						}
						break;

					case -18006:
						Toast.makeText(mActivity, "正在登录，请勿重复操作",
								Toast.LENGTH_SHORT).show();
						break;

					default:
						if (mUserListener != null) {
							mUserListener.onLoginFailed("登录失败: " + code);
						}
						break;
					}
				}
			});

		}
	};

	private OnPayProcessListener mOnPayProcessListener = new OnPayProcessListener() {

		@Override
		public void finishPayProcess(int code) {

			LogUtil.i("返回码：" + code);
			// 0 succeeds, -18004 cancels, -18003 and every unlisted code report "购买失败", and -18006
			// only shows a toast on mActivity.
			switch (code) {
			case 0: // 购买成功
				if (mSsjjFNPayListener != null) {

					mSsjjFNPayListener.onSucceed();
				}
				break;
			case -18004: // 取消购买

				if (mSsjjFNPayListener != null) {
					mSsjjFNPayListener.onCancel();
				}
				break;
			case -18003: // 购买失败，支付失败
				if (mSsjjFNPayListener != null) {
					mSsjjFNPayListener.onFailed("购买失败");
				}
				break;
			case -18006: // 正在进行中，请不要重复操作
				Toast.makeText(mActivity, "正在进行，请勿重复操作",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				if (mSsjjFNPayListener != null) {
					mSsjjFNPayListener.onFailed("购买失败");
				}
				break;
			}

		}
	};

	/**
	 * 判断充值金额是否为数字
	 */
	public static boolean isNumeric(String str) {
		// "[0-9]*" matches whole strings of digits, and also the empty string, which payByPrice
		// rejects before calling this.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@Override
	public void showGameCenter(Activity activity) {

	}

	/** 记录上次退出的时间 */
	private long mLastExitTime = 0;

	@Override
	public void logLoginFinish(String uid) {
		// Lets the game set the uid that later log calls send, replacing any value from the Xiaomi
		// login.
		mUid = uid;
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}

	@Override
	public void logSelectServer(String roleLevel, String userName,
			String serverId) {
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName,
				serverId);
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		// Only roleName, mUid and serverId reach the log manager; roleId and serverName are not
		// forwarded.
		SsjjFNLogManager.getInstance()
				.logCreateRole(roleName, mUid, serverId);
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
	}

	@Override
	public void exit(SsjjFNExitListener listener) {

		if (listener != null) {
			// Completes at once without any Xiaomi call.
			listener.onCompleted();
		}
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {

		// 防止点的太快
		if (System.currentTimeMillis() - mLastExitTime < 1000) {
			return;
		}
		// A call within 1000 ms of the last one that passed this check returns without showing
		// anything, e.g. calls at 0 ms and 600 ms show one dialog, and a call at 1200 ms shows
		// another.
		mLastExitTime = System.currentTimeMillis();

		MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// Only code 10001 calls onExit; every other code calls onCancel.
				if (code == 10001) {
					listener.onExit();
				} else {
					listener.onCancel();
				}
			}
		});

	}

}
