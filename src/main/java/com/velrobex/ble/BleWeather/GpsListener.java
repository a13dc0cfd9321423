/*
 * Ends a location search on the first fix it receives, stopping the finder's timer and
 * unregistering both listeners before it hands the fix to the callback.
 */
package com.velrobex.ble.BleWeather;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes the first fix: stops the finder's timeout and both listeners, then reports the fix.
 */
class GpsListener implements LocationListener {
	final LocationFinder finder;

	GpsListener(LocationFinder parent) {
		finder = parent;
	}

	@Override
	public void onLocationChanged(Location location) {
		finder.timer.cancel();
		finder.locationManager.removeUpdates(finder.gpsListener);
		finder.locationManager.removeUpdates(finder.networkListener);
		finder.callback.onLocationResult(location);
	}
}
