/*
 * Inherits GpsListener's handling, so a network fix ends the search identically.
 */
package com.velrobex.ble.BleWeather;

/**
 * A network fix is taken the same way as a GPS fix.
 */
class NetworkListener extends GpsListener {
	NetworkListener(LocationFinder parent) {
		super(parent);
	}
}
