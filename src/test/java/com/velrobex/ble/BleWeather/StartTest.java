/*
 * Launches the main activity as the launcher would and checks its first state: remembered stations
 * wait as pending addresses, the saved unit setting is restored, the service is bound and an LE
 * scan is running. Without an adapter, the activity shows a toast and finishes.
 */
package com.velrobex.ble.BleWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** Job 1: start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensMainScreenBindsServiceAndScans() {
        AppLauncher.bluetoothOn();
        AppLauncher.remember(StationsTest.ATTIC);
        // Saved as false, so the app must start in Fahrenheit.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveddevicedata", 0).edit()
                .putBoolean("savedtemperaturesetting", false).commit();
        MyWeatherStationActivity activity = AppLauncher.launch().get();
        // The remembered address is listed as pending before any advert arrives.
        assertEquals(Arrays.asList(StationsTest.ATTIC), WeatherData.pendingAddresses);
        assertFalse(WeatherData.isUseCelsius());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bleprogressbar).getVisibility());
        assertNotNull(activity.findViewById(R.id.indicator));
        assertNotNull(activity.bleService);
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withoutAdapterToastsAndFinishes() {
        // With this set, Robolectric gives the app no default adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MyWeatherStationActivity activity = AppLauncher.launch().get();
        assertTrue(activity.isFinishing());
        assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
    }
}
