package com.galdalor;

/**
 * The game's side of a channel platform: it receives the platform's results as JSON-style text.
 */
public interface ThirdPlatformCallback {
	void onThirdPlatformCallback(String result);
}
