package com.velrobex.ble.BleWeather;

/**
 * Sizes WeatherData's weekday-name array; DUMMY holds index 0, which parsing never writes.
 */
enum WeekdayIndex{
	DUMMY, WEEKDAY1, WEEKDAY2, WEEKDAY3, WEEKDAY4, WEEKDAY5
}
