/*
 * Handles a click on a page's btnChart view: it shows the activity's name dialog, stops the BLE
 * scan and sets connecting, then connects to the station that stationMap holds for this page's
 * knownAddresses entry.
 */
package com.velrobex.ble.BleWeather;

import android.view.View;

class ChartButtonListener implements View.OnClickListener {

    final WeatherPageFragment weatherPageFragment;

    ChartButtonListener(WeatherPageFragment fragment) {
        weatherPageFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MyWeatherStationActivity activity = (MyWeatherStationActivity) weatherPageFragment.getActivity();
        activity.showEditNameDialog();
        activity.stopBleScan();
        activity.setConnecting(true);
        activity.connectDevice(
                WeatherData.stationMap
                        .get(WeatherData.knownAddresses.get(
                                weatherPageFragment.pageIndex)));
    }
}
