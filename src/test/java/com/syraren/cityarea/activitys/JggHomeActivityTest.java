package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.syraren.znhb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JggHomeActivityTest extends ServerTest {

	@Override
	protected String tables() {
		return "{jgg:[{ID:'1',Title:'新闻',ChannelAddress:'',Images:'http://api.example/img/p1.png'},"
				+ "{ID:'2',Title:'商家',ChannelAddress:'http://api.example/site/',Images:''}]}";
	}

	@Test
	public void squaresFillTheGrid() {
		JggHomeActivity activity = Robolectric.setupActivity(JggHomeActivity.class);
		idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(texts(grid).contains("新闻|商家|"));
	}
}
