/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.LocationSource (stubs/amap): what feeds
 * the map's own-location layer; AMap activates it while that layer is on.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
