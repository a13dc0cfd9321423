/*
 * Cancel listener that only dismisses the dialog it is attached to. The held activity is not used.
 */
package com.velrobex.ble.BleWeather;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	final MyWeatherStationActivity activity;
	
	DismissOnCancelListener(MyWeatherStationActivity act) {
		activity = act;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
	}

}
