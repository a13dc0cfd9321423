/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.velrobex.ble.BleWeather;

public final class WeatherReserved {
}
