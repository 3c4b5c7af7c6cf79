/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.AMap (stubs/amap), the members
 * MultyLocationActivity calls: the own-location layer of a MapView. While the layer is on (and
 * the view resumed) the LocationSource is active; the locations it reports are kept for the
 * view to draw.
 */
package com.amap.api.maps;

import android.location.Location;

public class AMap implements LocationSource.OnLocationChangedListener {
	/** locate once and centre on it */
	public static final int LOCATION_TYPE_LOCATE = 1;
	/** keep the map centred on the location */
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	/** as follow, turning the map with the heading */
	public static final int LOCATION_TYPE_MAP_ROTATE = 3;

	private final MapView mapView;
	private final UiSettings uiSettings;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean active;
	int myLocationType = LOCATION_TYPE_LOCATE;
	Location myLocation;

	AMap(MapView mapView) {
		this.mapView = mapView;
		this.uiSettings = new UiSettings();
	}

	public void setLocationSource(LocationSource source) {
		stop();
		locationSource = source;
		start();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			start();
		} else {
			stop();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
		mapView.invalidate();
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		mapView.invalidate();
	}

	/** the layer runs when it is on, has a source and the view is resumed */
	void start() {
		if (!active && myLocationEnabled && locationSource != null && mapView.resumed) {
			active = true;
			locationSource.activate(this);
		}
	}

	void stop() {
		if (active) {
			active = false;
			locationSource.deactivate();
		}
	}
}
