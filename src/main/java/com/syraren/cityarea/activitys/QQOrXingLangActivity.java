/*
 * Shares text to WeChat through the Tencent SDK, either into a chat or onto the timeline. onCreate
 * stores the intent extras. Each share button sets toTimeline and calls initWeiXin, which creates
 * and registers the API object and passes it the launching intent. weixinShare then builds a text
 * message, sends it and closes the activity. onResp turns an SDK result code into a toast.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.znhb.R;

import java.util.ArrayList;
import java.util.List;

public class QQOrXingLangActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	private Bitmap butMap;
	private String imgUrl;
	private String saveUrl;
	private String imgDescription;
	private String sms_body;
	private static final int THUMB_SIZE = 150;
	/**
	 * Chooses the target scene in weixinShare; each button handler sets it before calling
	 * initWeiXin, and weixinShare reads this field rather than its own parameter.
	 */
	private boolean toTimeline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_xinglang_relay);
		Intent intent = this.getIntent();
		imgUrl = intent.getStringExtra("imgUrl");
		// The "description" extra becomes the shared text; WebActivityNew.toWx fills it from its
		// page title.
		sms_body = intent.getStringExtra("description");
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public void cancel(View v) {
		QQOrXingLangActivity.this.finish();
	}

	public void doWeiXingHaoYou(View view) {
		toTimeline = false;
		initWeiXin(false);
	}

	public void doWeiPengYouQuan(View view) {
		toTimeline = true;
		initWeiXin(true);
	}

	public void initWeiXin(boolean isTimeline) {

		// A fresh API object is made on each button press, and weixinShare's sendReq relies on
		// this field being assigned here first.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		// Routes the launching intent to this activity's onReq and onResp callbacks.
		api.handleIntent(this.getIntent(), this);
		weixinShare(toTimeline);
	}

	private void weixinShare(boolean isTimeline) {
		// 初始化一个 WXTextObject 对象
		WXTextObject textObj = new WXTextObject();
		// Text longer than 1000 characters is cut to the first 1000 and its carriage returns
		// become spaces, so a 1200-character text is sent as 1000 characters; shorter text keeps
		// any carriage returns.
		if (this.sms_body.length() > 1000) {
			sms_body = sms_body.substring(0, 1000).replace('\r', ' ');
		}
		textObj.text = sms_body;

		// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		msg.description = sms_body;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction 字段用于唯一标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// false sends to a single chat (WXSceneSession), true to the timeline (WXSceneTimeline).
		req.scene = toTimeline == false ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		api.sendReq(req);
		// Closes right after handing off the request, without waiting for a response.
		this.finish();

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Maps the code: auth denied gives a send-failed message, user cancel gives
		// share-cancelled, OK gives send-succeeded, and any other code gives a generic error
		// message.
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送失败";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		default:
			result = "出现异常";
			break;

		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

}
