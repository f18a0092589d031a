/*
 * Shows the page from the "url" extra in a WebView and offers commenting and sharing of the page
 * title. share opens a choice dialog whose SMS entry launches the system composer. toWx hands the
 * title to QQOrXingLangActivity for WeChat. For Weibo, openWeibo posts sms_body with a token read
 * from a file, or starts authorization. onComplete saves the token that authorization returns and
 * calls openWeibo again, so posting resumes once a valid token exists. Post results come back
 * through RequestListener and reach the user as toasts via messageHandler.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebActivityNew extends Activity implements WeiboAuthListener  {

	private String sms_body;
	private String Id;
	private String Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webnew);

		WebView webView = (WebView) findViewById(R.id.webView);

		String url = getIntent().getStringExtra("url");
		Id = getIntent().getStringExtra("id");
		Title = getIntent().getStringExtra("title");

		// 启用 JavaScript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(url);

		// 设置Web视图
		webView.setWebViewClient(new WebViewClientDemo());

	}

	// 新闻列表Webview 辅助类
	private class WebViewClientDemo extends WebViewClient {
		/**
		 * Loading the URL in the same view and returning true keeps link navigation inside this
		 * WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public void openComment(View view) {

		// The page's "id" extra is forwarded under the key "articleID".
		Intent intent = new Intent(this, CommectsActivity.class);
		intent.putExtra("articleID", Id);
		startActivity(intent);
	}

	public void onBackClick(View view) {
		this.finish();
	}

	/**
	 * Stores the token and expiry as two writeUTF records in "tokenfile" under the app root;
	 * readToken reads them back in the same order. On an IOException the token is not saved, so
	 * the next openWeibo authorizes again.
	 */
	private void writeToken(String token,String expires){
		String root = FileUtil.getRoot(this);
		String tokenfile = root + "tokenfile";
		File file = new File(tokenfile);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
			try (DataOutputStream writer = new DataOutputStream(new FileOutputStream(file))) {
				writer.writeUTF(token);
				writer.writeUTF(expires);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onComplete(Bundle values) {
		
		String token = values.getString("access_token");  
		String expires = values.getString("expires_in"); 
		 
		 Oauth2AccessToken o2 = new Oauth2AccessToken(token, expires);
		
		 // Only a token the SDK reports as valid is saved and used to retry the post; otherwise
		 // the user just sees a failure toast.
		 if(o2.isSessionValid()) {  
			 Toast.makeText(WebActivityNew.this, "授权成功", Toast.LENGTH_SHORT).show();
			 writeToken(token, expires);
			 openWeibo();
		 } else {
				Toast.makeText(WebActivityNew.this, "授权失败", Toast.LENGTH_SHORT).show();
		 }				
	}
	/**
	 * Created during construction on the main thread, so listener callbacks reach the UI through
	 * sendMessage; every message must carry a non-null obj, since handleMessage calls toString on
	 * it.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(WebActivityNew.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	};

	private void openWeibo() {

		Weibo weibo = Weibo.getInstance("android", "http://www.baidu.com");
		Oauth2AccessToken token = readToken();
		// Null covers a missing, unreadable or expired token; authorization then starts, and
		// onComplete re-enters this method.
		if(token == null) {
			weibo.authorize(this, this);
		} else {			
			StatusesAPI api = new StatusesAPI(token);
			weiboUpdate(api, sms_body);
		}

	}

	public void share(View view) {
		final CharSequence[] items = {"短信"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The shared text is the page title from the "title" extra.
				String sms_body = Title;
				if (sms_body == null ||sms_body.equals("")){
					sms_body = Title;
				}

				// which indexes items; with the single SMS entry, index 0 opens the SMS composer.
				if (items[which].equals("短信")) {
					openSms(sms_body);
				} else if (items[which].equals("新浪微博")) {
					WebActivityNew.this.sms_body = sms_body;
					openWeibo();
				}
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.show();		
	}
	
	private void weiboUpdate(StatusesAPI api, String sms_body) {		
		// Posts the text with the second and third arguments null; each listener outcome sends one
		// toast message through messageHandler.
		api.update(sms_body, null, null, new RequestListener() {
			
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.obj="微博发送失败";
				messageHandler.sendMessage(msg);
			}
			
			public void onError(WeiboException e) {
				Message msg = new Message();
				msg.obj="微博发送失败" + e.getMessage();
				messageHandler.sendMessage(msg);
			}
			
			public void onComplete(String response) {
				Message msg = new Message();
				msg.obj="微博发送成功";
				messageHandler.sendMessage(msg);
			}
		});
	}
	
	private void openSms(String sms_body) {
		// "smsto:" with no number opens the composer with an empty recipient, and the body is
		// passed through the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", sms_body);
		startActivity(mIntent);
	}
	private Oauth2AccessToken readToken(){

		String root = FileUtil.getRoot(this);
		String tokenfile = root + "tokenfile";
		File file = new File(tokenfile);
		if(!file.exists()){
			return null;
		}
		Oauth2AccessToken token = null;
		// Any read failure, such as a short or damaged file, is logged and returns null, as does
		// an expired token, so the caller reauthorizes.
		try (DataInputStream fr = new DataInputStream(new FileInputStream(file))) {
				String token1 = fr.readUTF();
				String expires = fr.readUTF();
			 token = new Oauth2AccessToken(token1, expires);
			if (token.isSessionValid() == false){
				token = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			token = null;
		}
		return token;
	}

	/**
	 * Authorization failures and cancellation only show a toast; no post is attempted and nothing
	 * is saved.
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(WebActivityNew.this, "授权失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(WeiboDialogError e) {
		Toast.makeText(WebActivityNew.this, "授权失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(WebActivityNew.this, "取消授权", Toast.LENGTH_SHORT).show();
	}
	
	public void toWx(View view) {
		
		Intent intent = new Intent(this, QQOrXingLangActivity.class);
		// The title travels as "description", which QQOrXingLangActivity uses as its shared text.
		intent.putExtra("description", Title);
		
		this.startActivity(intent);
		
	}
	
}
