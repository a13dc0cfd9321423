package com.velrobex.ble.BleWeather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrobex.DKBLEService.DKBLEService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host stand-in: plays Android's part for the app under Robolectric. It starts the launcher
 * activity from the manifest, creates DKBLEService and hands its binder to the activity's bind,
 * runs the main looper, prints what the screen shows and saves a PNG of the window.
 * Run only by the README's start command (mvn test -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Starts the app as Android would; a finishing activity gets no further lifecycle step. */
    static ActivityController<MyWeatherStationActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        DKBLEService service = Robolectric.setupService(DKBLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DKBLEService.class), service.onBind(new Intent(app, DKBLEService.class)));
        ActivityController<MyWeatherStationActivity> controller =
                Robolectric.buildActivity(MyWeatherStationActivity.class).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bluetooth on, as on a phone that has it switched on. */
    static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void run() throws Exception {
        bluetoothOn();
        ActivityController<MyWeatherStationActivity> controller = launch();
        show(controller.get(), "main screen");
    }

    static void show(Activity activity, String title) throws Exception {
        System.out.println("=== " + title);
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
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
