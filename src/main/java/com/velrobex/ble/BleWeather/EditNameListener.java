/*
 * Starts a rename of the selected station. Scanning stops, a cancellable progress dialog appears,
 * and a connection opens to the device found through knownAddresses and stationMap.
 */
package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.view.View;

class EditNameListener implements View.OnClickListener {
    final OptionsMenuListener optionsListener;

    EditNameListener(OptionsMenuListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onClick(View v) {
        if (WeatherData.knownAddresses.size() > 0) {
            optionsListener.activity.stopBleScan();
            optionsListener.activity.showEditNameDialog();
            BluetoothDevice selectedDevice = WeatherData.stationMap.get(
                    WeatherData.knownAddresses.get(optionsListener.activity.selectedIndex));
            optionsListener.activity.connectDevice(selectedDevice);
        }else{
            // The popup is closed here only when there is no station to rename.
            optionsListener.activity.popupWindow.dismiss();
            return;
        }
    }
}
