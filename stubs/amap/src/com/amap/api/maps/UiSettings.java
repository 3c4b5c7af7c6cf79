/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.UiSettings (stubs/amap): the map's control
 * settings. The plain MapView draws no controls, so the setting is only kept.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
