package com.velrobex.ble.BleWeather;

/**
 * Slots of WeatherData's weather-code array: today's code first, then forecast days one to five.
 */
enum WeatherIndex {
    WEATHER_CODE,
    IMAGEDAY1, IMAGEDAY2, IMAGEDAY3, IMAGEDAY4, IMAGEDAY5
}
