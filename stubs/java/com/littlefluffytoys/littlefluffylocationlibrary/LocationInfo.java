/*
 * Replacement for LocationInfo of the Little Fluffy Location Library (not served by any registry; not
 * the original source): the newest of the device's last known locations over all its providers
 * (LocationManager.getLastKnownLocation); all fields stay zero when there is none.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {

	/**
	 * Fewer fields than the library's, which also has lastLocationUpdateTimestamp.
	 */
	public float lastLat;
	public float lastLong;
	public int lastAccuracy;

	public LocationInfo(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : locationManager.getProviders(false)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		if (newest != null) {
			lastLat = (float) newest.getLatitude();
			lastLong = (float) newest.getLongitude();
			lastAccuracy = Math.round(newest.getAccuracy());
		}
	}
}
