package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (no WeChat app here).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
