/*
 * Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (stubs/amap),
 * the members MainActivity and MultyLocationActivity call. It hands on to Android's own
 * LocationManager ("lbs" is the network provider, GPS too after setGpsEnable(true)) and fills
 * district, road and address from Android's Geocoder, off the main thread; the listener gets
 * the AMapLocation on the main thread. As AMap locates at once on a request, the provider's
 * last known location is reported at once too.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.List;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	/** the phone's geocoder, one for the app; made on first use (the host may set it) */
	private static Geocoder geocoder;

	private final Context context;
	private final LocationManager manager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, Forwarder> forwarders = new HashMap<AMapLocationListener, Forwarder>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy until destroy(); the next getInstance makes a new one. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Forwarder forwarder = new Forwarder(listener);
		forwarders.put(listener, forwarder);
		boolean requested = request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, forwarder);
		if (gpsEnable) {
			requested |= request(LocationManager.GPS_PROVIDER, minTime, minDistance, forwarder);
		}
		if (requested) {
			Location last = manager.getLastKnownLocation("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
			if (last != null) {
				forwarder.onLocationChanged(last);
			}
		} else {
			// no permission or no such provider: the listener hears it as an AMap error
			forwarder.deliver(new AMapLocation(new Location(provider), null, null, null,
					AMapLocException.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
		}
	}

	private boolean request(String provider, long minTime, float minDistance, LocationListener listener) {
		try {
			manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
			return true;
		} catch (RuntimeException e) { // SecurityException, IllegalArgumentException
			return false;
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			forwarder.stopped = true;
			manager.removeUpdates(forwarder);
		}
	}

	public synchronized void destroy() {
		for (Forwarder forwarder : forwarders.values()) {
			forwarder.stopped = true;
			manager.removeUpdates(forwarder);
		}
		forwarders.clear();
		if (instance == this) {
			instance = null;
		}
	}

	/** Takes the LocationManager's fixes, looks up their address and passes them on as AMapLocations. */
	private final class Forwarder implements LocationListener {
		final AMapLocationListener listener;
		volatile boolean stopped;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(final Location location) {
			new Thread("amap-geocode") {
				@Override
				public void run() {
					deliver(lookUp(location));
				}
			}.start();
		}

		void deliver(final AMapLocation location) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!stopped) {
						listener.onLocationChanged(location);
					}
				}
			});
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}

	private AMapLocation lookUp(Location location) {
		try {
			if (Geocoder.isPresent()) {
				synchronized (LocationManagerProxy.class) {
					if (geocoder == null) {
						geocoder = new Geocoder(context);
					}
				}
				List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					StringBuilder line = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						line.append(a.getAddressLine(i));
					}
					return new AMapLocation(location, a.getSubLocality(), a.getThoroughfare(), line.toString(),
							AMapLocException.ERROR_CODE_NONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AMapLocation(location, null, null, null, AMapLocException.ERROR_CODE_FAILURE_LOCATION_ADDRESS);
	}
}
