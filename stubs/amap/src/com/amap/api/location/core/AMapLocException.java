/*
 * Stand-in for the AMap location SDK's com.amap.api.location.core.AMapLocException (stubs/amap):
 * the error an AMapLocation carries; code 0 means the location was found.
 */
package com.amap.api.location.core;

public class AMapLocException {
	public static final int ERROR_CODE_NONE = 0;
	/** the app may not use location (permission missing or no such provider) */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** the position was found but the Geocoder gave no address for it */
	public static final int ERROR_CODE_FAILURE_LOCATION_ADDRESS = 13;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
