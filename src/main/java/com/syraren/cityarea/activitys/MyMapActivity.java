/*
 * Centres a map on coordinates passed in the intent and places one marker there.
 */
package com.syraren.cityarea.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.syraren.znhb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面：以文章坐标为中心，并在该点放一个标记
 */
public class MyMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// Missing extras default to 0, which centres the map at latitude 0, longitude 0.
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		// GeoPoint takes integer microdegrees: latitude 39.91 becomes 39910000, and the cast drops
		// any finer fraction.
		GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

		MapView mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.getController().setCenter(point);

		List<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(new OverlayItem(point, "", ""));
		mapView.getOverlays().add(new OverItemT(getResources().getDrawable(R.drawable.marker_blue), items));
	}
}
