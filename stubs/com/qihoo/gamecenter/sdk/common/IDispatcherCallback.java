package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the 360 game SDK, a sign-in and billing service that no registry serves: how a
 * screen or query of the SDK hands its answer back, as JSON text.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
