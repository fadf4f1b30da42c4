// Stand-in for the Google Maps v1 add-on's MapController (the add-on is not served): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoomLevel) {
		map.zoom = zoomLevel;
		map.requestLayout();
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.requestLayout();
	}
}
