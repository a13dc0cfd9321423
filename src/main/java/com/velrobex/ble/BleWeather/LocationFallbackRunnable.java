/*
 * UI-thread runnable that shows the default view of the activity held by its location listener.
 */
package com.velrobex.ble.BleWeather;

class LocationFallbackRunnable implements Runnable {
    final LocationUpdateListener outer;

    LocationFallbackRunnable(LocationUpdateListener contextOuter) {
        this.outer = contextOuter;
    }

    @Override
    public void run() {
        this.outer.activity.showDefaultView();
    }
}
