package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (no WeChat app here).
 */
public abstract class BaseReq {
	public String transaction;
}
