/*
 * Downloads forecast XML off the main thread from the URL passed as the first parameter. Back on
 * the main thread, it parses the XML into WeatherData and redraws the activity, or leaves the
 * loading view up when nothing came back.
 */
package com.velrobex.ble.BleWeather;

import android.os.AsyncTask;

class WeatherFetchTask extends AsyncTask<String, Void, String> {
    final MyWeatherStationActivity activity;
    WeatherFetchTask(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return new WeatherApiClient().fetchXml(params[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Day/night state is updated before the result is checked, so it changes even when the
        // fetch returned nothing.
        WeatherData.updateDayNightState();
        try {
            // An empty result keeps the container visible with its spinner, and fetching is
            // cleared before the early return.
            if (result.equals("") || result == null) {
                activity.showWeatherView();
                activity.hideForecastView();
                activity.fetching = false;
                return;
            }
            else {
                WeatherData.parseWeatherXml(result, activity.appContext);
                activity.showLocationName();
                activity.showDate();
                activity.showForecast();
                activity.showCurrentWeather();
                activity.showForecastView();
                MyWeatherStationActivity.weatherLoaded = true;
                // Records the time of this successful update in WeatherData.
                WeatherData.markUpdateTime();
            }
        } 
        catch (NullPointerException e) {
            // A NullPointerException during parsing or drawing is only printed; fetching is still
            // cleared below.
            e.printStackTrace();
        }

        activity.fetching = false;
    }
}
