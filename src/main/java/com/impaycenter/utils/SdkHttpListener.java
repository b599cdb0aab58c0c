package com.impaycenter.utils;

/**
 * Result of an SdkHttpTask, told on the main thread.
 */
public interface SdkHttpListener {

	void onResponse(String response);

	/**
	 * The HTTP status, or -1 when no connection could be made.
	 */
	void onFail(int responseCode);

	void onCancelled();
}
