package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sina Weibo Android SDK (no sign-in or posting service here).
 * Posting keeps the status text in {@link #posted} and answers onComplete.
 */
public class StatusesAPI {
	public static final List<String> posted = new ArrayList<String>();

	public StatusesAPI(Oauth2AccessToken token) {
	}

	/**
	 * Lat and lon are ignored, and onComplete runs before update returns, whereas the Weibo SDK
	 * sends the request on a background thread.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		posted.add(content);
		listener.onComplete(content);
	}
}
