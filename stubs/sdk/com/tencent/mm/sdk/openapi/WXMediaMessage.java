package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (no WeChat app here).
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
