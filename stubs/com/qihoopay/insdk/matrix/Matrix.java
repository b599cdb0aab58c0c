package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 360 game SDK, a sign-in and billing service that no registry serves. It shows
 * no screen of its own and talks to no server. invokeActivity starts the intent's activity, then
 * answers; execute only answers. The answer is the reply set with setReply for the intent's
 * function_code; with none set it is an empty text, and unpaid ({"error_code":1}) for the pay
 * screens (function_code 2 and 19).
 */
public class Matrix {

	private static final Map<Integer, String> sReplies = new HashMap<>();
	private static String sAppKey;

	/**
	 * Sets the answer for a function_code; null takes it back.
	 */
	public static void setReply(int functionCode, String reply) {
		sReplies.put(functionCode, reply);
	}

	public static void setAppKey(String appKey) {
		sAppKey = appKey;
	}

	public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
	}

	public static void destroy(Context context) {
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		if (callback == null) {
			return;
		}
		int functionCode = intent.getIntExtra("function_code", 0);
		String reply = sReplies.get(functionCode);
		if (reply == null) {
			reply = functionCode == 2 || functionCode == 19 ? "{\"error_code\":1}" : "";
		}
		callback.onFinished(reply);
	}

	public static String getAppKey(Context context) {
		return sAppKey;
	}
}
