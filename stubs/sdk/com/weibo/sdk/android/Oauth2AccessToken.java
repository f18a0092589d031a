package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo Android SDK (no sign-in or posting service here).
 * An access token that is valid while it is not empty and its lifetime has not run out.
 */
public class Oauth2AccessToken {
	private String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresInSeconds) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && !token.equals("") && System.currentTimeMillis() < expiresTime;
	}
}
