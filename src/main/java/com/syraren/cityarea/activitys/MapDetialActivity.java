/*
 * Shows one article fetched by the Id extra, in one of three layouts chosen by the ArticleModel
 * extra: "0" a place page with rating and phone, "1" a WebView page, and anything else a dated
 * text page. requestArticle sends the id through HttpJobTask, and articleObserver stores the first
 * parsed article in the article field, which the button handlers read afterwards. Images are
 * cached under FileUtil.getRoot, and a missing image starts a FileDownLoadTask whose imageObserver
 * redraws the page. Sharing goes to SMS or to Weibo, where a token file saved by onComplete lets
 * later posts skip authorization.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.syraren.cityarea.entities.Article;
import com.syraren.cityarea.framework.FileDownLoadTask;
import com.syraren.cityarea.framework.HttpJobTask;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDetialActivity extends Activity implements
		WeiboAuthListener {

	/**
	 * Null until articleObserver parses a reply; every click handler below reads it.
	 */
	private Article article;
	private String articleModel;
	/**
	 * Holds every image download started by requestImage; finished tasks stay in the list, and a
	 * URL is skipped only while its earlier task is still unfinished.
	 */
	private List<FileDownLoadTask> currentTasks = new ArrayList<FileDownLoadTask>();
	/**
	 * Carries the text to post across the Weibo authorization round trip: the share dialog sets it
	 * before openWeibo, and the second openWeibo call made from onComplete reads it again.
	 */
	private String sms_body;
	private WebView webView;
	private Button btnId1;
	private Button btnId2;
	private RelativeLayout rlView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("Id");
		articleModel = this.getIntent().getStringExtra("ArticleModel");
		// A missing or unknown ArticleModel falls through to the newer layout; only the two
		// layouts other than "0" provide rlView, which showBars needs.
		if("0".equals(articleModel)){
			setContentView(R.layout.map_detial);
		}else if("1".equals(articleModel)){
			setContentView(R.layout.web_detial);
			rlView = (RelativeLayout) findViewById(R.id.rlView);
		}else{
			setContentView(R.layout.map_detial_new);
			rlView = (RelativeLayout) findViewById(R.id.rlView);
		}
		requestArticle(id);
		btnId1 = (Button) findViewById(R.id.btnId1);
		btnId2 = (Button) findViewById(R.id.btnId2);
	}

	// ArticleModel 地址加载方式
	private void initWebPage(String url) {
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);

		String videoUrl = this.article.getVideoAddress();

		Button b = (Button) findViewById(R.id.openVideo);
		// Both a null and an empty video address hide the open-video button.
		if (videoUrl != null && !videoUrl.equals("")) {
			b.setVisibility(View.VISIBLE);
		} else {
			b.setVisibility(View.GONE);
		}
		// Keeps link taps inside this WebView and toggles the bars on each page start; see
		// WebViewClientDemo.
		webView.setWebViewClient(new WebViewClientDemo());

	}
	
	/**
	 * Only called from WebViewClientDemo, which only initWebPage installs, and initWebPage only
	 * runs for model "1", whose layout set rlView in onCreate.
	 */
	private void showBars(boolean visible){
		if(!visible){
			rlView.setVisibility(View.GONE);
			btnId1.setVisibility(View.GONE);
			btnId2.setVisibility(View.GONE);
		}else{
			btnId1.setVisibility(View.VISIBLE);
			btnId2.setVisibility(View.VISIBLE);
			rlView.setVisibility(View.VISIBLE);
		}
		
	}

	// ArticleModel 原来的加载方式
	private void initMapPage() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(article.getTitle());
		TextView locate = (TextView) findViewById(R.id.locate);
		locate.setText(article.getAddress());
		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(article.getTelephone());

		View phoneArea = findViewById(R.id.phoneArea);
		// Expects a non-null telephone string; an empty one hides the whole phone row, not just
		// the number.
		if (article.getTelephone().equals(""))
			phoneArea.setVisibility(View.GONE);
		else
			phoneArea.setVisibility(View.VISIBLE);

		TextView description = (TextView) findViewById(R.id.description);
		description.setText(article.getDescription());

		if (article.getDescription().equals(""))
			description.setVisibility(View.GONE);
		else
			description.setVisibility(View.VISIBLE);

		RatingBar star = (RatingBar) findViewById(R.id.star);
		// The star level must be a numeric string: "3.5" sets a rating of 3.5, while any
		// non-number makes Float.parseFloat throw.
		star.setRating(Float.parseFloat(article.getStarLevel()));

		String bigImageUrl = article.getBigImage();
		ImageView bigImage = (ImageView) findViewById(R.id.detial_image);
		if (bigImageUrl != null && !bigImageUrl.equals("")) {
			// On the first pass getImage returns null and starts a download; imageObserver later
			// reruns this method, and that pass decodes the cached file.
			bigImage.setImageBitmap(getImage(bigImageUrl));
			bigImage.setVisibility(View.VISIBLE);
		} else {
			bigImage.setVisibility(View.GONE);
		}
	}
	
	// ArticleModel 新加载方式
	private void initMapPageNew() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(article.getTitle());
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextView locate = (TextView) findViewById(R.id.tvDate);
		locate.setText(article.getAddTime());

		TextView description = (TextView) findViewById(R.id.description);
		// The eight leading spaces indent the first line of the description.
		description.setText("        "+article.getDescription());

		if (article.getDescription().equals(""))
			description.setVisibility(View.GONE);
		else
			description.setVisibility(View.VISIBLE);

		String bigImageUrl = article.getBigImage();
		ImageView bigImage = (ImageView) findViewById(R.id.detial_image);
		if (bigImageUrl != null && !bigImageUrl.equals("")) {
			bigImage.setImageBitmap(getImage(bigImageUrl));
			bigImage.setVisibility(View.VISIBLE);
		} else {
			bigImage.setVisibility(View.GONE);
		}
	}

	public void call(View view) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ article.getTelephone()));
		startActivity(intent);
	}

	public void openVideo(View view) {
		// 播放视频
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(article.getVideoAddress()), "video/*");
		startActivity(intent);
	}

	public void onBackClick(View view) {
		this.finish();
	}

	public void openComment(View view) {
		Intent intent = new Intent(this, CommectsActivity.class);
		intent.putExtra("articleID", article.getId());
		startActivity(intent);
	}

	public void shareNew(View view) {
		// The choice is matched by label text, so these strings must equal the ones tested in
		// onClick.
		final CharSequence[] items = { "新浪微博", "短信" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Falls back to the title when the description is null or empty.
				String sms_body = article.getDescription();
				if (sms_body == null || sms_body.equals(""))
					sms_body = article.getTitle();
				if (items[which].equals("短信")) {
					openSms(sms_body);
				} else if (items[which].equals("新浪微博")) {
					// Copied into the field because openWeibo takes no argument and may be called
					// again from onComplete after authorization.
					MapDetialActivity.this.sms_body = sms_body;
					openWeibo();
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	public void share(View view) {
		final CharSequence[] items = { "短信" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sms_body = article.getDescription();
				if (sms_body == null || sms_body.equals(""))
					sms_body = article.getTitle();
				if (items[which].equals("短信")) {
					openSms(sms_body);
				} else if (items[which].equals("新浪微博")) {
					MapDetialActivity.this.sms_body = sms_body;
					openWeibo();
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	public void toWx(View view) {
		Intent intent = new Intent(this, QQOrXingLangActivity.class);
		intent.putExtra("description", article.getDescription());
		startActivity(intent);
	}

	private void openWeibo() {
		Weibo weibo = Weibo.getInstance("android",
				"http://www.baidu.com");
		// With no valid saved token this starts authorization and returns without posting;
		// onComplete then saves the new token and calls this method again, which posts.
		Oauth2AccessToken token = readToken();
		if (token == null) {
			weibo.authorize(this, this);
		} else {
			weiboUpdate(new StatusesAPI(token), sms_body);
		}
	}

	private void openSms(String sms_body) {
		// An empty smsto: address leaves the recipient for the user to choose; the text travels in
		// the sms_body extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", sms_body);
		startActivity(mIntent);
	}

	/**
	 * Returns null when the token file is missing, cannot be read as two UTF strings, or holds an
	 * invalid session; openWeibo treats null as a need to authorize.
	 */
	private Oauth2AccessToken readToken() {
		Oauth2AccessToken mAccessToken = null;
		String root = FileUtil.getRoot(this);
		String tokenfile = root + "tokenfile";
		File file = new File(tokenfile);
		if (!file.exists()) {
			return mAccessToken;
		} else {
			try {
				String token = "";
				String expires = "";
				try (DataInputStream fr = new DataInputStream(new FileInputStream(
						file))) {
					// The order must match writeToken: the access token first, then the expiry.
					token = fr.readUTF();
					expires = fr.readUTF();
				}
				mAccessToken = new Oauth2AccessToken(token, expires);
				if (!mAccessToken.isSessionValid()) {
					mAccessToken = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAccessToken = null;
			}
			return mAccessToken;
		}
	}

	/**
	 * Replaces any earlier token file with the two writeUTF strings that readToken expects; an
	 * IOException is only printed, so the user is not told that saving failed.
	 */
	private void writeToken(String token, String expires) {
		String root = FileUtil.getRoot(this);
		String tokenfile = root + "tokenfile";
		File file = new File(tokenfile);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (DataOutputStream writer = new DataOutputStream(
					new FileOutputStream(file))) {
				writer.writeUTF(token);
				writer.writeUTF(expires);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void weiboUpdate(StatusesAPI api, String sms_body) {
		// Each outcome is posted to messageHandler, so the Toast runs on the thread that created
		// the activity rather than on whichever thread delivers the callback.
		api.update(sms_body, null, null, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.obj = "微博发送失败";
				messageHandler.sendMessage(msg);
			}

			@Override
			public void onError(WeiboException e) {
				Message msg = new Message();
				msg.obj = "微博发送失败" + e.getMessage();
				messageHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(String response) {
				Message msg = new Message();
				msg.obj = "微博发送成功";
				messageHandler.sendMessage(msg);
			}
		});
	}

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MapDetialActivity.this, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
		}
	};

	public void openMap(View view) {
		Intent intent = new Intent(this, MyMapActivity.class);
		// Both coordinates must be numeric strings; Double.parseDouble throws on anything else,
		// including an empty string.
		intent.putExtra("longitude", Double.parseDouble(article.getLongitude()));
		intent.putExtra("latitude", Double.parseDouble(article.getLatitude()));
		startActivity(intent);
	}

	private void requestArticle(String id) {
		String serverUrl = "http://api.example/services/andriod/GetArticleByID.ashx";
		HttpJobTask task = new HttpJobTask(serverUrl, articleObserver);
		// The id is sent as one ID=value parameter; a null id becomes the text ID=null.
		task.execute("ID=" + id);
	}

	/**
	 * state_pre opens the progress dialog, and success, failure and any other state dismiss it;
	 * the parsed article then drives the same layout choice made in onCreate.
	 */
	private Observer articleObserver = new Observer() {
		private ProgressDialog progress;

		public void update(Observable o, Object arg) {
			HttpJobTask task = (HttpJobTask) arg;
			switch (task.getState()) {
			case HttpJobTask.state_success: {
				JSONObject result = null;
				try {
					result = new JSONObject(task.getResult());
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(MapDetialActivity.this,
							task.getProp("requestFailedMessage"),
							Toast.LENGTH_SHORT).show();
				}

				List<Article> articles = new ArrayList<Article>();

				JSONArray dataArray = result == null ? null : result.optJSONArray("result");
				for (int i = 0; dataArray != null && i < dataArray.length(); ++i) {
					try {
						JSONObject item = dataArray.getJSONObject(i)
								.getJSONObject("Table");
						articles.add(new Article().deserialize(item));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Only the first parsed article is used; with none, the page stays unfilled once
				// the dialog is dismissed.
				if (!articles.isEmpty()) {
					article = articles.get(0);
					if ("0".equals(articleModel)) {
						initMapPage();
					} else if ("1".equals(articleModel)) {
						initWebPage(article.getContentAddress());
					} else {
						initMapPageNew();
					}
				}
				progress.dismiss();
			}
				break;
			case HttpJobTask.state_failed:
				progress.dismiss();
				Toast.makeText(MapDetialActivity.this,
						task.getProp("requestFailedMessage"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				progress.dismiss();
				break;
			case HttpJobTask.state_pre:
				progress = ProgressDialog.show(MapDetialActivity.this, "",
						task.getProp("requestMessage"), true, true);
				break;
			}

		}
	};

	/**
	 * Runs whenever a FileDownLoadTask notifies it, and redraws the whole page for the current
	 * model so that getImage can pick up the newly cached file.
	 */
	private Observer imageObserver = new Observer() {

		public void update(Observable o, Object arg) {
			if ("0".equals(articleModel)) {
				initMapPage();
			} else if ("1".equals(articleModel)) {
				initWebPage(article.getContentAddress());
			} else {
				initMapPageNew();
			}

		}
	};

	/**
	 * Returns the decoded cached image, or null when the path would leave the cache root or the
	 * file is not cached yet, in which case a download is started.
	 */
	private Bitmap getImage(String url) {
		String fileName = FileUtil.getUrlFileName(url);
		String filepath = FileUtil.getRoot(this) + fileName;
		File imageFile = new File(filepath);
		Bitmap butMap = null;
		if (!isInsideRoot(imageFile)) {
			return butMap;
		}
		if (!imageFile.exists()) {
			requestImage(url, filepath);
		} else {
			butMap = BitmapFactory.decodeFile(filepath);
			if (butMap != null)
				butMap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		}
		return butMap;
	}

	private boolean isInsideRoot(File file) {
		try {
			// The trailing separator stops a sibling path sharing the same prefix, such as
			// /data/img2/x against a root of /data/img, from passing.
			String base = new File(FileUtil.getRoot(this)).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// Canonical paths resolve .. segments and links, so a file name from the URL that
			// climbs out of the root fails this check.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void requestImage(String url, String filepath) {
		// Redraws during a download call getImage again, and this check keeps the same URL from
		// being fetched twice at once.
		for (FileDownLoadTask t : currentTasks) {
			if (t.getServerUrl().equals(url) && t.getStatus() != AsyncTask.Status.FINISHED) {
				return;
			}
		}

		FileDownLoadTask task = new FileDownLoadTask(url, filepath,
				imageObserver);
		task.execute((Void) null);
		currentTasks.add(task);
	}

	/**
	 * The access_token and expires_in values from the bundle become a token that, if valid, is
	 * saved and used straight away by calling openWeibo again.
	 */
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires = values.getString("expires_in");
		Oauth2AccessToken o2 = new Oauth2AccessToken(token, expires);
		if (o2.isSessionValid()) {
			Toast.makeText(MapDetialActivity.this, "授权成功",
					Toast.LENGTH_SHORT).show();
			writeToken(token, expires);
			openWeibo();
		} else {
			Toast.makeText(MapDetialActivity.this, "授权失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onWeiboException(WeiboException arg0) {
		Toast.makeText(MapDetialActivity.this, "授权失败", Toast.LENGTH_SHORT)
				.show();
	}

	public void onError(WeiboDialogError e) {
		Toast.makeText(MapDetialActivity.this, "授权失败", Toast.LENGTH_SHORT)
				.show();
	}

	public void onCancel() {
		Toast.makeText(MapDetialActivity.this, "取消授权", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * WebViewClient是辅助WebView处理各种通知请求，如果不设置会调用到系统的浏览器去打开网页。
	 */
	private class WebViewClientDemo extends WebViewClient {
		/**
		 * 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边。为True表示停留在WebView。
		 * 所以需要返回为True
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links to either shop host are replaced by the article's own content address, so the
			// view stays on the article; all other links load in place.
			if (url.contains("store.example")
					|| url.contains("shop.m.taobao.com"))
				view.loadUrl(article.getContentAddress());
			else 
				view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The top bars appear only on pages whose URL contains the API host, and are hidden on
			// any other page, including pages reached through links.
			if(url.contains("api.example")){
				showBars(true);
			}else{
				showBars(false);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		
		
	}

}
