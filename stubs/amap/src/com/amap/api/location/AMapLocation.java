/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (stubs/amap): a
 * Location with the district, road and address Android's Geocoder gives for it, and the error
 * it came with.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String district;
	private String road;
	private String address;
	private AMapLocException exception;

	AMapLocation(Location location, String district, String road, String address, int errorCode) {
		super(location);
		this.district = district;
		this.road = road;
		this.address = address;
		this.exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	public String getAddress() {
		return address;
	}
}
