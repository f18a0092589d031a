/*
 * Checks the home screen built from the jgg table. home() serves two squares, builds the activity
 * and drains the main looper so that the fetched list reaches the grid. The tests then read the
 * grid's adapter and cells, click squares and pop the next started intent. Others point HTTP at a
 * dead proxy or a fixed-text server and check the failure toast and the closed dialog. The weather
 * and spinner tests build the target activity from the captured intent and read its WebView's last
 * loaded URL.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.syraren.znhb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JggHomeActivityTest extends ServerTest {

	/**
	 * The two squares differ only in that the first has an empty ChannelAddress and the second has
	 * one, which is the split squareOpensColumnListOrWebPage checks. idle() must follow
	 * setupActivity, since task results are delivered on the main looper.
	 */
	private JggHomeActivity home() throws Exception {
		serve("{jgg:[{ID:'1',Title:'新闻',ChannelAddress:'',Images:'http://api.example/img/p1.png'},"
				+ "{ID:'2',Title:'商家',ChannelAddress:'http://api.example/site/',Images:'http://api.example/img/p2.png'}]}");
		JggHomeActivity activity = Robolectric.setupActivity(JggHomeActivity.class);
		idle();
		return activity;
	}

	@Test
	public void squaresFillTheGridWithTheirPictures() throws Exception {
		GridView grid = (GridView) home().findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// texts() appends '|' after each text view, so this string shows both titles in grid
		// order.
		assertTrue(texts(grid).contains("新闻|商家|"));
		for (int i = 0; i < 2; i++) {
			// bitmap() is null unless the ImageView holds a BitmapDrawable, so non-null means each
			// square's picture was fetched and decoded.
			assertNotNull(bitmap(grid.getChildAt(i).findViewById(R.id.imageView)));
		}
	}

	@Test
	public void squareOpensColumnListOrWebPage() throws Exception {
		JggHomeActivity activity = home();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Square 0, with no address, is expected to open ColumnsActivity carrying its ID as jggId.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent columns = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnsActivity.class.getName(), columns.getComponent().getClassName());
		assertEquals("1", columns.getStringExtra("jggId"));

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// getNextStartedActivity pops started intents in order, so this is the second click's
		// intent, the web page with id, title and address.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivityNew.class.getName(), web.getComponent().getClassName());
		assertEquals("2", web.getStringExtra("id"));
		assertEquals("商家", web.getStringExtra("title"));
		assertEquals("http://api.example/site/", web.getStringExtra("url"));
	}

	@Test
	public void serverDownGivesFailureToast() {
		// serve() is not called here and HTTP goes to a proxy on loopback port 1, so the home
		// fetch is expected to fail, show the failure toast and leave the loading dialog closed.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		Robolectric.setupActivity(JggHomeActivity.class);
		idle();
		assertEquals("对不起，此次数据获取失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void brokenReplyLeavesGridEmpty() throws Exception {
		// Each row pairs a reply body with its expected toast: plain text gives the failure toast,
		// and "{}" gives no toast (null) but still an empty grid.
		String[][] replyAndToast = { { "服务器错误", "对不起，此次数据获取失败，请重试" }, { "{}", null } };
		for (String[] reply : replyAndToast) {
			serveText(reply[0]);
			// Resetting per round keeps the first round's toast from being read in the second, so
			// null really means no toast.
			ShadowToast.reset();
			JggHomeActivity activity = Robolectric.setupActivity(JggHomeActivity.class);
			idle();
			assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void weatherOpensForecastPage() throws Exception {
		JggHomeActivity activity = home();
		activity.findViewById(R.id.openWeather).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The same intent then drives a real WebActivityNew, which must load exactly the address
		// passed in the url extra.
		assertEquals("http://forecast.example/", intent.getStringExtra("url"));
		WebActivityNew web = Robolectric.buildActivity(WebActivityNew.class, intent).setup().get();
		assertEquals("http://forecast.example/",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void provinceOpensPicturePage() throws Exception {
		JggHomeActivity activity = home();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		// Setting up the activity with its spinner must not start anything by itself; only the
		// later selection may navigate.
		assertNull(shadowOf(activity).getNextStartedActivity());
		spinner.setSelection(3);
		// Idling lets the posted selection callback run before the started intent is read.
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivityPic.class.getName(), intent.getComponent().getClassName());
		WebActivityPic pic = Robolectric.buildActivity(WebActivityPic.class, intent).setup().get();
		assertEquals("file:///android_asset/hrzs.jpg",
				shadowOf((WebView) pic.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
