/*
 * Click handler that fetches weather when the data needs refreshing, or else shows the current
 * weather if it is loaded; otherwise the click does nothing.
 */
package com.velrobex.ble.BleWeather;

import android.view.View;

class WeatherClickListener implements View.OnClickListener {
    final MyWeatherStationActivity activity;

    WeatherClickListener(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WeatherData.needsRefresh()) {
            this.activity.requestWeather();
        } else if (MyWeatherStationActivity.weatherLoaded) {
            this.activity.showCurrentWeather();
        }
    }
}
