/*
 * Runnable that, when run, asks the held activity to look up its city name.
 */
package com.velrobex.ble.BleWeather;

class ActivityRunnable implements Runnable {

	final MyWeatherStationActivity activity;
	
	ActivityRunnable(MyWeatherStationActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
        activity.lookupCityName();
	}

}
