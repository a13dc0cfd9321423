/*
 * Turns each location result into work on the activity: a null result falls back to the default
 * view, and otherwise the coordinates are stored, a weather fetch starts unless one is running,
 * and a city lookup is posted.
 */
package com.velrobex.ble.BleWeather;

import android.location.Location;
import android.util.Log;

class LocationUpdateListener extends LocationCallback {
    final MyWeatherStationActivity activity;

    LocationUpdateListener(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(Location lastLocation) {
        if (lastLocation == null) {
            this.activity.runOnUiThread(new LocationFallbackRunnable(this));
            return;
        }
        this.activity.latitude = lastLocation.getLatitude();
        this.activity.longitude = lastLocation.getLongitude();
        // A latitude or longitude of exactly 0.0, or a fetch already in flight, skips the request
        // but still posts the city lookup below.
        if (this.activity.latitude == 0.0d || this.activity.longitude == 0.0d || this.activity.fetching) {
            Log.e("MyWeatherStationDK", "Location is null or getting xml now");
        } else {
            String request = String.format(MyWeatherStationActivity.weatherUrlFormat, System.getProperty("weather.api", "http://api.worldweatheronline.com/premium/v1"), Double.toString(this.activity.latitude), Double.toString(this.activity.longitude), "YOUR_API_KEY");
            if ("YOUR_API_KEY" == null || "YOUR_API_KEY".equals("")) {
                Log.e("MyWeatherStationDK", "Please use valid API KEY!!");
                return;
            }
            // Set before starting the task so a later location result cannot launch a second
            // fetch.
            this.activity.fetching = true;
            new WeatherFetchTask(this.activity).execute(request);
        }
        this.activity.handler.removeCallbacks(this.activity.cityLookupRunnable);
        this.activity.handler.post(this.activity.cityLookupRunnable);
    }
}
