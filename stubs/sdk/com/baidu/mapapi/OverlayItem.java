package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK: it keeps the centre and the overlays, the map itself is not drawn.
 */
public class OverlayItem {
	private GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
