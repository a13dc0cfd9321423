package com.velrobex.ble.BleWeather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrobex.DKBLEService.DKBLEService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Host stand-in: plays Android's part for the app under Robolectric. It starts the launcher
 * activity from the manifest, creates DKBLEService and hands its binder to the activity's bind,
 * runs the main looper, prints what the screen shows and saves a PNG of the window.
 * Run only by the README's start command (mvn test -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppLauncher {

    /** Starts the app in a new process as Android would; a finishing activity gets no further step. */
    static ActivityController<MyWeatherStationActivity> launch() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        DKBLEService service = Robolectric.setupService(DKBLEService.class);
        // onBind gets a fresh Intent here, before the activity asks; Android calls it on the first
        // bind with the Intent the activity binds with.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DKBLEService.class), service.onBind(new Intent(app, DKBLEService.class)));
        ActivityController<MyWeatherStationActivity> controller =
                Robolectric.buildActivity(MyWeatherStationActivity.class).create();
        // A finishing activity is left in the created state here; Android would go on to destroy
        // it, calling onDestroy without onStart or onResume.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller;
    }

    /** A new process starts with the app's static state as its classes declare it. */
    private static void newProcess() {
        WeatherData.stationMap.clear();
        WeatherData.deviceNameMap.clear();
        WeatherData.scanRecordMap.clear();
        WeatherData.knownAddresses.clear();
        WeatherData.scanRecordCache.clear();
        WeatherData.pendingAddresses.clear();
        WeatherData.lastSeenMap.clear();
        WeatherData.refreshCount = 0;
        WeatherData.savedSelectedIndex = 0;
        MyWeatherStationActivity.weatherLoaded = false;
        MyWeatherStationActivity.scanRetryCount = 0;
        forecastUpdatedAt(0);
    }

    /** Sets when the forecast was last fetched; 0 is never. */
    static void forecastUpdatedAt(long millis) {
        try {
            Field lastUpdate = WeatherData.class.getDeclaredField("lastUpdateMillis");
            lastUpdate.setAccessible(true);
            lastUpdate.setLong(null, millis);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Station addresses that an earlier run of the app saved. */
    static void remember(String... addresses) {
        RuntimeEnvironment.getApplication().getSharedPreferences("saveddevicedata", Context.MODE_PRIVATE)
                .edit().putStringSet("saveddeviceaddresses", new HashSet<>(Arrays.asList(addresses))).commit();
    }

    /**
     * Opens the activity that the main screen started for a result, which pauses the main screen
     * under the dialog-styled chart.
     */
    static ActivityController<ChartActivity> openChart(ActivityController<MyWeatherStationActivity> main) {
        Intent intent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        main.pause();
        ActivityController<ChartActivity> chart = Robolectric.buildActivity(ChartActivity.class, intent).setup();
        idle();
        return chart;
    }

    /** The chart is left: its result goes back to the main screen, which resumes. */
    static void closeChart(ActivityController<MyWeatherStationActivity> main, ActivityController<ChartActivity> chart) {
        chart.get().finish();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // The result data is always passed as null, so only the result code reaches the main
        // screen; Android also delivers the Intent the chart set with setResult.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(chart.get()).getResultCode(), null);
        // The chart is stopped and destroyed before the main screen resumes; Android resumes the
        // main screen right after the chart's onPause and only then stops and destroys the chart.
        chart.pause().stop().destroy();
        main.resume();
        idle();
    }

    /** The phone's place: location providers on, and the address that the geocoder knows there. */
    static void place(double latitude, double longitude, String locality, String countryCode) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(locality);
        address.setCountryCode(countryCode);
        PlaceGeocoder.addresses.add(address);
    }

    /** A GPS fix arrives, and the main looper runs until the forecast fetch has ended (5 s at most). */
    static void fix(Activity activity, double latitude, double longitude) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        awaitForecast((MyWeatherStationActivity) activity);
    }

    static void awaitForecast(MyWeatherStationActivity activity) throws InterruptedException {
        idle();
        for (long end = System.currentTimeMillis() + 5000; activity.fetching && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bluetooth on, as on a phone that has it switched on. */
    static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Reads the stations to play: see stubs/host/stations.txt. */
    static List<StandInStation> readStations(String file, List<String> remembered) throws IOException {
        List<StandInStation> stations = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 8) {
                continue;
            }
            String[] hours = f[7].split(",");
            float[] history = new float[24];
            for (int i = 0; i < 24; i++) {
                history[i] = Float.parseFloat(hours[i]);
            }
            stations.add(new StandInStation(f[1], f[2], Float.parseFloat(f[3]), Float.parseFloat(f[4]),
                    Float.parseFloat(f[5]), Integer.parseInt(f[6]), history));
            if (f[0].equals("remembered")) {
                remembered.add(f[1]);
            }
        }
        return stations;
    }

    @Test
    public void run() throws Exception {
        StandInWeatherService weather = new StandInWeatherService(System.getProperty("forecast", "stubs/host/forecast.txt"));
        System.setProperty("weather.api", System.getProperty("weather.api", weather.base()));
        String[] at = System.getProperty("place", "52.52,13.40,Berlin,DE").split(",");
        double latitude = Double.parseDouble(at[0]);
        double longitude = Double.parseDouble(at[1]);
        place(latitude, longitude, at[2], at[3]);
        bluetoothOn();
        List<String> remembered = new ArrayList<>();
        List<StandInStation> stations = readStations(System.getProperty("stations", "stubs/host/stations.txt"), remembered);
        remember(remembered.toArray(new String[0]));
        ActivityController<MyWeatherStationActivity> main = launch();
        MyWeatherStationActivity activity = main.get();
        System.out.println("--- the phone finds its place: " + latitude + ", " + longitude);
        fix(activity, latitude, longitude);
        show(activity.getWindow().getDecorView(), "main screen");
        for (StandInStation station : stations) {
            System.out.println("--- station " + station.address + " advertises as " + station.name);
            station.advertise();
            idle();
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            if (rename != null && rename.isShowing()) {
                show(rename.getWindow().getDecorView(), "rename dialog");
                String typed = System.getProperty("station.name", "Garden");
                System.out.println("--- typed name: " + typed);
                ((EditText) rename.findViewById(R.id.newdevicename)).setText(typed);
                rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
            }
        }
        show(activity.getWindow().getDecorView(), "stations");
        System.out.println("--- tap the pressure of the page shown");
        activity.findViewById(R.id.btnChart).performClick();
        idle();
        ActivityController<ChartActivity> chart = openChart(main);
        show(chart.get().getWindow().getDecorView(), "pressure history");
        closeChart(main, chart);
        show(activity.getWindow().getDecorView(), "back from the chart");
        System.out.println("--- options menu: convert C/F");
        activity.findViewById(R.id.option).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.btn_cfconvert).performClick();
        show(activity.getWindow().getDecorView(), "forecast converted");
        System.out.println("--- drag the forecast panel down and let go");
        View panel = activity.findViewById(R.id.weather);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 260, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 260, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity.getWindow().getDecorView(), "forecast panel open");
        weather.stop();
    }

    static void show(View root, String title) throws Exception {
        System.out.println("=== " + title);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screen.dir", "target/screens"), title.replace(' ', '_') + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
