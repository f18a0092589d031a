package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK (no sign-in or posting service here).
 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
