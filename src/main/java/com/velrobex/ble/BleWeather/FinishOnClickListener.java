package com.velrobex.ble.BleWeather;

import android.content.DialogInterface;

/**
 * Dialog click listener that finishes the held activity, whatever button index is passed.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

	final MyWeatherStationActivity activity;
	
	FinishOnClickListener(MyWeatherStationActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.finish();
	}
}
