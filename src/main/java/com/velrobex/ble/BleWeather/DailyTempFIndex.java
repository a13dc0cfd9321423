/*
 * Sizes WeatherData's Fahrenheit forecast array; DUMMY holds index 0, which parsing never writes.
 */
package com.velrobex.ble.BleWeather;

enum DailyTempFIndex {
	DUMMY, TEMPFDAY1, TEMPFDAY2, TEMPFDAY3, TEMPFDAY4, TEMPFDAY5
}
