package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (no WeChat app here).
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
