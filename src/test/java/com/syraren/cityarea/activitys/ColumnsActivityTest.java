/*
 * Checks the channel list screen against a stub server: its rows, rating, address and distance
 * fields, and the intent a tap starts. columns serves three articles, launches the screen for
 * square 5, lets queued work run and returns the list that both tests inspect.
 */
package com.syraren.cityarea.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syraren.znhb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ColumnsActivityTest extends ServerTest {

	private ListView columns() throws Exception {
		// Two articles belong to channel 5 and one to channel 6; the second has an empty address,
		// picture and coordinates.
		serve("{article:[{ID:'11',ChannelID:'5',ArticleModel:'0',Title:'菜店',Address:'解放路12号',StarLevel:'4',"
				+ "SmallImage:'http://api.example/img/p3.png',Longitude:'116.41',Latitude:'39.91'},"
				+ "{ID:'12',ChannelID:'5',ArticleModel:'1',Title:'回收站',Address:'',StarLevel:'2.5',SmallImage:'',"
				+ "Longitude:'',Latitude:''},{ID:'13',ChannelID:'6',Title:'别的栏目',StarLevel:'1'}]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnsActivity.class).putExtra("jggId", "5");
		ColumnsActivity activity = Robolectric.buildActivity(ColumnsActivity.class, intent).setup().get();
		idle();
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void columnItemsShowAndOpenTheirArticle() throws Exception {
		ListView list = columns();
		// Two rows, not three: only the articles with ChannelID 5 are expected for jggId 5.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		// The first ten characters cover the title, a separator, the six-character address and
		// another separator.
		assertEquals("菜店|解放路12号|", texts(first).substring(0, 10));
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.star)).getRating(), 0);
		assertNotNull(((ImageView) first.findViewById(R.id.icon)).getDrawable());
		// No location is supplied in this test, so the distance view stays hidden while keeping
		// its layout space.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.distance).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.address).getVisibility());
		assertEquals(2.5f, ((RatingBar) second.findViewById(R.id.star)).getRating(), 0);

		// Position 1 maps to the article with ID 12, whose ArticleModel 1 must travel in the
		// intent.
		list.performItemClick(second, 1, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapDetialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("Id"));
		assertEquals("1", intent.getStringExtra("ArticleModel"));
	}

	@Test
	public void distanceShowsWithKnownLocation() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// One hundredth of a degree south of the first article's latitude 39.91, at the same
		// longitude.
		location.setLatitude(39.90);
		location.setLongitude(116.41);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		TextView distance = (TextView) columns().getChildAt(0).findViewById(R.id.distance);
		assertEquals(View.VISIBLE, distance.getVisibility());
		// A hundredth of a degree of latitude is about 1113 metres, and the pattern accepts
		// 1110.0m to 1119.0m to leave room for the exact distance formula.
		assertTrue(distance.getText().toString(), distance.getText().toString().matches("111\\d\\.0m"));
	}
}
