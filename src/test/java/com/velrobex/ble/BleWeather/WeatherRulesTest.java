/*
 * Checks WeatherData's forecast rules under Robolectric: the current hourly entry, later days,
 * staleness, the daytime window and drawable lookup. Local time is steered by swapping the JVM
 * default time zone rather than the clock, and restoreZone puts the original zone back after each
 * test. forecast() feeds one fixed XML whose numbers encode day and entry, so each expected string
 * shows which part was read.
 */
package com.velrobex.ble.BleWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules behind the forecast: hour slots, daily slots, freshness, day and night, icon names. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    /**
     * Read when JUnit creates the instance for a test, before that test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes the local clock read hour:minute now, by choosing the time zone. */
    static void localTime(int hour, int minute) throws InterruptedException {
        // Waits out seconds 58 and 59 so the UTC minute read below is still current while the zone
        // is set and the test asserts; a rollover in between would leave local time one minute
        // off.
        while (ZonedDateTime.now(ZoneOffset.UTC).getSecond() > 57) {
            Thread.sleep(500);
        }
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Minutes from UTC to the wanted local time, folded into -719..+720: for 08:00 at 14:20
        // UTC, 480 - 860 = -380, floorMod gives 1060, which is over 720 and becomes -380 again.
        int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute(), 24 * 60);
        if (offset > 12 * 60) {
            offset -= 24 * 60;
        }
        // Builds a custom GMT zone ID from sign, hours and minutes; -380 gives GMT-06:20 and 0
        // gives GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    static void updatedMinutesAgo(long minutes) {
        AppLauncher.forecastUpdatedAt(System.currentTimeMillis() - minutes * 60000);
    }

    /** Three days; hourly entry n has chanceofrain n and weather code 100 + 10 x day + n. */
    static String forecast() {
        // Day d gets a Celsius max of 10 + d and a min of d, but the same 50/32 in Fahrenheit, so
        // only the Celsius strings tell the days apart.
        StringBuilder xml = new StringBuilder("<data><current_condition><weatherCode>113</weatherCode>"
                + "<temp_C>5</temp_C><temp_F>41</temp_F></current_condition>");
        for (int day = 0; day < 3; day++) {
            xml.append("<weather><maxtempC>").append(10 + day).append("</maxtempC><mintempC>").append(day)
                    .append("</mintempC><maxtempF>50</maxtempF><mintempF>32</mintempF>");
            for (int n = 0; n < 8; n++) {
                xml.append("<hourly><weatherCode>").append(100 + 10 * day + n).append("</weatherCode><chanceofrain>")
                        .append(n).append("</chanceofrain></hourly>");
            }
            xml.append("</weather>");
        }
        return xml.append("</data>").toString();
    }

    static String rainAt(int hour, int minute) throws InterruptedException {
        // The zone changes before parsing, so any local hour WeatherData reads afterwards is the
        // chosen one; each call parses afresh.
        localTime(hour, minute);
        WeatherData.parseWeatherXml(forecast(), RuntimeEnvironment.getApplication());
        return WeatherData.getCurrentValue(CurrentField.CHANCE_OF_RAIN.ordinal());
    }

    @Test
    public void currentHourPicksTheSlotAtOrBeforeIt() throws Exception {
        // The expectations fit entry n covering 3n + 2:00 to 3n + 4:59, with hours before 02:00
        // also on entry 0, so 10:59 still reads entry 2 and 23:30 reads entry 7.
        assertEquals("0%", rainAt(0, 30));
        assertEquals("0%", rainAt(2, 0));
        assertEquals("2%", rainAt(8, 0));
        assertEquals("2%", rainAt(10, 59));
        assertEquals("7%", rainAt(23, 30));
        assertEquals("6%", rainAt(22, 0));
    }

    @Test
    public void laterDaysFillTheirOwnSlots() throws Exception {
        WeatherData.parseWeatherXml(forecast(), RuntimeEnvironment.getApplication());
        assertEquals("10°C/0°C", WeatherData.getCurrentValue(CurrentField.MAX_MIN_TEMPC.ordinal()));
        assertEquals("11°/1°", WeatherData.getDailyMinMaxC(1));
        assertEquals("12°/2°", WeatherData.getDailyMinMaxC(2));
        assertEquals("50°/32°", WeatherData.getDailyMinMaxF(2));
        assertEquals(WeatherData.getWeekdayName(2), WeatherData.getDailyWeekday(2));
        // 113 is both the current condition code and day 1's entry 3, while 123 can only be day
        // 2's entry 3 (100 + 20 + 3).
        assertEquals("113", WeatherData.getWeatherCode(0));
        assertEquals("113", WeatherData.getWeatherCode(1));
        assertEquals("123", WeatherData.getWeatherCode(2));
    }

    @Test
    public void forecastIsStaleAfterFifteenMinutes() throws Exception {
        WeatherData.markUpdateTime();
        // The 14 and 16 minute steps bracket the limit; exactly 15 minutes is not checked.
        assertFalse(WeatherData.needsRefresh());
        updatedMinutesAgo(14);
        assertFalse(WeatherData.needsRefresh());
        updatedMinutesAgo(16);
        assertTrue(WeatherData.needsRefresh());
    }

    static boolean daytimeAt(int hour, int minute) throws InterruptedException {
        localTime(hour, minute);
        WeatherData.updateDayNightState();
        return WeatherData.isDaytimeNow();
    }

    @Test
    public void daytimeRunsFromHalfPastSixToHalfPastSix() throws Exception {
        // The pairs pin both edges: daytime runs from 06:30 inclusive to 18:30 exclusive.
        assertFalse(daytimeAt(6, 29));
        assertTrue(daytimeAt(6, 30));
        assertTrue(daytimeAt(12, 0));
        assertTrue(daytimeAt(18, 29));
        assertFalse(daytimeAt(18, 30));
        assertFalse(daytimeAt(2, 0));
    }

    @Test
    public void iconNamesFollowConditionAndDaytime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        daytimeAt(12, 0);
        assertEquals(DrawableIds.sunny, WeatherData.getConditionIconRes(113, context, DrawableIds.class));
        assertEquals(DrawableIds.partly_cloudy, WeatherData.getConditionIconRes(116, context, DrawableIds.class));
        assertEquals(DrawableIds.cloudy, WeatherData.getConditionIconRes(260, context, DrawableIds.class));
        assertEquals(DrawableIds.snow, WeatherData.getConditionIconRes(395, context, DrawableIds.class));
        assertEquals(DrawableIds.rain_d, WeatherData.getConditionIconRes(176, context, DrawableIds.class));
        assertEquals(-1, WeatherData.getConditionIconRes(999, context, DrawableIds.class));
        assertEquals(DrawableIds.weathericon_116d, WeatherData.getWeatherIconRes("116", context, DrawableIds.class));
        // At night the condition and weather icons switch from the d names to the n names, while
        // the glyph is still expected to be the d one.
        daytimeAt(22, 0);
        assertEquals(DrawableIds.rain_n, WeatherData.getConditionIconRes(176, context, DrawableIds.class));
        assertEquals(DrawableIds.weathericon_116n, WeatherData.getWeatherIconRes("116", context, DrawableIds.class));
        assertEquals(DrawableIds.weathericong_116d, WeatherData.getWeatherGlyphRes("116", context, DrawableIds.class));
        assertEquals(ViewIds.textLocation, WeatherData.getResourceIdByName("textLocation", context, ViewIds.class));
        assertEquals(R.id.textLocation, ViewIds.textLocation);
        assertEquals(R.drawable.weathericon_395n, DrawableIds.weathericon_395n);
    }
}
