/*
 * Posted runnable that switches the held activity back to its default view when it runs.
 */
package com.velrobex.ble.BleWeather;

class ActivityRefreshRunnable implements Runnable {
    final MyWeatherStationActivity activity;

    ActivityRefreshRunnable(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showDefaultView();
    }
}
