/*
 * Feeds the attic station raw advert words and history pages, then checks how its page shows them.
 * It covers dashes and hidden pressure for zero words, N/A humidity below freezing, capped
 * humidity, last-seen text and colours, and which history pages count.
 */
package com.velrobex.ble.BleWeather;

import static com.velrobex.ble.BleWeather.StationsTest.ATTIC;
import static com.velrobex.ble.BleWeather.StationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind a station's page and its pressure history. */
@RunWith(RobolectricTestRunner.class)
public class StationRulesTest {

    /**
     * Starts with the attic remembered and lets it advertise once, so its page exists before any
     * raw advert arrives.
     */
    static MyWeatherStationActivity withAttic() {
        MyWeatherStationActivity activity = StationsTest.started(ATTIC).get();
        StationsTest.advertise(StationsTest.station(ATTIC, "Attic", 20));
        return activity;
    }

    /** An advert of the attic station with these four entries' raw words. */
    static void advert(int temperature, int humidity, int pressure, int battery) {
        // Length 18 counts 0xFF, 0xDE and four 4-byte entries; each entry has two leading bytes
        // followed by a big-endian 16-bit word built from the value's high and low bytes.
        byte[] record = {2, 1, 6, 18, (byte) 0xFF, (byte) 0xDE,
                1, 1, (byte) (temperature >> 8), (byte) temperature, 2, 1, (byte) (humidity >> 8), (byte) humidity,
                3, 2, (byte) (pressure >> 8), (byte) pressure, 4, 16, (byte) (battery >> 8), (byte) battery};
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            // Every registered scan callback receives the advert, with an RSSI of -60.
            scan.onLeScan(adapter.getRemoteDevice(ATTIC), -60, record);
        }
        AppLauncher.idle();
    }

    @Test
    public void missingReadingsShowDashesAndHidePressure() {
        MyWeatherStationActivity activity = withAttic();
        advert(0, 0, 0, 28);
        assertEquals("--", text(activity, R.id.textTemp));
        assertEquals("--", text(activity, R.id.textHum));
        assertEquals(View.GONE, activity.findViewById(R.id.hPa).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.battery_low).getVisibility());
    }

    @Test
    public void humidityBelowFreezingIsNotComputed() {
        MyWeatherStationActivity activity = withAttic();
        // Here the raw temperature word is (celsius + 50) * 32, so 1440 shows -5.0 °C and 23.0 °F;
        // pressure 16208 / 16 gives 1013.0, and battery 27 shows the low mark that 28 hid in the
        // test above.
        advert((50 - 5) * 32, 1600, 16208, 27);
        assertEquals("-5.0/23.0", text(activity, R.id.textTemp));
        assertEquals("N/A", text(activity, R.id.textHum));
        assertEquals("1013.0", text(activity, R.id.btnChart));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_low).getVisibility());
    }

    @Test
    public void humidityIsLinearisedCompensatedAndCapped() {
        MyWeatherStationActivity activity = withAttic();
        // At 30 °C and at 40 °C the same humidity word gives 73% and 76%; a word of 3000 is capped
        // at 99%.
        advert(80 * 32, 1600, 0, 60);
        assertEquals("73%", text(activity, R.id.textHum));
        advert(90 * 32, 1600, 0, 60);
        assertEquals("76%", text(activity, R.id.textHum));
        advert(80 * 32, 3000, 0, 60);
        assertEquals("99%", text(activity, R.id.textHum));
    }

    static void seenMinutesAgo(MyWeatherStationActivity activity, long minutes) {
        WeatherData.lastSeenMap.put(ATTIC, System.currentTimeMillis() - minutes * 60000);
        // refreshPage(0) redraws the only page so that the changed last-seen time is shown.
        activity.pagerAdapter.refreshPage(0);
        AppLauncher.idle();
    }

    static int background(MyWeatherStationActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.updatetime).getBackground()).getColor();
    }

    @Test
    public void lastSeenShowsNowMinutesOrHours() {
        MyWeatherStationActivity activity = withAttic();
        seenMinutesAgo(activity, 1);
        assertEquals("now", text(activity, R.id.updatetime));
        assertEquals(Color.rgb(153, 204, 51), background(activity));
        seenMinutesAgo(activity, 59);
        assertEquals("59 min", text(activity, R.id.updatetime));
        assertEquals(Color.rgb(255, 220, 0), background(activity));
        // 119 minutes shows as 1 h: whole hours, with the remainder dropped.
        seenMinutesAgo(activity, 119);
        assertEquals("1 h", text(activity, R.id.updatetime));
        assertEquals(Color.rgb(255, 51, 51), background(activity));
    }

    static void historyPage(MyWeatherStationActivity activity, int... bytes) {
        byte[] page = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            page[i] = (byte) bytes[i];
        }
        activity.sendBroadcast(new Intent("com.velrobex.DKBLEService.ACTION_NOTIFICATION").putExtra("ATMHISTORY", page));
        AppLauncher.idle();
    }

    @Test
    public void historyPagesAreCountedUpToTheirTotal() {
        MyWeatherStationActivity activity = withAttic();
        // Marked as connecting, as during a history read, before any pages are fed in.
        activity.setConnecting(true);
        WeatherData.clearHourlyPressures();
        // A page starts with a marker, its page index and the page total; a page not led by 0xDE
        // is not counted.
        historyPage(activity, 0xAB, 0, 2, 0, 0x01, 0x90);
        assertEquals(0, activity.pagesRead);
        // Page 1 of 2 gives slot 8 the value 25 and slot 9 the value -1, yet one page out of two
        // does not open the chart.
        historyPage(activity, 0xDE, 1, 2, 0, 0, 0, 0x01, 0x90, 0xFF, 0xF0);
        assertEquals(25f, WeatherData.hourlyPressures[8], 0f);
        assertEquals(-1f, WeatherData.hourlyPressures[9], 0f);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Page 0 brings the count up to the total of 2 and the chart starts; its word 0x3F50 is
        // 16208, and 16208 / 16 = 1013 in slot 0.
        historyPage(activity, 0xDE, 0, 2, 0, 0x3F, 0x50);
        assertEquals(1013f, WeatherData.hourlyPressures[0], 0f);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // An index of 2 lies outside a total of 2, so slot 16 stays 0.
        historyPage(activity, 0xDE, 2, 2, 0, 0x3F, 0x50);
        assertEquals(0f, WeatherData.hourlyPressures[16], 0f);
    }
}
