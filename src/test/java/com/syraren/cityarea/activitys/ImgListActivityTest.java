/*
 * Checks the picture album screen and a developer screen against a stub server. One test pages
 * through an article's album and uses its share and save buttons, another feeds the screen a
 * broken or empty album, and the last reads the raw index reply and a downloaded picture. text
 * reads one TextView by id.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syraren.znhb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class ImgListActivityTest extends ServerTest {

	private static String text(ImgListActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesFollowTheAlbumAndShareOrSaveTheCurrentPicture() throws Exception {
		// Two images belong to article 5 and one to article 6, so the album for id 5 should have
		// two pages.
		serve("{image:[{ArticleID:'5',ImageURL:'http://api.example/img/p1.png',ImageDescription:'天空'},"
				+ "{ArticleID:'5',ImageURL:'http://api.example/img/p2.png',ImageDescription:'湖'},"
				+ "{ArticleID:'6',ImageURL:'http://api.example/img/p3.png',ImageDescription:'别的'}]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgListActivity.class).putExtra("Id", "5");
		ImgListActivity activity = Robolectric.buildActivity(ImgListActivity.class, intent).setup().get();
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The header is split over three views: the page number, a slash with the total, and the
		// caption, here 1, /2 and the first caption.
		assertEquals("1/2天空", text(activity, R.id.tvNumOne) + text(activity, R.id.tvNumTwo) + text(activity, R.id.tvNumThree));
		pager.setCurrentItem(1);
		idle();
		// Calling update directly with null arguments must not reset the page, so the pager stays
		// on index 1.
		activity.update(null, null);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2湖", text(activity, R.id.tvNumOne) + text(activity, R.id.tvNumTwo) + text(activity, R.id.tvNumThree));

		// Share passes the current page's address and caption, so the second picture's values are
		// expected.
		activity.findViewById(R.id.ivWeixin).performClick();
		Intent weixin = shadowOf(activity).getNextStartedActivity();
		assertEquals(QQOrXingLangActivity.class.getName(), weixin.getComponent().getClassName());
		assertEquals("http://api.example/img/p2.png", weixin.getStringExtra("imgUrl"));
		assertEquals("湖", weixin.getStringExtra("description"));

		// Save inserts into the shared external image store and confirms with a toast.
		activity.findViewById(R.id.ivDown).performClick();
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(activity.getContentResolver()).getInsertStatements().get(0));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emptyOrCorruptAlbumDoesNotCrash() throws Exception {
		cacheBrokenFile("p1.png");
		serve("{image:[{ArticleID:'5',ImageURL:'http://api.example/img/p1.png'}]}");
		// Id 5 has one picture whose cached file is broken, and id 6 has none. For each, the total
		// reads /1 or /0, and both buttons must be clickable without a crash.
		for (String id : new String[] { "5", "6" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgListActivity.class).putExtra("Id", id);
			ImgListActivity activity = Robolectric.buildActivity(ImgListActivity.class, intent).setup().get();
			idle();
			assertEquals("/" + (id.equals("5") ? 1 : 0), text(activity, R.id.tvNumTwo));
			activity.findViewById(R.id.ivWeixin).performClick();
			activity.findViewById(R.id.ivDown).performClick();
		}
	}

	@Test
	public void developerScreenShowsIndexReplyAndPicture() throws Exception {
		serve("{index:[{ID:'1',Title:'首页'}]}");
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		activity.indexPircturesTest(null);
		idle();
		// The reply wraps each row in a Table object inside the result array, the same shape the
		// list screens unpack.
		assertEquals("{\"result\":[{\"Table\":{\"ID\":\"1\",\"Title\":\"首页\"}}]}",
				((TextView) activity.findViewById(R.id.indexPircturesTest)).getText().toString());
		activity.getPirctureTest(null);
		idle();
		// The picture request must end with a decoded bitmap in the view.
		assertNotNull(bitmap(activity.findViewById(R.id.getPirctureTest)));
	}
}
