/*
 * Names the five forecast days after a placeholder, so TEMPCDAY1 has ordinal 1.
 */
package com.velrobex.ble.BleWeather;

enum ForecastTempDay {
    DUMMY, TEMPCDAY1, TEMPCDAY2, TEMPCDAY3, TEMPCDAY4, TEMPCDAY5;
}
