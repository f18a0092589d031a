/*
 * Checks each list adapter by setting it on a real GridView or ListView made TestActivity's
 * content, so layout calls getView. It then idles so that picture fetches finish, and reads the
 * cells through texts() and bitmap().
 */
package com.syraren.cityarea.activitys.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syraren.cityarea.activitys.ServerTest;
import com.syraren.cityarea.activitys.TestActivity;
import com.syraren.cityarea.entities.Channel;
import com.syraren.cityarea.entities.City;
import com.syraren.cityarea.entities.Jgg;
import com.syraren.cityarea.util.FileUtil;
import com.syraren.znhb.R;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdaptersTest extends ServerTest {
	/**
	 * Set at the start of each test, before show() uses it.
	 */
	private Activity activity;

	/**
	 * The server is started before setAdapter, so it is up when layout triggers the picture
	 * fetches.
	 */
	private AbsListView show(AbsListView view, ListAdapter adapter) throws Exception {
		serve("{}");
		view.setAdapter(adapter);
		activity.setContentView(view);
		idle();
		return view;
	}

	@Test
	public void channelImagesShowTitleAndPicture() throws Exception {
		activity = Robolectric.setupActivity(TestActivity.class);
		Channel channel = new Channel().deserialize(new JSONObject("{Title:'菜店',SmallImage:'http://api.example/img/p4.png'}"));
		AbsListView grid = show(new GridView(activity), new ChannelImgAdapter(activity, R.layout.img_item, Arrays.asList(channel)));
		assertEquals("菜店|", texts(grid.getChildAt(0)));
		assertNotNull(bitmap(grid.getChildAt(0).findViewById(R.id.ivImg)));
	}

	@Test
	public void citiesShowNameAndIconCachedUnderAppicon() throws Exception {
		activity = Robolectric.setupActivity(TestActivity.class);
		City city = new City().deserialize(new JSONObject("{CITYNAME:'北京',CITYICON:'http://api.example/img/p5.png'}"));
		AbsListView list = show(new ListView(activity), new CitysAdapter(activity, R.layout.citys_item, Arrays.asList(city)));
		assertEquals("北京|", texts(list.getChildAt(0)));
		assertNotNull(bitmap(list.getChildAt(0).findViewById(R.id.icon)));
		// City icons are expected to be cached under "appicon/" in the cache root, named by the
		// URL's last segment.
		assertTrue(new File(FileUtil.getRoot(activity) + "appicon/p5.png").exists());
	}

	@Test
	public void imageSwitchCyclesOverItsUrls() throws Exception {
		activity = Robolectric.setupActivity(TestActivity.class);
		ImageSwitchAdapter adapter = new ImageSwitchAdapter(activity,
				Arrays.asList("http://api.example/img/p6.png", "http://api.example/img/p7.png"));
		// A count of Integer.MAX_VALUE makes the list endless; positions wrap over the two URLs,
		// so position 5 gives 5 mod 2 = 1, the second URL.
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		assertEquals("http://api.example/img/p7.png", adapter.getItem(5));
		AbsListView list = show(new ListView(activity), adapter);
		// At least three cells are needed, so that cell 2 wraps back to the first URL and matches
		// cell 0 while cell 1 differs.
		assertTrue(list.getChildCount() > 2);
		for (int i = 0; i < 3; i++)
			assertNotNull(bitmap(list.getChildAt(i).findViewById(R.id.imageView)));
		assertFalse(bitmap(list.getChildAt(0).findViewById(R.id.imageView))
				.sameAs(bitmap(list.getChildAt(1).findViewById(R.id.imageView))));
		assertTrue(bitmap(list.getChildAt(0).findViewById(R.id.imageView))
				.sameAs(bitmap(list.getChildAt(2).findViewById(R.id.imageView))));
	}

	@Test
	public void recycledGridCellShowsItsOwnEntry() throws Exception {
		activity = Robolectric.setupActivity(TestActivity.class);
		JggButtonAdapter adapter = new JggButtonAdapter(activity, Arrays.asList(
				new Jgg().deserialize(new JSONObject("{Title:'新闻',Images:'http://api.example/img/p1.png'}")),
				new Jgg().deserialize(new JSONObject("{Title:'商家',Images:''}"))));
		View cell = show(new GridView(activity), adapter).getChildAt(0);
		assertNotNull(bitmap(cell.findViewById(R.id.imageView)));
		// Reusing cell 0 for entry 1, which has empty Images, must clear the old picture and show
		// the new title.
		adapter.getView(1, cell, null);
		assertNull(bitmap(cell.findViewById(R.id.imageView)));
		assertEquals("商家|", texts(cell));
		adapter.getView(0, cell, null);
		// Binding position 0 into the reused cell is expected to set the image width to 80.
		assertEquals(80, cell.findViewById(R.id.imageView).getLayoutParams().width);
	}
}
