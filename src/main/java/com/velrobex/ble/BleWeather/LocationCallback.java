/*
 * Receiver for a location lookup result; the timeout path may pass null.
 */
package com.velrobex.ble.BleWeather;

import android.location.Location;

public abstract class LocationCallback {
    public abstract void onLocationResult(Location location);
}
