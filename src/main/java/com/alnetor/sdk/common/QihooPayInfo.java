/*
 * Holds, as plain strings, the values one payment hands to the 360 pay screen: who pays (access
 * token, 360 user id, app user name and id), what is bought (product name and id, amount, exchange
 * rate), where the result is notified, and the app's order id. Each setter stores its value as
 * given with no check, and each getter returns null until its setter has run.
 */
package com.alnetor.sdk.common;

/**
 * What the 360 pay screen is given for one payment. The amount is in fen.
 */
public class QihooPayInfo {

	private String mAccessToken;
	private String mQihooUserId;
	/**
	 * Kept as text; the pay test expects a price of 0.29 to reach the pay screen as "29".
	 */
	private String mMoneyAmount;
	private String mExchangeRate;
	private String mProductName;
	private String mProductId;
	private String mNotifyUri;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;
	/**
	 * Any field may stay null; the sms pay test hands over a fresh instance with nothing set.
	 */
	private String mAppOrderId;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String value) {
		mAccessToken = value;
	}

	public String getQihooUserId() {
		return mQihooUserId;
	}

	public void setQihooUserId(String value) {
		mQihooUserId = value;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}

	public void setMoneyAmount(String value) {
		mMoneyAmount = value;
	}

	public String getExchangeRate() {
		return mExchangeRate;
	}

	public void setExchangeRate(String value) {
		mExchangeRate = value;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String value) {
		mProductName = value;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String value) {
		mProductId = value;
	}

	public String getNotifyUri() {
		return mNotifyUri;
	}

	public void setNotifyUri(String value) {
		mNotifyUri = value;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String value) {
		mAppName = value;
	}

	public String getAppUserName() {
		return mAppUserName;
	}

	public void setAppUserName(String value) {
		mAppUserName = value;
	}

	public String getAppUserId() {
		return mAppUserId;
	}

	public void setAppUserId(String value) {
		mAppUserId = value;
	}

	public String getAppOrderId() {
		return mAppOrderId;
	}

	public void setAppOrderId(String value) {
		mAppOrderId = value;
	}
}
