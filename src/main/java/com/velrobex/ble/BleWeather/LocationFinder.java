package com.velrobex.ble.BleWeather;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public class LocationFinder{
	
	LocationManager locationManager;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	LocationCallback callback;
	Timer timer;
	LocationListener gpsListener = new GpsListener(this);
	LocationListener networkListener = new NetworkListener(this);

	/**
	 * Returns false without registering or scheduling anything when neither provider is enabled;
	 * otherwise the first fix from either listener is the result, and with no fix within 20 s the
	 * timeout task reports the newest last-known one.
	 */
	public boolean requestLocation(Context context, LocationCallback cb) {
		callback = cb;
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			// A failing check leaves the flag at its previous value.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e) {
		}
		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e) {
		}
		if (!gpsEnabled && !networkEnabled) {
			return false;
		}
		if (gpsEnabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}
		if (networkEnabled) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
		}
		timer = new Timer();
		timer.schedule(new LocationTimeoutTask(this), 20000);
		return true;
    }

}
