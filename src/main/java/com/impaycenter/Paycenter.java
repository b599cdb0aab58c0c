package com.impaycenter;

/**
 * Pay center settings.
 */
public class Paycenter {

	/**
	 * Base URL of the pay center server. It points at this machine unless the game sets another.
	 */
	public static String KEY_URL = "http://localhost:8360";
}
