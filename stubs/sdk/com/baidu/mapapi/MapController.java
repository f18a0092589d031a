package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK: it keeps the centre and the overlays, the map itself is not drawn.
 */
public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}
}
