/*
 * Checks the article detail screen for each ArticleModel value. open() serves four articles, and
 * show() builds the activity with Id and ArticleModel extras, then idles so the fetched article is
 * bound. Model "0" is a shop layout with texts, rating, picture, call and map actions. Model "1"
 * is a web layout whose WebViewClient toggles bars and filters links, and model "2" is a news
 * layout with bold title, date and indented text. The last test starts MyMapActivity directly and
 * reads its MapView centre and overlay.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class MapDetialActivityTest extends ServerTest {

	/**
	 * Article 1 has every field. Article 2 has empty address, phone and description and a picture
	 * expected not to load. Article 3 has video and content addresses, and article 4 only content
	 * on another host.
	 */
	private MapDetialActivity open(String id, String model) throws Exception {
		serve("{article:[{ID:'1',Title:'菜店',Address:'解放路12号',Telephone:'010-1234',Description:'有机蔬菜',StarLevel:'4',"
				+ "BigImage:'http://api.example/img/p7.png',Longitude:'116.397128',Latitude:'39.916527',AddTime:'2026-11-20'},"
				+ "{ID:'2',Title:'回收站',Address:'',Telephone:'',Description:'',StarLevel:'2',"
				+ "BigImage:'http://api.example/img/missing.png'},"
				+ "{ID:'3',Title:'宣传片',VideoAddress:'http://api.example/v.mp4',ContentAddress:'http://api.example/c.html'},"
				+ "{ID:'4',Title:'网页',ContentAddress:'http://other.example/c.html'}]}");
		return show(id, model);
	}

	/**
	 * show() reuses whatever server is running, so it can follow serveText without open().
	 */
	private MapDetialActivity show(String id, String model) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetialActivity.class)
				.putExtra("Id", id).putExtra("ArticleModel", model);
		MapDetialActivity activity = Robolectric.buildActivity(MapDetialActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static String text(MapDetialActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shopArticleShowsDetailsCallsAndOpensMap() throws Exception {
		MapDetialActivity activity = open("1", "0");
		assertEquals("菜店|解放路12号|010-1234|有机蔬菜", text(activity, R.id.title) + "|" + text(activity, R.id.locate)
				+ "|" + text(activity, R.id.phone) + "|" + text(activity, R.id.description));
		assertEquals(4f, ((RatingBar) activity.findViewById(R.id.star)).getRating(), 0);
		assertNotNull(bitmap(activity.findViewById(R.id.detial_image)));

		// call and openMap take a View they do not need here, so null is passed; the call intent
		// must be ACTION_CALL with a tel: URI built from Telephone.
		activity.call(null);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-1234", call.getDataString());

		activity.openMap(null);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMapActivity.class.getName(), map.getComponent().getClassName());
		// Longitude and Latitude arrive as strings and must come out as doubles equal to the
		// literals, since the delta is 0.
		assertEquals(116.397128, map.getDoubleExtra("longitude", 0), 0);
		assertEquals(39.916527, map.getDoubleExtra("latitude", 0), 0);
	}

	@Test
	public void emptyPhoneAndDescriptionHideAndFailedPictureLeavesNoFile() throws Exception {
		MapDetialActivity activity = open("2", "0");
		assertEquals("回收站", text(activity, R.id.title));
		assertEquals(View.GONE, activity.findViewById(R.id.phoneArea).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.description).getVisibility());
		// A failed picture must leave neither the final file nor its ".tmp" partner in the cache
		// root.
		assertNull(bitmap(activity.findViewById(R.id.detial_image)));
		assertFalse(new File(FileUtil.getRoot(activity) + "missing.png").exists());
		assertFalse(new File(FileUtil.getRoot(activity) + "missing.png.tmp").exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void corruptPictureOrBrokenReplyDoesNotCrash() throws Exception {
		// The file takes the same name as article 1's BigImage, so the cached copy under that name
		// is undecodable and the screen must still show the title with no picture.
		cacheBrokenFile("p7.png");
		MapDetialActivity activity = open("1", "0");
		assertEquals("菜店", text(activity, R.id.title));
		assertNull(bitmap(activity.findViewById(R.id.detial_image)));

		// A plain-text reply must give the failure toast, and "{}", which has no article list,
		// must leave the title empty.
		serveText("服务器错误");
		show("1", "0");
		assertEquals("对不起，此次数据获取失败，请重试", ShadowToast.getTextOfLatestToast());
		serveText("{}");
		assertEquals("", text(show("1", "0"), R.id.title));
	}

	@Test
	public void webArticleLoadsContentWithVideoAndBars() throws Exception {
		MapDetialActivity activity = open("3", "1");
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals("http://api.example/c.html", shadowOf(web).getLastLoadedUrl());
		View video = activity.findViewById(R.id.openVideo);
		assertEquals(View.VISIBLE, video.getVisibility());
		video.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals("http://api.example/v.mp4", play.getDataString());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page start on another host hides rlView and btnId1. Starting on the content's own host
		// shows rlView and btnId2 again.
		client.onPageStarted(web, "http://other.example/", null);
		assertEquals(View.GONE, activity.findViewById(R.id.rlView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnId1).getVisibility());
		client.onPageStarted(web, "http://api.example/x.html", null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnId2).getVisibility());

		// The store link must not be loaded, so the last URL stays the content page, while the
		// news link is loaded.
		client.shouldOverrideUrlLoading(web, "http://store.example/item");
		assertEquals("http://api.example/c.html", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://news.example/a");
		assertEquals("http://news.example/a", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webArticleWithoutVideoHidesVideoButton() throws Exception {
		assertEquals(View.GONE, open("4", "1").findViewById(R.id.openVideo).getVisibility());
	}

	@Test
	public void newsArticleShowsBoldTitleDateAndIndentedText() throws Exception {
		MapDetialActivity activity = open("1", "2");
		TextView title = (TextView) activity.findViewById(R.id.title);
		assertEquals("菜店", title.getText().toString());
		assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
		assertEquals("2026-11-20", text(activity, R.id.tvDate));
		// The description is expected with eight leading spaces.
		assertEquals("        有机蔬菜", text(activity, R.id.description));
		assertNotNull(bitmap(activity.findViewById(R.id.detial_image)));
	}

	@Test
	public void mapCentresOnThePointWithOneMarker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMapActivity.class)
				.putExtra("longitude", 116.397128).putExtra("latitude", 39.916527);
		MyMapActivity activity = Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.bmapsView);
		// The centre is stored in millionths of a degree: 39.916527 × 1,000,000 = 39916527 and
		// 116.397128 × 1,000,000 = 116397128.
		assertEquals(39916527, map.getMapCenter().getLatitudeE6());
		assertEquals(116397128, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
		OverItemT overlay = (OverItemT) map.getOverlays().get(0);
		assertEquals(1, overlay.size());
		GeoPoint point = overlay.getItem(0).getPoint();
		// GeoPoint does not override equals, so this holds only if the overlay item and the map
		// centre share one GeoPoint instance.
		assertEquals(map.getMapCenter(), point);
		// The overlay's marker must be the drawable made from marker_blue.
		assertEquals(R.drawable.marker_blue, shadowOf(overlay.getMarker()).getCreatedFromResId());
	}
}
