/*
 * Slots of WeatherData's current-conditions string array, indexed by ordinal.
 */
package com.velrobex.ble.BleWeather;

enum CurrentField {
    TEMPC, MAX_MIN_TEMPC, TEMPF, MAX_MIN_TEMPF, WINDSPEED, FEELLIKEC, FEELLIKEF, CHANCE_OF_RAIN, WEEKDAY, CITYNAME
}
