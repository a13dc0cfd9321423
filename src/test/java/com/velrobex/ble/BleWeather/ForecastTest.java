/*
 * Runs the main activity against a StandInWeatherService reached through the weather.api system
 * property, with the place set to Berlin's coordinates. Each test launches the app and delivers a
 * fix through AppLauncher.fix. It then checks the forecast shown, the service's request count, the
 * refresh rules for fresh and stale data, unit switching and the dragged forecast panel.
 */
package com.velrobex.ble.BleWeather;

import static com.velrobex.ble.BleWeather.StationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 to 12: the forecast from the stand-in weather service for the phone's place. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    /**
     * Recreated before every test and stopped after it; its requests count is how the tests tell a
     * fetch from a redraw.
     */
    StandInWeatherService service;

    @Before
    public void serve() throws Exception {
        service = new StandInWeatherService("stubs/host/forecast.txt");
        // Points weather.api at the service's base before anything launches.
        System.setProperty("weather.api", service.base());
        AppLauncher.place(52.52, 13.40, "Berlin", "DE");
    }

    @After
    public void stop() {
        service.stop();
        // Cleared so a later test class does not reach a stopped service.
        System.clearProperty("weather.api");
    }

    /**
     * Launches with Bluetooth on and no remembered stations, then delivers a fix at the same
     * coordinates the place lookup was given.
     */
    static ActivityController<MyWeatherStationActivity> withForecast() throws Exception {
        ActivityController<MyWeatherStationActivity> main = StationsTest.started();
        AppLauncher.fix(main.get(), 52.52, 13.40);
        return main;
    }

    static int imageOf(MyWeatherStationActivity activity, int id) {
        // Compares drawables by the resource id Robolectric records when they are created.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void forecastIsFetchedForThePlaceAndShown() throws Exception {
        MyWeatherStationActivity activity = withForecast().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.weatherprogressbar).getVisibility());
        assertEquals("Berlin", text(activity, R.id.textLocation));
        // These expected strings come from stubs/host/forecast.txt, so changing that file means
        // changing them.
        assertEquals("18°C", text(activity, R.id.textTempnow));
        assertEquals("21°C/11°C", text(activity, R.id.textTempHL));
        assertEquals("17°C", text(activity, R.id.textFeel));
        assertEquals("14 kmh", text(activity, R.id.textWind));
        assertTrue(text(activity, R.id.textRain).endsWith("%"));
        assertTrue(text(activity, R.id.textDate).endsWith(WeatherData.getWeekdayName(0)));
        assertEquals("19°/10°", text(activity, R.id.tempday1));
        assertEquals("15°/6°", text(activity, R.id.tempday5));
        assertEquals(WeatherData.getWeekdayName(1), text(activity, R.id.weekday1));
        assertEquals(DrawableIds.weathericong_296d, imageOf(activity, R.id.imageday1));
        // The current icon depends on whether it is daytime when the test runs, so isDaytimeNow
        // picks which of the two variants to expect.
        int current = WeatherData.isDaytimeNow() ? DrawableIds.weathericon_116d : DrawableIds.weathericon_116n;
        assertEquals(current, imageOf(activity, R.id.imageWeather));
        assertEquals(DrawableIds.partly_cloudy,
                shadowOf(activity.findViewById(R.id.weathermain).getBackground()).getCreatedFromResId());
        assertEquals(1, service.requests);
    }

    @Test
    public void freshForecastIsRedrawnWithoutFetching() throws Exception {
        ActivityController<MyWeatherStationActivity> main = withForecast();
        // Pausing and resuming while the data is still fresh redraws the stored forecast; the
        // request count staying at 1 shows there was no second fetch.
        main.pause().resume();
        AppLauncher.idle();
        assertEquals("18°C", text(main.get(), R.id.textTempnow));
        assertEquals(1, service.requests);
    }

    @Test
    public void withoutLocationTheDefaultViewShows() throws Exception {
        MyWeatherStationActivity activity = StationsTest.started().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weatherprogressbar).getVisibility());
        // Waits in real time, up to 21 seconds in 100 ms sleeps with the main looper idled after
        // each, because no fix is ever delivered here; the loop stops early once the default view
        // is visible.
        for (long end = System.currentTimeMillis() + 21000;
                activity.findViewById(R.id.weatherdefault).getVisibility() != View.VISIBLE
                        && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            AppLauncher.idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weatherdefault).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.weatherforecast).getVisibility());
        assertEquals(0, service.requests);
    }

    @Test
    public void refreshButtonFetchesOnlyStaleData() throws Exception {
        MyWeatherStationActivity activity = StationsTest.started().get();
        // Marks the data as just updated, so this refresh has nothing stale to fetch and the
        // temperature stays empty.
        WeatherData.markUpdateTime();
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("", text(activity, R.id.textTempnow));
        AppLauncher.fix(activity, 52.52, 13.40);
        assertEquals("18°C", text(activity, R.id.textTempnow));
        ((android.widget.TextView) activity.findViewById(R.id.textTempnow)).setText("");
        // With the text blanked and the data still fresh, this refresh must redraw 18°C from the
        // stored forecast.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("18°C", text(activity, R.id.textTempnow));
        WeatherData.markUpdateTime();
        // Sixteen minutes old counts as stale: the refresh shows the progress bar, and the next
        // fix causes the second request.
        WeatherRulesTest.updatedMinutesAgo(16);
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weatherprogressbar).getVisibility());
        AppLauncher.fix(activity, 52.52, 13.40);
        assertEquals(2, service.requests);
    }

    @Test
    public void failedFetchLeavesTheNextRefreshFree() throws Exception {
        // Stopped before launch, so the first fetch fails and the progress bar stays up; serve
        // then starts a new service, and the refresh right after it still fetches, so a failed
        // fetch is not recorded as an update.
        service.stop();
        MyWeatherStationActivity activity = withForecast().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weatherprogressbar).getVisibility());
        serve();
        activity.findViewById(R.id.refresh).performClick();
        AppLauncher.fix(activity, 52.52, 13.40);
        assertEquals("18°C", text(activity, R.id.textTempnow));
    }

    @Test
    public void convertSwitchesForecastTemperaturesOnlyWhileShown() throws Exception {
        MyWeatherStationActivity activity = StationsTest.started().get();
        // This first click comes before any forecast is shown and only flips the unit setting to
        // Celsius.
        StationsTest.menuItem(activity, R.id.btn_cfconvert).performClick();
        assertTrue(WeatherData.isUseCelsius());
        AppLauncher.fix(activity, 52.52, 13.40);
        StationsTest.menuItem(activity, R.id.btn_cfconvert).performClick();
        // Forecast values are converted and rounded: 18 °C gives 64.4, shown as 64°F; 21 and 11
        // give 69.8 and 51.8, shown as 70 and 52; 17 gives 62.6, shown as 63.
        assertEquals("64°F", text(activity, R.id.textTempnow));
        assertEquals("70°F/52°F", text(activity, R.id.textTempHL));
        assertEquals("63°F", text(activity, R.id.textFeel));
        assertEquals("66°/50°", text(activity, R.id.tempday1));
        StationsTest.menuItem(activity, R.id.btn_cfconvert).performClick();
        assertEquals("18°C", text(activity, R.id.textTempnow));
    }

    /**
     * Sends a down and then a move at x 10, so the panel sees a drag of toY - fromY pixels.
     */
    static void drag(View panel, float fromY, float toY) {
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    static void release(View panel) {
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        // Advancing the main looper by one second lets the release animation finish before the
        // heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draggingResizesAndReleaseAnimatesOpenOrClosed() throws Exception {
        MyWeatherStationActivity activity = withForecast().get();
        // Lets queued layout work run so the forecast view has its closed height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View panel = activity.findViewById(R.id.weather);
        View forecast = activity.findViewById(R.id.weatherforecast);
        int closed = forecast.getHeight();
        drag(panel, 100, 130);
        assertEquals(closed + 30, forecast.getLayoutParams().height);
        release(panel);
        // Released after growing, the panel animates fully open to screenSize[0] pixels; released
        // after shrinking, it closes to screenSize[0] * 0.853, truncated to an int.
        assertEquals((int) MyWeatherStationActivity.screenSize[0], forecast.getLayoutParams().height);
        assertEquals(R.drawable.forecastopenindicator, imageOf(activity, R.id.dragbutton));
        assertEquals(Color.parseColor("#55333333"), ((ColorDrawable) panel.getBackground()).getColor());
        drag(panel, 130, 100);
        release(panel);
        assertEquals((int) (MyWeatherStationActivity.screenSize[0] * 0.853), forecast.getLayoutParams().height);
        assertEquals(R.drawable.forecastclosedindicator, imageOf(activity, R.id.dragbutton));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) panel.getBackground()).getColor());
    }
}
