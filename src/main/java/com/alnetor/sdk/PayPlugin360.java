/*
 * Runs a payment for one order: launch parses user_id and user_name from its params, asks the pay
 * center server for the order over HTTP GET, and on a valid reply opens the SDK's
 * ContainerActivity through Matrix.invokeActivity. Each outcome reaches the game as an event
 * string on IPayPluginCallback. startPlatform must run before launch, because it sets the Activity
 * and callback that later steps use. Token state is shared with Platform360's public static
 * fields: the request sends them, a reply carrying both tokens overwrites them, and the pay info
 * reads the user id from there.
 */
package com.alnetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.impaycenter.IPayPlugin;
import com.impaycenter.IPayPluginCallback;
import com.impaycenter.Paycenter;
import com.impaycenter.utils.SdkHttpListener;
import com.impaycenter.utils.SdkHttpTask;
import com.alnetor.sdk.common.QihooPayInfo;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin360 implements IPayPlugin {
	protected static final String TAG = "PayPlugin360";
	private Activity mContext;
	private IPayPluginCallback mCallback;
	/**
	 * Starts true; only startPlatform with orient 1 sets it to false, and nothing sets it back.
	 */
	private boolean mIsLandscape = true;
	/**
	 * Reset and refilled by each launch; getQihooPay reads them only once the order reply arrives.
	 */
	String user_id = "";
	String user_name = "";

	@Override
	public void initPayPlugin(String params) {
		// nothing
	}

	@Override
	public void startPlatform(Context ctx, IPayPluginCallback callback,
			int orient) {

		// The cast means ctx must be an Activity, otherwise a ClassCastException is thrown here.
		mContext = (Activity) ctx;
		mCallback = callback;

		if (orient == 1) {
			mIsLandscape = false;
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPayCenterResume() {

	}

	@Override
	public void onPayCenterPause() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void finishPlatform() {

	}

	@Override
	public void launch(String params) {

		// 格式为"user_id="+uin +"&user_name="+username;

		user_id = "";
		user_name = "";
		// Pairs that do not split into exactly two parts are skipped, and a later duplicate key
		// overwrites an earlier one; e.g. "user_id=42&user_name=bob&x" gives user_id "42" and
		// user_name "bob", while "user_id=" splits to one part and leaves user_id empty.
		String[] paramArray = params.split("&");
		if (paramArray.length > 0) {
			for (String s : paramArray) {
				String[] keyvalue = s.split("=");
				if (keyvalue.length == 2) {
					if ("user_id".equals(keyvalue[0])) {
						user_id = keyvalue[1];
					} else if ("user_name".equals(keyvalue[0])) {
						user_name = keyvalue[1];
					}
				}
			}
		}

		// SdkHttpTask calls this listener with the server's answer to the order request sent at
		// the end of launch.
		SdkHttpListener payListener = new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				String status = null;
				String order_id = "";
				double _price = 0;
				String _title = "";
				String _access_token = "";
				String _refresh_token = "";
				String _notifyUrl = "";

				// 解析返回数据
				try {
					// If the reply is not JSON, status stays null and the check below takes the
					// fail branch.
					JSONObject jsonObj = new JSONObject(response);

					status = jsonObj.optString("result");
					order_id = jsonObj.optString("order_id");
					// optDouble yields NaN when price is missing or not numeric, and NaN > 0 is
					// false, so such replies also fail.
					_price = jsonObj.optDouble("price");
					_title = jsonObj.optString("title");

					_access_token = jsonObj.optString("access_token");
					_refresh_token = jsonObj.optString("refresh_token");
					_notifyUrl = jsonObj.optString("notifyUrl");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only a result of "1" with a positive price leads to the payment screen;
				// everything else reports a pay failure with an empty message.
				if ("1".equals(status) && _price > 0) {
					// save access token

					if (!TextUtils.isEmpty(_access_token)
							&& !TextUtils.isEmpty(_refresh_token)) {
						// Tokens are replaced only when both are present, so the stored pair is
						// never half updated.
						Platform360.mAccessToken = _access_token;
						Platform360.mRefreshToken = _refresh_token;
					}

					// Converts yuan to fen, rounded to the nearest fen: 0.29*100 is just below 29.
					int i_price = (int) Math.round(_price * 100);

					// A reply without access_token pays with the stored one.
					QihooPayInfo pay = getQihooPay(order_id, "" + i_price, _title,
							TextUtils.isEmpty(_access_token) ? Platform360.mAccessToken
									: _access_token, _notifyUrl);

					// The price passed on is a whole number of fen as a string, e.g. 6.0 becomes
					// "600".
					PayPlugin360.this.doSdkPay(pay);
				} else {
					PayPlugin360.this.mCallback
							.onPaycenterCallback("{event:'pay',result:'fail',message:''}");
				}

			}

			@Override
			public void onFail(int responseCode) {
				PayPlugin360.this.mCallback
						.onPaycenterCallback("{event:'pay',result:'fail',message:''}");
			}

			// A cancelled request sends nothing to mCallback.
			@Override
			public void onCancelled() {
			}
		};

		// create url
		String url = String.format("%s%s?%s&access_token=%s&refresh_token=%s",
				Paycenter.KEY_URL, "/channels/qihu/pay.php", params,
				Platform360.mAccessToken, Platform360.mRefreshToken);

		// request order info
		SdkHttpTask httpQuery = new SdkHttpTask(mContext);
		// The URL appends params unchanged, then the stored tokens; before login has set them,
		// String.format writes the text null in their place.
		httpQuery.doGet(payListener, url);

	}

	@Override
	public int getNativeSupportBitPos() {
		return 40;
	}

	@Override
	public String getChannelId() {
		return "QIHU_NATIVE";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Builds the same pay Intent but adds a different function_code and uses Matrix.execute; the
	 * result is only logged and never reaches mCallback.
	 */
	protected void doSdkSmsPayOnly(QihooPayInfo pay) {
		Intent intent = getPayIntent(mIsLandscape, pay);
		intent.putExtra("function_code", 19);
		Matrix.execute(mContext, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "sms pay result:" + data);
			}
		});
	}

	protected void doSdkPay(QihooPayInfo pay) {
		// Orientation comes from startPlatform, and the background is always requested
		// transparent.
		boolean isLandScape = this.mIsLandscape;
		boolean isBgTransparent = true;

		Intent intent = getPayIntent(isLandScape, pay);

		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", isBgTransparent);
		Matrix.invokeActivity(mContext, intent, mPayCallback);
	}

	/**
	 * Maps the SDK's error_code to pay events for mCallback; codes other than 0, 1, -1 and -2 send
	 * nothing, and a missing error_code throws and is only logged.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);

			try {

				JSONObject json = new JSONObject(data);
				int result = json.getInt("error_code");

				switch (result) {
				case 0:
					// 支付成功，仅代表提交成功，应用应当去服务器查询支付状态
					PayPlugin360.this.mCallback
							.onPaycenterCallback("{event:'pay',result:'sucess'}");
					break;
				case 1:
					PayPlugin360.this.mCallback
							.onPaycenterCallback("{event:'pay',result:'fail',message:'支付失败！'}");
					// 支付失败
					break;
				case -1:
					PayPlugin360.this.mCallback
							.onPaycenterCallback("{event:'pay',result:'fail',message:'支付取消！'}");
					// 支付取消
					break;
				case -2:
					PayPlugin360.this.mCallback
							.onPaycenterCallback("{event:'pay',result:'fail',message:'访问服务器失败！'}");
					// 访问服务器失败
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * 获取支付 Intent
	 */
	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo pay) {
		// Copies every QihooPayInfo field into the bundle under the keys the SDK screen reads; pay
		// must be non-null and mContext already set by startPlatform.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape); // 支付界面横竖屏方向
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId()); // 360用户id
		bundle.putString("amount", pay.getMoneyAmount()); // 支付总金额，以分为单位
		bundle.putString("rate", pay.getExchangeRate()); // 游戏币与人民币的汇率
		bundle.putString("product_name", pay.getProductName()); // 商品名称
		bundle.putString("product_id", pay.getProductId()); // 商品id
		bundle.putString("notify_uri", pay.getNotifyUri()); // 支付结果通知地址
		bundle.putString("app_name", pay.getAppName()); // 游戏名称
		bundle.putString("app_user_name", pay.getAppUserName()); // 游戏用户名
		bundle.putString("app_user_id", pay.getAppUserId()); // 游戏用户id
		bundle.putString("app_order_id", pay.getAppOrderId()); // 应用订单号
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Fixes the exchange rate at "1" and the product id at "100"; the user id comes from
	 * Platform360.mQiHooID, which OnLoginEndCallBack fills, and _price is already in fen.
	 */
	private QihooPayInfo getQihooPay(String order_id, String _price,
			String _title, String _access_token, String _notifyUrl) {
		QihooPayInfo qihooPay = new QihooPayInfo();

		String qihooUserId = Platform360.mQiHooID; // 360用户id
		qihooPay.setAccessToken(_access_token); // 传入access_token
		qihooPay.setQihooUserId(qihooUserId); // 传入qihooUserId
		qihooPay.setMoneyAmount(_price); // 支付总金额，以分为单位
		qihooPay.setExchangeRate("1"); // 游戏币与人民币的汇率
		qihooPay.setProductName(_title); // 商品名称
		qihooPay.setProductId("100"); // 商品id
		qihooPay.setNotifyUri(_notifyUrl); // 支付结果通知地址
		qihooPay.setAppName(mContext.getPackageName()); // 以应用包名作为游戏名称
		qihooPay.setAppUserName(this.user_name); // 游戏用户名
		qihooPay.setAppUserId(this.user_id); // 游戏用户id
		qihooPay.setAppOrderId(order_id); // 应用订单号
		return qihooPay;
	}

}
