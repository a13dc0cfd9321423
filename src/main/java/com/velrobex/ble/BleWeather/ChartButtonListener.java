package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.view.View;

/**
 * Click handler for the pressure label; it connects to the device of the page it was created for.
 */
class ChartButtonListener implements View.OnClickListener {

    final WeatherPageFragment weatherPageFragment;

    ChartButtonListener(WeatherPageFragment fragment) {
        weatherPageFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment must still be attached, since getActivity() supplies the activity every
        // step uses.
        MyWeatherStationActivity activity = (MyWeatherStationActivity) weatherPageFragment.getActivity();
        activity.showEditNameDialog();
        activity.stopBleScan();
        activity.setConnecting(true);
        // The stationMap value for this page's address must be a BluetoothDevice or the cast
        // throws.
        activity.connectDevice(
                (BluetoothDevice) WeatherData.stationMap
                        .get(WeatherData.knownAddresses.get(
                                weatherPageFragment.pageIndex)));
    }
}
