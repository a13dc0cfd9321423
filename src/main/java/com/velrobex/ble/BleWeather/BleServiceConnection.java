/*
 * Binds the activity to the BLE service. On connect it stores the service from the local binder
 * and starts scanning, or finishes the activity if initialize fails. On disconnect it stops
 * scanning and clears the reference.
 */
package com.velrobex.ble.BleWeather;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velrobex.DKBLEService.LocalBinder;

class BleServiceConnection implements ServiceConnection {

	final MyWeatherStationActivity activity;
	
	BleServiceConnection(MyWeatherStationActivity act) {
		activity = act;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bleService = ((LocalBinder) service).getService();
        if (!activity.bleService.initialize()) {
            Log.e("MyWeatherStationDK", "Unable to initialize Bluetooth");
            activity.finish();
        }
        else {
            activity.startBleScan();
        }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.stopBleScan();
		activity.bleService = null;
	}
	
}
