/*
 * Runs an HTTP GET on a new thread and hands the outcome to a Handler on the main looper, so
 * listener methods run on the main thread. A 200 reply goes to onResponse with its UTF-8 body. Any
 * other status goes to onFail with that status, and an IOException goes to onFail with -1.
 */
package com.impaycenter.utils;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP GET made off the main thread; the result goes to the listener on the main thread.
 */
public class SdkHttpTask {

	private final Handler mHandler;

	public SdkHttpTask(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void doGet(final SdkHttpListener listener, final String url) {
		new Thread(() -> {
			int code = -1;
			String body = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				code = conn.getResponseCode();
				// Only a 200 body is read; a 404, as for an unknown pay center path, leaves body
				// null.
				if (code == HttpURLConnection.HTTP_OK) {
					try (InputStream in = conn.getInputStream()) {
						body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				}
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Copied into finals because the posted lambda may capture only effectively final
			// locals.
			final int status = code;
			final String response = body;
			mHandler.post(() -> {
				// Null alone marks failure, so an empty 200 body still goes to onResponse.
				if (response != null) {
					listener.onResponse(response);
				} else {
					listener.onFail(status);
				}
			});
		}).start();
	}
}
