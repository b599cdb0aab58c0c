package com.galdalor;

import android.content.Context;
import android.content.Intent;

/**
 * A channel platform as the game drives it.
 */
public interface ThirdPlatformImpl {

	void initPlatform(String params);

	void startPlatform(Context ctx, ThirdPlatformCallback callback, int orient);

	void onResume();

	void enterPlatform();

	void onPause();

	void finishPlatform();

	void login(String params);

	void update(String params);

	void message(String message);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Returns true when the platform shows its own exit screen.
	 */
	boolean onExit();

	/**
	 * Told by the game when its login has ended, with the user's tokens and id.
	 */
	interface IOnLoginEndCallBack {
		void OnLoginEndCallBack(String params);
	}
}
