package com.weibo.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Sina Weibo Android SDK (no sign-in or posting service here).
 * There is no sign-in service, so every authorization answers the listener's onError.
 */
public class Weibo {
	private static Weibo instance;

	/**
	 * Both arguments are ignored here, while the Weibo SDK keeps the app key and redirect URL for
	 * sign-in.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		listener.onError(new WeiboDialogError("no sign-in service"));
	}
}
