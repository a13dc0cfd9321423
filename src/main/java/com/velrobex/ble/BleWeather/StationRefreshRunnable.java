/*
 * Runnable that re-lays out the activity's views and then refreshes the layout, in that order.
 */
package com.velrobex.ble.BleWeather;

class StationRefreshRunnable implements Runnable {
    final MyWeatherStationActivity activity;

    StationRefreshRunnable(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.layoutViews();
        this.activity.refreshLayout();
    }
}
