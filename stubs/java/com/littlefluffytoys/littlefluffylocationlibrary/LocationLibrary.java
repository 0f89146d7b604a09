/*
 * Replacement for the Little Fluffy Location Library (not served by any registry; not the original
 * source): works on the device's LocationManager. forceLocationUpdate asks every enabled provider for one
 * fresh fix, which the platform then keeps as that provider's last known location (read by LocationInfo).
 * With debug output on, what it does is written to android.util.Log.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class LocationLibrary {

	private static final String TAG = "LocationLibrary";

	private static boolean showDebugOutput;

	public static void showDebugOutput(boolean showDebugOutput) {
		LocationLibrary.showDebugOutput = showDebugOutput;
	}

	/**
	 * Asks for a first fix; from then on LocationInfo reads the fixes the LocationManager keeps.
	 */
	public static void initialiseLibrary(Context context, String packageName) {
		debug("initialiseLibrary " + packageName);
		// Unlike the library, no alarm repeats updates and no location broadcast is sent.
		forceLocationUpdate(context);
	}

	public static void forceLocationUpdate(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			debug("forceLocationUpdate " + provider);
			locationManager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					debug("onLocationChanged " + location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		}
	}

	private static void debug(String message) {
		if (showDebugOutput) {
			Log.d(TAG, message);
		}
	}
}
