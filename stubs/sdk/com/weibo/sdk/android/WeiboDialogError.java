package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK (no sign-in or posting service here).
 */
public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
