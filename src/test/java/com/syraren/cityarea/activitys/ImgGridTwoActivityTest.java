/*
 * Checks the square grid screen. album serves a given number of squares, each with an empty link
 * and its own picture, then launches the screen. openedColumn reads the next started activity and
 * returns the square id it was opened for.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syraren.znhb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class ImgGridTwoActivityTest extends ServerTest {

	private ImgGridTwoActivity album(int squares) throws Exception {
		StringBuilder jgg = new StringBuilder();
		// For squares = 2 the array text is {ID:'1',Title:'t1',...p1.png'},{ID:'2',...p2.png'};
		// the empty ChannelAddress makes a tap open the channel list.
		for (int i = 1; i <= squares; i++)
			jgg.append(i > 1 ? "," : "").append("{ID:'").append(i).append("',Title:'t").append(i)
					.append("',ChannelAddress:'',Images:'http://api.example/img/p").append(i).append(".png'}");
		serve("{jgg:[" + jgg + "]}");
		ImgGridTwoActivity activity = Robolectric.setupActivity(ImgGridTwoActivity.class);
		idle();
		return activity;
	}

	private static String openedColumn(ImgGridTwoActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnsActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("jggId");
	}

	@Test
	public void slotsShowEveryLoadedSquare() throws Exception {
		ImgGridTwoActivity activity = album(3);
		int[] slots = { R.id.ivImg1, R.id.ivImg2, R.id.ivImg3 };
		for (int i = 0; i < slots.length; i++) {
			ImageView slot = (ImageView) activity.findViewById(slots[i]);
			assertNotNull(slot.getDrawable());
			slot.performClick();
			// Slot i+1 opens the channel list for square i+1.
			assertEquals(String.valueOf(i + 1), openedColumn(activity));
		}
		// A fourth slot with no square behind it starts nothing.
		activity.findViewById(R.id.ivImg4).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pagerHoldsEighthAndTenthOnward() throws Exception {
		ImgGridTwoActivity activity = album(10);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// Ten squares give a pager with two pages.
		assertEquals(2, pager.getAdapter().getCount());
		activity.findViewById(R.id.ivImg9).performClick();
		assertEquals("9", openedColumn(activity));
		pager.setCurrentItem(1);
		idle();
		// After moving to page 1, the pager's last child must open square 10.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertEquals("10", openedColumn(activity));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void corruptCachedPictureLeavesItsSlotEmpty() throws Exception {
		// The cached file for the first picture is made unreadable before loading, so only that
		// slot ends up with no bitmap while its neighbour still decodes.
		cacheBrokenFile("p1.png");
		ImgGridTwoActivity activity = album(3);
		assertNull(bitmap(activity.findViewById(R.id.ivImg1)));
		assertNotNull(bitmap(activity.findViewById(R.id.ivImg2)));
	}
}
