package com.impaycenter;

/**
 * The game's side of a pay plugin: it receives the pay results as JSON-style text.
 */
public interface IPayPluginCallback {
	void onPaycenterCallback(String result);
}
