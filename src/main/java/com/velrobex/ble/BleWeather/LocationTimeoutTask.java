package com.velrobex.ble.BleWeather;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {

	final LocationFinder finder;
	
	LocationTimeoutTask(LocationFinder parent) {
		finder = parent;
	}
	
	/**
	 * Runs on the Timer thread. Listeners are removed first, then the newer of the two last-known
	 * fixes is reported, or null when neither exists. The timer ends with its only task.
	 */
	@Override
	public void run() {
		finder.timer.cancel();
		finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);
        Location gpsLocation = null;
        Location networkLocation = null;
        if (finder.gpsEnabled) {
            gpsLocation = finder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (finder.networkEnabled) {
            networkLocation = finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (gpsLocation != null && networkLocation != null) {
            // Equal times go to the network fix.
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                finder.callback.onLocationResult(gpsLocation);
            }
            else {
                finder.callback.onLocationResult(networkLocation);
            }
        }
        else if (gpsLocation != null) {
            finder.callback.onLocationResult(gpsLocation);
        }
        else if (networkLocation != null) {
            finder.callback.onLocationResult(networkLocation);
        }
        else {
            finder.callback.onLocationResult(null);
        }
	}

}
