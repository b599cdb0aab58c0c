package com.impaycenter;

import android.content.Context;
import android.content.Intent;

/**
 * A channel's pay plugin as the game drives it.
 */
public interface IPayPlugin {

	void initPayPlugin(String params);

	void startPlatform(Context ctx, IPayPluginCallback callback, int orient);

	void onResume();

	void onPayCenterResume();

	void onPayCenterPause();

	void onPause();

	void finishPlatform();

	/**
	 * Starts a payment; params is "user_id=..&user_name=..", optionally followed by more pairs.
	 */
	void launch(String params);

	int getNativeSupportBitPos();

	String getChannelId();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
