/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (stubs/amap):
 * an android.location.LocationListener that also takes the AMapLocation LocationManagerProxy
 * hands on.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
