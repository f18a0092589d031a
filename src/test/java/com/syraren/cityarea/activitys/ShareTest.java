/*
 * Checks the sharing paths. article() serves one article in model "2", builds the detail activity
 * and clears StatusesAPI.posted so that only posts made afterwards count. shareNew and share open
 * an AlertDialog whose item index picks the channel, and sms() pops the next intent and checks
 * that it is a SENDTO to smsto:. The weibo tests drive sign-in through onComplete and a tokenfile
 * in the cache root. The weixin tests read requests from WXAPIFactory.sent, and the last test
 * covers WebActivityNew's comment, SMS and weixin actions.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends ServerTest {

	/**
	 * The description is spliced into a single-quoted JSON string, so it must not contain a single
	 * quote.
	 */
	private MapDetialActivity article(String description) throws Exception {
		serve("{article:[{ID:'1',Title:'菜店',Description:'" + description + "'}]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetialActivity.class)
				.putExtra("Id", "1").putExtra("ArticleModel", "2");
		MapDetialActivity activity = Robolectric.buildActivity(MapDetialActivity.class, intent).setup().get();
		idle();
		// Clearing happens after idle so that anything posted while the screen loads is not
		// counted.
		StatusesAPI.posted.clear();
		return activity;
	}

	private static Intent sms(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:", intent.getDataString());
		return intent;
	}

	private static void weibo(MapDetialActivity activity) {
		activity.shareNew(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
	}

	@Test
	public void smsCarriesDescriptionOrTitle() throws Exception {
		MapDetialActivity activity = article("有机蔬菜");
		// In shareNew's dialog SMS is item 1; in share's dialog it is item 0.
		activity.shareNew(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("有机蔬菜", sms(activity).getStringExtra("sms_body"));

		activity = article("");
		activity.share(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// With an empty description the SMS body is expected to fall back to the title.
		assertEquals("菜店", sms(activity).getStringExtra("sms_body"));
	}

	@Test
	public void weiboSignsInPostsAndKeepsToken() throws Exception {
		MapDetialActivity activity = article("有机蔬菜");
		weibo(activity);
		// With no saved token the weibo item must show the sign-in failure toast and post nothing.
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertTrue(StatusesAPI.posted.isEmpty());

		Bundle granted = new Bundle();
		granted.putString("access_token", "token");
		granted.putString("expires_in", "3600");
		// An access_token with expires_in "3600" stands for a granted sign-in. After idle, both
		// the sign-in toast and the post toast must have shown, and tokenfile must exist.
		activity.onComplete(granted);
		idle();
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertEquals("微博发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FileUtil.getRoot(activity) + "tokenfile").exists());

		ShadowToast.reset();
		weibo(activity);
		assertEquals("微博发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("授权失败"));
		// The first post came from onComplete; this second one uses the saved token with no new
		// sign-in, and it carries the description.
		assertEquals(2, StatusesAPI.posted.size());
		assertEquals("有机蔬菜", StatusesAPI.posted.get(1));
	}

	@Test
	public void expiredTokenCountsAsNone() throws Exception {
		MapDetialActivity activity = article("有机蔬菜");
		// The token file holds two writeUTF strings, the token then its expiry; an expiry of "0"
		// must count as no token.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(FileUtil.getRoot(activity) + "tokenfile"));
		out.writeUTF("token");
		out.writeUTF("0");
		out.close();
		weibo(activity);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertTrue(StatusesAPI.posted.isEmpty());
	}

	private QQOrXingLangActivity weixin(String text) {
		// sent is static and shared, so it is cleared before each activity to make index 0 that
		// activity's request.
		WXAPIFactory.sent.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQOrXingLangActivity.class)
				.putExtra("description", text);
		return Robolectric.buildActivity(QQOrXingLangActivity.class, intent).setup().get();
	}

	@Test
	public void weixinFriendGoesToChatAndMomentsToTimeline() {
		QQOrXingLangActivity activity = weixin("短文");
		activity.doWeiXingHaoYou(null);
		// Sending to a friend must finish the activity and use the Session scene.
		assertTrue(activity.isFinishing());
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.sent.get(0)).scene);

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 1200; i++)
			longText.append('字');
		weixin(longText.toString()).doWeiPengYouQuan(null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// 1200 characters are cut to the first 1000 for both the text object and the description.
		assertEquals(1000, ((WXTextObject) req.message.mediaObject).text.length());
		assertEquals(longText.substring(0, 1000), req.message.description);
	}

	@Test
	public void weixinCancelClosesAndAnswersGiveToasts() {
		QQOrXingLangActivity activity = weixin("短文");
		// ErrCode values are 0, -2 and -4; -1 stands for any other code and must give the error
		// toast.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -1 };
		String[] toasts = { "发送成功", "分享取消", "发送失败", "出现异常" };
		for (int i = 0; i < codes.length; i++) {
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = codes[i];
			activity.onResp(resp);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		activity.cancel(null);
		assertTrue(activity.isFinishing());
		// Answers alone send no request, and cancel must finish the activity.
		assertTrue(WXAPIFactory.sent.isEmpty());
	}

	@Test
	public void webPageLoadsAndSharesTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityNew.class)
				.putExtra("url", "http://api.example/site/").putExtra("id", "4").putExtra("title", "环保网站");
		WebActivityNew activity = Robolectric.buildActivity(WebActivityNew.class, intent).setup().get();
		assertEquals("http://api.example/site/",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

		activity.openComment(null);
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommectsActivity.class.getName(), comments.getComponent().getClassName());
		// openComment must pass the page's id extra on as articleID.
		assertEquals("4", comments.getStringExtra("articleID"));

		activity.share(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("环保网站", sms(activity).getStringExtra("sms_body"));

		activity.toWx(null);
		Intent weixin = shadowOf(activity).getNextStartedActivity();
		assertEquals(QQOrXingLangActivity.class.getName(), weixin.getComponent().getClassName());
		// toWx passes the title, not the address, as the description.
		assertEquals("环保网站", weixin.getStringExtra("description"));
	}
}
