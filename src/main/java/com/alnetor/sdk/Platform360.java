/*
 * Connects the game to the SDK's login, exit, forum, anti-addiction and real-name screens. Each
 * screen is opened by building an Intent for ContainerActivity with a function_code bundle and
 * handing it to Matrix, and the replies to its IDispatcherCallback fields become event strings on
 * ThirdPlatformCallback. startPlatform must run first: it stores the Activity and callback,
 * settles orientation and calls Matrix.init, and finishPlatform ends with Matrix.destroy. Login
 * returns an authorization code, which is sent on with the app key. OnLoginEndCallBack later
 * stores the tokens and user id in public static fields that PayPlugin360 reads when paying.
 */
package com.alnetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.galdalor.ThirdPlatformCallback;
import com.galdalor.ThirdPlatformImpl;
import com.galdalor.ThirdPlatformImpl2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform360 implements ThirdPlatformImpl2,
		ThirdPlatformImpl.IOnLoginEndCallBack {

	protected static final String TAG = "Platform360";

	/**
	 * Sent as the response_type value to ask for an authorization code, while AUTH_CODE is the key
	 * the code is read from inside the login reply's data object.
	 */
	protected static final String RESPONSE_TYPE_CODE = "code";
	private static final String AUTH_CODE = "code";

	private Activity mContext;
	private ThirdPlatformCallback mCallback;
	private boolean mIsLandscape = true;

	/**
	 * Shared across the app through static access; null until OnLoginEndCallBack runs, and
	 * PayPlugin360 may replace both tokens after an order reply.
	 */
	public static String mAccessToken;
	public static String mRefreshToken;
	public static String mQiHooID;

	@Override
	public void initPlatform(String params) {

	}

	@Override
	public void startPlatform(Context ctx, ThirdPlatformCallback callback,
			int orient) {

		mContext = (Activity) ctx;
		mCallback = callback;
		if (orient == 1) {
			mIsLandscape = false;

		}
		// Orientation is decided before Matrix.init so the SDK starts in the same orientation the
		// screens later request.
		Matrix.init(mContext, this.mIsLandscape, null);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void enterPlatform() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void finishPlatform() {

		Matrix.destroy(mContext);

	}

	@Override
	public void login(String params) {
		// Login always asks for a transparent background.
		Intent intent = getLoginIntent(this.mIsLandscape, true);

		Matrix.invokeActivity(mContext, intent, mLoginCallback);
	}

	@Override
	public void update(String params) {

	}

	@Override
	public void message(String message) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onExit() {

		Intent intent = getQuitIntent(this.mIsLandscape);
		Matrix.invokeActivity(mContext, intent, mQuitCallback);

		// Returns true at once, whatever the user picks; an actual exit is signalled later through
		// mQuitCallback.
		return true;
	}

	@Override
	public void UserFeedback() {

	}

	@Override
	public void EnterAppBBS() {
		// No callback is given, so nothing from the forum screen reaches the game.
		Matrix.invokeActivity(mContext, getBBSIntent(this.mIsLandscape), null);
	}

	/**
	 * 获取登陆 Intent
	 */
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		// 启动登录界面横竖屏方向
		bundle.putBoolean("screen_orientation", isLandScape);
		// 是否使用透明背景效果
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		// 使用认证码模式
		bundle.putString("response_type", RESPONSE_TYPE_CODE);

		bundle.putInt("function_code", 14);// 跳转到login页面

		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 获取退出 Intent
	 */
	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 启动退出界面横竖屏方向
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 9);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 获取 BBS Intent
	 */
	private Intent getBBSIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 8);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Uses Matrix.execute instead of invokeActivity; the reply goes to mAntiAddictionCallback.
	 */
	protected void doAntiAddictionQuery(String qihooUserId, String accessToken) {
		Intent intent = getAntiAddictionIntent(qihooUserId, accessToken);
		Matrix.execute(mContext, intent, mAntiAddictionCallback);
	}

	private IDispatcherCallback mAntiAddictionCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// Empty data is ignored without any message.
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonRes = new JSONObject(data);
					int errorCode = jsonRes.getInt("error_code");

					switch (errorCode) {
					// 请求码代表请求成功
					case 0: {
						JSONArray retList = jsonRes.getJSONObject("content")
								.getJSONArray("ret");
						Log.d(TAG, "ret data = " + retList);
						// Only the first entry of ret is read; an empty array throws
						// JSONException, which is caught and logged, and the status is only
						// logged, never passed on.
						JSONObject firstOrder = retList.getJSONObject(0);
						int status = firstOrder.getInt("status");
						Log.d(TAG, "status = " + status);
					}
						break;
					// 请求失败
					default:
						// On any non-zero code the error_msg text is shown as a toast; if that key
						// is missing, the exception is caught and nothing is shown.
						String errorMsg = jsonRes.getString("error_msg");
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取防沉迷查询 Intent
	 */
	private Intent getAntiAddictionIntent(String qihooUserId, String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 11);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The real-name screen's result is only logged by mRealNameRegisterCallback.
	 */
	protected void doSdkRealNameRegister(boolean isLandScape,
			boolean isBgTransparent, String qihooUserId) {
		Intent intent = getRealNameRegisterIntent(isLandScape, isBgTransparent,
				qihooUserId);
		Matrix.invokeActivity(mContext, intent, mRealNameRegisterCallback);
	}

	private IDispatcherCallback mRealNameRegisterCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mRealNameRegisterCallback, data is " + data);
		}
	};

	/**
	 * 获取实名注册 Intent
	 */
	private Intent getRealNameRegisterIntent(boolean isLandScape,
			boolean isBgTransparent, String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 10);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mLoginCallback, data is " + data);
			// e.g. {"errno":0,"data":{"code":"abc"}} yields "abc", and the callback then gets
			// {event:'login',result:'success',code:'abc',appkey:...} with the key from
			// Matrix.getAppKey.
			String authorizationCode = parseAuthorizationCode(data);
			// A reply without an authorization code (empty, not JSON, non-zero errno, no data) is
			// reported as a failed 'logout' event, not a login failure.
			if (authorizationCode == null) {
				mCallback
						.onThirdPlatformCallback("{event:'logout',result:'fail',message:''}");
			} else {
				// 附上游戏的appkey，用于在游戏服务端获取登录信息
				// login success
				mCallback
						.onThirdPlatformCallback("{event:'login',result:'success',code:'"
								+ authorizationCode
								+ "',appkey:'"
								+ Matrix.getAppKey(mContext) + "'}");
			}
		}
	};


	/**
	 * 从登录信息中解析得出 Authorization-Code
	 */
	private String parseAuthorizationCode(String data) {
		// Returns null for empty data, unparsable JSON, a non-zero errno or a missing data object;
		// a missing errno counts as -1.
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				int errCode = json.optInt("errno", -1);
				if (errCode == 0) {
					JSONObject authCodeJson = json.getJSONObject("data");
					// optString gives an empty string rather than null when data has no code, so
					// that case is still reported as a successful login with an empty code.
					authorizationCode = authCodeJson.optString(AUTH_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {

				JSONObject json = new JSONObject(data);
				// optInt returns 0 when "which" is absent; only the value 2 sends EXIT_GAME, and
				// any other choice sends nothing.
				int iRet = json.optInt("which");
				switch (iRet) {
				case 2:
					// 退出游戏
					mCallback
							.onThirdPlatformCallback("{event:'EXIT_GAME'}");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Reads accessToken, refreshToken and id from the login result into the static fields;
	 * optString stores an empty string for a missing key.
	 */
	@Override
	public void OnLoginEndCallBack(String params) {

		try {
			JSONObject json = new JSONObject(params);
			mAccessToken = json.optString("accessToken");
			mRefreshToken = json.optString("refreshToken");
			mQiHooID = json.optString("id");

		} catch (JSONException e) {
			// If params are not JSON, the fields keep whatever values they held before, and the
			// check below tests the old id.
			e.printStackTrace();
		}

		// An empty user id counts as an unusable login: a toast is shown and the game is told to
		// exit.
		if (TextUtils.isEmpty(mQiHooID)) {
			Toast.makeText(mContext, "未知操作!", Toast.LENGTH_LONG).show();
			mCallback.onThirdPlatformCallback("{event:'EXIT_GAME'}");
		}

	}

}
