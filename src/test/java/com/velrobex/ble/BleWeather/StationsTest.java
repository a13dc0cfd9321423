/*
 * Drives the main activity with StandInStation adverts delivered to the registered LE scan
 * callbacks. It covers enabling Bluetooth, scan retries, leaving the app, naming new stations,
 * reconnecting, page contents, swiping, the options menu and the pressure history with its chart.
 * Helpers build stations, start the app with chosen remembered addresses, read view text and
 * submit the name dialog. Most steps end in AppLauncher.idle, so queued main-thread work has run
 * before the asserts.
 */
package com.velrobex.ble.BleWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrobex.DKBLEService.DKBLEService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 9: the app with stand-in stations, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    /**
     * Two station addresses; a test that remembers one of them sees its page appear without the
     * naming dialog.
     */
    static final String ATTIC = "C4:7F:51:00:00:02";
    static final String GARDEN = "C4:7F:51:00:00:01";

    /**
     * 24 hourly values rising by a quarter from the start: hours(1000) gives 1000, 1000.25 and so
     * on up to 1005.75.
     */
    static float[] hours(float from) {
        float[] history = new float[24];
        for (int i = 0; i < 24; i++) {
            history[i] = from + i / 4f;
        }
        return history;
    }

    static StandInStation station(String address, String name, float celsius) {
        // A station with the given temperature and fixed readings: humidity 50, pressure 1012.5,
        // battery 60 and the hours(1000) history.
        return new StandInStation(address, name, celsius, 50, 1012.5f, 60, hours(1000));
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    static boolean scanning() {
        // Scanning means at least one LE scan callback is registered with the shadow adapter.
        return !shadowOf(adapter()).getLeScanCallbacks().isEmpty();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ActivityController<MyWeatherStationActivity> started(String... remembered) {
        AppLauncher.bluetoothOn();
        AppLauncher.remember(remembered);
        return AppLauncher.launch();
    }

    static void advertise(StandInStation station) {
        station.advertise();
        AppLauncher.idle();
    }

    static void submitName(MyWeatherStationActivity activity, String typed) {
        ((EditText) activity.alertDialog.findViewById(R.id.newdevicename)).setText(typed);
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
    }

    @Test
    public void bluetoothOffAsksToEnableAndServiceEnablesIt() {
        // Nothing is remembered and Bluetooth is never switched on, so the launch asks the user to
        // enable it.
        AppLauncher.remember();
        ActivityController<MyWeatherStationActivity> main = AppLauncher.launch();
        MyWeatherStationActivity activity = main.get();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        // The adapter is already enabled by the service before any answer arrives.
        assertTrue(adapter().isEnabled());
        // RESULT_OK only shows the bt_turnon toast and keeps the activity; RESULT_CANCELED below
        // shows the bt_notenable toast and finishes it.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.bt_turnon), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.bt_notenable), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedScanIsRetriedTenTimes() {
        MyWeatherStationActivity activity = started().get();
        // Each round stops the scan and reports a failure; rounds 1 to 10 restart scanning, while
        // round 11 does not.
        for (int i = 1; i <= 11; i++) {
            activity.stopBleScan();
            activity.sendBroadcast(new Intent("com.velrobex.DKBLEService.ACTION_SCAN_FAILED"));
            AppLauncher.idle();
            assertEquals("failure " + i, i <= 10, scanning());
        }
        // Giving up also resets the retry count to 0.
        assertEquals(0, MyWeatherStationActivity.scanRetryCount);
    }

    @Test
    public void backAsksBeforeFinishing() {
        MyWeatherStationActivity activity = started().get();
        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the app open; the positive one finishes it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingSavesFinishesAndStopsService() {
        ActivityController<MyWeatherStationActivity> main = started(ATTIC);
        WeatherData.setUseCelsius(false);
        // Pause and stop alone finish the activity and save the known addresses and the unit
        // setting; the service stop is checked only after destroy.
        main.pause().stop();
        assertTrue(main.get().isFinishing());
        // The layout runnable that onCreate queued runs no more: what == 0 matches posted runnables.
        assertFalse(main.get().handler.hasMessages(0));
        android.content.SharedPreferences saved = main.get().getSharedPreferences("saveddevicedata", 0);
        assertTrue(saved.getStringSet("saveddeviceaddresses", null).contains(ATTIC));
        assertFalse(saved.getBoolean("savedtemperaturesetting", true));
        main.destroy();
        assertEquals(DKBLEService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newStationIsNamedOnSubmit() {
        MyWeatherStationActivity activity = started().get();
        StandInStation garden = station(GARDEN, "DK-Weather", 20);
        garden.advertise();
        // runOneTask runs only the first queued task, so the progress dialog and the stopped scan
        // can be checked before the rest of the connection runs.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bt_init), shadowOf(progress).getMessage());
        assertFalse(scanning());
        AppLauncher.idle();
        // After idling, the new address is pending and the name dialog is showing.
        assertTrue(WeatherData.pendingAddresses.contains(GARDEN));
        assertTrue(activity.alertDialog.isShowing());
        submitName(activity, "Garden");
        // Submitting renames the station device itself as well as the page.
        assertEquals("Garden", garden.name);
        assertEquals("Garden", text(activity, R.id.device_name));
        assertEquals(1, activity.pagerAdapter.getPageCount());
    }

    @Test
    public void emptyNameCancelOrBackKeepAdvertisedNameAndDisconnect() {
        MyWeatherStationActivity activity = started().get();
        advertise(station(GARDEN, "DK-Weather", 20));
        // An empty name keeps the advertised name, and scanning resumes.
        submitName(activity, "");
        assertEquals("DK-Weather", text(activity, R.id.device_name));
        assertTrue(scanning());
        advertise(station(ATTIC, "DK-Attic", 20));
        // The negative button and cancelling the dialog behave the same way: the advertised name
        // is kept and scanning resumes, yet each station still gets a page, three in all.
        activity.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLauncher.idle();
        assertEquals("DK-Attic", WeatherData.deviceNameMap.get(ATTIC));
        assertTrue(scanning());
        advertise(station("C4:7F:51:00:00:03", "DK-Shed", 20));
        activity.alertDialog.cancel();
        AppLauncher.idle();
        assertEquals("DK-Shed", WeatherData.deviceNameMap.get("C4:7F:51:00:00:03"));
        assertEquals(3, activity.pagerAdapter.getPageCount());
        assertTrue(scanning());
    }

    @Test
    public void connectingAgainClosesTheEarlierLink() {
        MyWeatherStationActivity activity = started().get();
        StandInStation garden = station(GARDEN, "DK-Weather", 20);
        advertise(garden);
        submitName(activity, "");
        // Pressing the chart button connects again; the earlier link must be closed, leaving one
        // open link out of two.
        activity.findViewById(R.id.btnChart).performClick();
        AppLauncher.idle();
        List<BluetoothGatt> links = shadowOf(garden.device).getBluetoothGatts();
        assertEquals(2, links.size());
        assertTrue(shadowOf(links.get(0)).isClosed());
        assertFalse(shadowOf(links.get(1)).isClosed());
    }

    @Test
    public void cancelledProgressDisconnectsAndScansAgain() {
        MyWeatherStationActivity activity = started().get();
        station(GARDEN, "DK-Weather", 20).advertise();
        // After the first task shows the progress dialog, its positive button cancels the attempt:
        // no name dialog, scanning again and no page.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle();
        assertNull(activity.alertDialog);
        assertTrue(scanning());
        assertEquals(0, activity.pagerAdapter.getPageCount());
    }

    @Test
    public void rememberedStationGetsPageAndLaterAdvertsRefreshIt() {
        MyWeatherStationActivity activity = started(ATTIC).get();
        StandInStation attic = station(ATTIC, "Attic", 20);
        advertise(attic);
        // A remembered station opens no name dialog, and its page fills from the advert.
        assertNull(activity.alertDialog);
        assertEquals("Attic", text(activity, R.id.device_name));
        assertEquals("20.0/68.0", text(activity, R.id.textTemp));
        attic.name = "Loft";
        attic.temperature = 22;
        shadowOf(attic.device).setName("Loft");
        advertise(attic);
        assertEquals("Loft", text(activity, R.id.device_name));
        // A later advert replaces the name and the readings: 22 °C shows with its Fahrenheit value
        // of 71.6.
        assertEquals("22.0/71.6", text(activity, R.id.textTemp));
    }

    @Test
    public void pageShowsReadings() {
        MyWeatherStationActivity activity = started(ATTIC).get();
        advertise(new StandInStation(ATTIC, "Attic", 25, 55, 1013.2f, 20, hours(1000)));
        // Temperature shows as Celsius/Fahrenheit with one decimal, 25 giving 77.0; battery 20
        // shows the low mark, and the page reads as just seen.
        assertEquals("25.0/77.0", text(activity, R.id.textTemp));
        assertEquals("55%", text(activity, R.id.textHum));
        assertEquals("1013.2", text(activity, R.id.btnChart));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_low).getVisibility());
        assertEquals(activity.getString(R.string.title_now), text(activity, R.id.updatetime));
    }

    @Test
    public void swipingShowsAndSelectsThatStation() {
        MyWeatherStationActivity activity = started(ATTIC, GARDEN).get();
        advertise(station(ATTIC, "Attic", 20));
        advertise(station(GARDEN, "Garden", 18));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Swiping to page 1 selects that station and shows its name.
        AppLauncher.idle();
        assertEquals("Garden", text(activity, R.id.device_name));
        assertEquals(1, activity.selectedIndex);
    }

    static View menuItem(MyWeatherStationActivity activity, int id) {
        // Menu items live in a popup opened by the option button, so each lookup opens the popup
        // first.
        activity.findViewById(R.id.option).performClick();
        return activity.popupWindow.getContentView().findViewById(id);
    }

    @Test
    public void optionsMenuEditsNameAndDeletes() {
        MyWeatherStationActivity activity = started(ATTIC).get();
        StandInStation attic = station(ATTIC, "Attic", 20);
        advertise(attic);
        menuItem(activity, R.id.btn_editname).performClick();
        // Editing the name first shows a progress dialog with bt_editname while the app connects.
        assertEquals(activity.getString(R.string.bt_editname),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        AppLauncher.idle();
        submitName(activity, "Loft");
        assertEquals("Loft", attic.name);
        assertEquals("Loft", text(activity, R.id.device_name));
        // Deleting the only station empties the pager and the known addresses, clears the name and
        // shows the scan progress bar again.
        menuItem(activity, R.id.btn_delete).performClick();
        AppLauncher.idle();
        assertEquals(0, activity.pagerAdapter.getPageCount());
        assertTrue(WeatherData.knownAddresses.isEmpty());
        assertEquals("", text(activity, R.id.device_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bleprogressbar).getVisibility());
    }

    @Test
    public void pressureHistoryIsReadAndCharted() {
        ActivityController<MyWeatherStationActivity> main = started(ATTIC);
        MyWeatherStationActivity activity = main.get();
        advertise(station(ATTIC, "Attic", 20));
        activity.findViewById(R.id.btnChart).performClick();
        AppLauncher.idle();
        // Pressing the pressure value reads the station's history into hourlyPressures, matching
        // hours(1000).
        for (int i = 0; i < 24; i++) {
            assertEquals(1000 + i / 4f, WeatherData.hourlyPressures[i], 0.001f);
        }
        ActivityController<ChartActivity> chart = AppLauncher.openChart(main);
        assertEquals(ChartActivity.class.getName(), chart.getIntent().getComponent().getClassName());
        // Clearing the name first shows that closing the chart restores it and resumes scanning.
        activity.showDeviceName("");
        AppLauncher.closeChart(main, chart);
        assertEquals("Attic", text(activity, R.id.device_name));
        assertTrue(scanning());
    }

    @Test
    public void emptyHistoryReplyEndsTheAttempt() {
        MyWeatherStationActivity activity = started(ATTIC).get();
        advertise(station(ATTIC, "Attic", 20));
        activity.setConnecting(true);
        // An empty history reply ends the connecting state and opens no chart.
        activity.sendBroadcast(new Intent("com.velrobex.DKBLEService.ACTION_NOTIFICATION").putExtra("ATMHISTORY", new byte[0]));
        AppLauncher.idle();
        assertFalse(activity.isConnecting());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
