/*
 * Baidu map overlay that shows one marker per OverlayItem in the list passed in; createItem and
 * size both read that same list.
 */
package com.syraren.cityarea.activitys;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.List;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> GeoList;

	public OverItemT(Drawable marker, List<OverlayItem> items) {

		super(marker);
		GeoList = items;
		populate();// createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
	}

	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	public int size() {
		return GeoList.size();
	}

	
}
