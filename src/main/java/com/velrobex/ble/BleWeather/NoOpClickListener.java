package com.velrobex.ble.BleWeather;

import android.content.DialogInterface;

/**
 * Dialog click listener whose onClick does nothing; the held activity is never used.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

	final MyWeatherStationActivity activity;
	
	NoOpClickListener(MyWeatherStationActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
