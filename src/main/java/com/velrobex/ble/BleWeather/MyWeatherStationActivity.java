/*
 * Runs the weather-station screen, which pairs Bluetooth LE stations found by a bound DKBLEService
 * with an online forecast for the phone's position. Stations are kept in the static lists and maps
 * of WeatherData, keyed by address, and each known address gets one pager page; selectedIndex
 * points into knownAddresses. onCreate restores the saved addresses and the unit setting, then
 * posts a delayed startup task. onResume registers the Bluetooth receiver, starts and binds the
 * service, and then either redraws cached weather or starts a location-based fetch. onPause undoes
 * the registration and binding and saves the device list, so the two methods must stay paired.
 * Text and image views are looked up by name strings so that the five forecast days can be filled
 * in a loop.
 */
package com.velrobex.ble.BleWeather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrobex.DKBLEService.DKBLEService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MyWeatherStationActivity extends Activity{
    private static final String SAVED_DATA = "saveddevicedata";
    private static final String SAVED_DEVICES = "saveddeviceaddresses";
    private static final String SAVED_TEMP = "savedtemperaturesetting";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    static final int REQUEST_CHART = 2;
    private static final long BLE_INIT_DELAY = 100L;
    /**
     * Delay in milliseconds, ten seconds, before lookupCityName retries after a failure.
     */
    private static final long UPDATE_ADDRESS_DELAY = 10000L;

    /**
     * Filled from outside this class; layoutViews reads index 1 as the width and index 0 as the
     * height.
     */
    static final float[] screenSize = 
        new float[2];
    static int refreshCount = 0;
    static int scanRetryCount = 0;
    /**
     * Takes four strings in order: a base address, two query values joined by a comma, and a key;
     * the query asks for six days in XML.
     */
    static String weatherUrlFormat = "%s/weather.ashx?q=%s,%s&format=xml&num_of_days=6&key=%s";
    /**
     * Set once current weather has been drawn. onResume redraws the cached weather instead of
     * fetching again only when this is true and WeatherData reports no refresh is needed.
     */
    static boolean weatherLoaded = false;
    AlertDialog alertDialog;
    private BluetoothAdapter bluetoothAdapter;
    Handler handler;
    RelativeLayout forecastLayout;
    RelativeLayout mainLayout;
    LinearLayout daysLayout;

    LinearLayout weatherLayout;
    LinearLayout weatherProgressLayout;
    LinearLayout bleProgressLayout;

    /**
     * Index into WeatherData.knownAddresses, and so into the pager pages, of the station that the
     * options menu acts on.
     */
    int selectedIndex;

    private String locationProvider;

    private LocationManager locationManager;
    double latitude;
    double longitude;
    ImageButton optionButton;
    PopupWindow popupWindow;
    private ProgressDialog progressDialog;
    /**
     * When this is 20, cancelling the progress dialog also disconnects the device (see
     * CancelProgressListener).
     */
    public int state = 21;

    /**
     * Posted by showLocationName when no city name is known; lookupCityName queues it again after
     * a failed lookup.
     */
    Runnable cityLookupRunnable = new ActivityRunnable(this);
    Context appContext = null;
    /**
     * Stays null until the service connection delivers it, so the BLE helper methods below check
     * it before each use.
     */
    DKBLEService bleService = null;
    
    private ServiceConnection serviceConnection = new BleServiceConnection(this);

    WeatherPagerAdapter pagerAdapter = null;
    CirclePageIndicator pageIndicator = null;
    /**
     * Set by CancelProgressListener and reset each time a progress dialog is shown.
     */
    boolean cancelled = false;
    private boolean connecting = false;
    int pagesRead = 0;

    private BroadcastReceiver bluetoothReceiver = new BleEventReceiver(this);
    /**
     * Cleared by WeatherFetchTask after it handles a result.
     */
    boolean fetching = false;

    LocationCallback locationCallback = new LocationUpdateListener(this);

    /**
     * Resolves the view id from its name through WeatherData.getResourceIdByName against ViewIds,
     * so callers can build names such as "imageday3" in a loop.
     */
    private void setImageResource(String viewId, int imageResId) {
        ImageView imageView = (ImageView) findViewById(
                WeatherData.getResourceIdByName(viewId, appContext, ViewIds.class));
        imageView.setImageResource(imageResId);
    }

    /**
     * Uses the same name-based lookup as setImageResource, but for text views.
     */
    private void setTextView(String viewId, String viewText) {
        TextView textView = (TextView) findViewById(
                WeatherData.getResourceIdByName(viewId, appContext, ViewIds.class));
        textView.setText(viewText);
    }


    /**
     * Shows the placeholder layout and removes the forecast container from the layout;
     * showWeatherView does the reverse.
     */
    void showDefaultView() {
        LinearLayout defaultLayout = (LinearLayout) findViewById(R.id.weatherdefault);
        RelativeLayout forecastLayout = (RelativeLayout) findViewById(R.id.weatherforecast);
        defaultLayout.setVisibility(View.VISIBLE);
        forecastLayout.setVisibility(View.GONE);
    }

    void showWeatherView() {
        LinearLayout defaultLayout = (LinearLayout) findViewById(R.id.weatherdefault);
        RelativeLayout forecastLayout = (RelativeLayout) findViewById(R.id.weatherforecast);
        defaultLayout.setVisibility(View.GONE);
        forecastLayout.setVisibility(View.VISIBLE);
    }

    void showForecastView() {
        hideWeatherProgress();
        daysLayout.setVisibility(View.VISIBLE);
        weatherLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the forecast rows keep their space while the spinner
     * shows.
     */
    void hideForecastView() {
        showWeatherProgress();
        daysLayout.setVisibility(View.INVISIBLE);
        weatherLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * This spinner stands for "no station yet"; addDevice and onResume hide it once a station
     * exists.
     */
    void showBleProgress() {
        bleProgressLayout.setVisibility(View.VISIBLE);
    }

    private void hideBleProgress() {
        bleProgressLayout.setVisibility(View.GONE);
    }

    private void showWeatherProgress() {
        weatherProgressLayout.setVisibility(View.VISIBLE);
    }

    private void hideWeatherProgress() {
        weatherProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Reuses one ProgressDialog. Because it is not cancelable, it closes only through its Cancel
     * button (handled by CancelProgressListener) or through dismissProgress.
     */
    void showInitProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        cancelled = false;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String displayMsg = this.getResources().getString(R.string.bt_init);
        progressDialog.setMessage(displayMsg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setButton(this.getResources().getString(R.string.cancel), new CancelProgressListener(this));
        progressDialog.show();
    }

    public void showDeviceName(String device) {
        TextView textName = (TextView) findViewById(R.id.device_name);
        textName.setText(device);
    }

    /**
     * Same dialog setup as showInitProgress with the rename message, so the two share
     * progressDialog and the cancelled flag.
     */
    public void showEditNameDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        cancelled = false;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String displayMsg = this.getResources().getString(R.string.bt_editname);
        progressDialog.setMessage(displayMsg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setButton(this.getResources().getString(R.string.cancel), new CancelProgressListener(this));
        progressDialog.show();
    }

    /**
     * Both dismiss helpers do nothing when no dialog was created.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    
    

    void requestAtmPressureHistory() {
        bleService.requestAtmPressureHistory();
    }
    
    /**
     * Returns the raw scan record stored for the station at that index in knownAddresses.
     */
    public byte[] getDeviceData(int index) {
        String address = WeatherData.knownAddresses.get(index);
        return WeatherData.scanRecordMap.get(address);
    }

    /**
     * Registers a station in every WeatherData map under its address and adds a pager page. The
     * name label is set only when the list was empty before this call.
     */
    void addDevice(String address, String name, byte[] scanRecord, BluetoothDevice device) {
        if(WeatherData.knownAddresses.isEmpty()){
            showDeviceName(name);
        }
        WeatherData.stationMap.put(address, device);
        WeatherData.knownAddresses.add(address);
        WeatherData.deviceNameMap.put(address, name);
        WeatherData.scanRecordMap.put(address, scanRecord);
        // The time the station was last seen is stored in milliseconds since the epoch.
        WeatherData.lastSeenMap.put(address, Calendar.getInstance().getTimeInMillis());
        pagerAdapter.setPageCount(pagerAdapter.getPageCount()+1);
        // Keeping refreshCount equal to the page count lets onResume restore the pager.
        WeatherData.refreshCount = pagerAdapter.getPageCount();
        pageIndicator.notifyDataSetChanged();
        hideBleProgress();
    }
    
    /**
     * Unlike addDevice, this only records the address in pendingAddresses, the list saveDeviceData
     * persists, and caches its scan record.
     */
    void addNewDevice(String address, byte[] scanRecord) {
        WeatherData.pendingAddresses.add(address);
        WeatherData.scanRecordCache.put(address, scanRecord);
    }

    /**
     * True when the address is in pendingAddresses, the list that is saved across launches.
     */
    boolean isCurrentDevice(String address) {
        return WeatherData.pendingAddresses.indexOf(address) != -1;
    }

    void writeDeviceName(String name) {
        bleService.writeDeviceName(name);
    }

    private void setupLayoutListener() {
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutSizeListener(this));
    }

    /**
     * Splits the screen height between the parts. For a height of 1000 and a width of 600, the
     * forecast and weather layouts get 600 by 853 and the days strip 600 by 147, so the strip plus
     * the weather area fill the height.
     */
    void layoutViews() {
        RelativeLayout.LayoutParams forecastLayoutParams = 
                new RelativeLayout.LayoutParams((int)(screenSize[1]), (int)(screenSize[0]*0.853));
        forecastLayout.setLayoutParams(forecastLayoutParams);
        
        RelativeLayout.LayoutParams weatherLayoutParams = 
                new RelativeLayout.LayoutParams((int)(screenSize[1]), (int)(screenSize[0]*0.853));
        weatherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        weatherLayout.setLayoutParams(weatherLayoutParams);
      
        RelativeLayout.LayoutParams daysLayoutParams = 
                new RelativeLayout.LayoutParams((int)(screenSize[1]), (int)(screenSize[0]*0.147));
        daysLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Keeps the days strip above the weather area, which is pinned to the bottom.
        daysLayoutParams.addRule(RelativeLayout.ABOVE, weatherLayout.getId());
        daysLayout.setLayoutParams(daysLayoutParams);
    }

    private void setupButtons() {
        ImageButton refreshButton = (ImageButton) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new WeatherClickListener(this));

        optionButton = (ImageButton) findViewById(R.id.option);
        optionButton.setOnClickListener(new OptionsMenuListener(this));
    }

    /**
     * Page counts are set afterwards by addDevice, DeleteDeviceListener and onResume, each
     * followed by notifyDataSetChanged on the indicator.
     */
    private void setupPager() {
        pagerAdapter = new WeatherPagerAdapter(getFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(pager);
        pageIndicator.setSnap(true);
        pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
    }

    void refreshLayout() {
        forecastLayout.invalidate();

        // Installs a new drag listener on the weather area on every call.
        weatherLayout.setOnTouchListener(new DragTouchListener(this));
    }

    final void showDate() {
        setTextView("textDate", WeatherData.getCurrentValue(
                CurrentField.WEEKDAY.ordinal()));
    }

    /**
     * Fills days 1 to 5. For i = 3, the views "tempday3", "weekday3" and "imageday3" get that
     * day's min/max text, weekday and glyph. Only the temperature text depends on the unit
     * setting.
     */
    final void showForecast() {
        if (WeatherData.isUseCelsius()) {
            for (int i = 1; i < 6; i++) {
                setTextView("tempday" + i, WeatherData.getDailyMinMaxC(i));
                setTextView("weekday" + i, WeatherData.getDailyWeekday(i));
                setImageResource("imageday" + i, WeatherData.getWeatherGlyphRes(
                        WeatherData.getWeatherCode(i), appContext, DrawableIds.class));
            }
        }
        else {
            for (int i = 1; i < 6; i++) {
                setTextView("tempday" + i, WeatherData.getDailyMinMaxF(i));
                setTextView("weekday" + i, WeatherData.getDailyWeekday(i));
                setImageResource("imageday" + i, WeatherData.getWeatherGlyphRes(
                        WeatherData.getWeatherCode(i), appContext, DrawableIds.class));
            }
        }
    }

    final void showCurrentWeather() {
        setImageResource("imageWeather", WeatherData.getWeatherIconRes(
                WeatherData.getWeatherCode(WeatherIndex.WEATHER_CODE.ordinal()), appContext, DrawableIds.class));
        setTextView("textWind", WeatherData.getCurrentValue(
                CurrentField.WINDSPEED.ordinal()));
        setTextView("textRain", WeatherData.getCurrentValue(
                CurrentField.CHANCE_OF_RAIN.ordinal()));

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.weathermain);
        // Integer.parseInt throws NumberFormatException if the weather code is not numeric text.
        int weatherCode = Integer.parseInt(
                WeatherData.getWeatherCode(WeatherIndex.WEATHER_CODE.ordinal()));
        // The background follows the weather code parsed as a number through getConditionIconRes,
        // while the icon above passes the same code as text.
        mainLayout.setBackgroundResource(WeatherData.getConditionIconRes(
                weatherCode, appContext, DrawableIds.class));

        if (WeatherData.isUseCelsius()) {
            setTextView("textTempnow", WeatherData.getCurrentValue(
                    CurrentField.TEMPC.ordinal()));
            setTextView("textTempHL", WeatherData.getCurrentValue(
                    CurrentField.MAX_MIN_TEMPC.ordinal()));
            setTextView("textFeel", WeatherData.getCurrentValue(
                    CurrentField.FEELLIKEC.ordinal()));
        }
        else {
            setTextView("textTempnow", WeatherData.getCurrentValue(
                    CurrentField.TEMPF.ordinal()));
            setTextView("textTempHL", WeatherData.getCurrentValue(
                    CurrentField.MAX_MIN_TEMPF.ordinal()));
            setTextView("textFeel", WeatherData.getCurrentValue(
                    CurrentField.FEELLIKEF.ordinal()));
        }

        // Lets onResume reuse this data instead of fetching again.
        weatherLoaded = true;
    }

    /**
     * Writes pendingAddresses as a string set, so order and duplicates are not kept. commit writes
     * synchronously, so the data is stored before onPause goes on to unbind.
     */
    private void saveDeviceData() {
        SharedPreferences pref = getSharedPreferences(SAVED_DATA, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(SAVED_DEVICES,
                new HashSet<String>(WeatherData.pendingAddresses));
        editor.putBoolean(SAVED_TEMP, WeatherData.isUseCelsius());
        editor.commit();
    }

    /**
     * startService keeps the service running after onPause unbinds it. bindService connects it
     * through serviceConnection, and onDestroy stops it.
     */
    private void startBleService() {
        Intent btServiceIntent = new Intent(this, DKBLEService.class);
        startService(btServiceIntent);
        bindService(btServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * A network that is still connecting counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the allowed-provider setting as text and returns false when it is missing or empty.
     * Otherwise it picks the network provider if that name appears in the text, else the best
     * provider for default criteria, including disabled ones.
     */
    private boolean initLocationProvider() {
        boolean providerReady = false;

        String providers = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (providers == null || providers.equals("")) {
            return providerReady;
        }

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        else {
            Criteria cri = new Criteria();
            locationProvider = locationManager.getBestProvider(cri, false);
        }

        providerReady = true;
        return providerReady;
    }

    /**
     * Shows the weather container with its spinner, then asks LocationFinder for a position; the
     * result arrives through locationCallback.
     */
    final void requestWeather() {
        showWeatherView();
        hideForecastView();
        new LocationFinder().requestLocation(this, locationCallback);
    }

    /**
     * A known city is shown at once; otherwise one lookup is queued, replacing any that is
     * pending.
     */
    final void showLocationName() {
        String city = WeatherData.getCurrentValue(CurrentField.CITYNAME.ordinal());
        if (city != null && !city.equals("")) {
            setTextView("textLocation", city);
        }
        else {
            handler.removeCallbacks(cityLookupRunnable);
            handler.post(cityLookupRunnable);
        }
    }

    /**
     * Makes two geocoder passes. The first finds the country of the position; if it differs from
     * the country of the device locale, the second pass asks for English names. For example, a
     * German locale at a French position compares "fr" with "de", so the locality comes back in
     * English.
     */
    public boolean lookupCityName() {
        String cityName;

        try {
            Locale locale = Locale.getDefault();
            Geocoder geocoder = new Geocoder(getApplicationContext(), locale);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (locale.getCountry().toLowerCase().equals(
                    addresses.get(0).getCountryCode().toLowerCase())) {
                geocoder = new Geocoder(getApplicationContext(), locale);
            }
            else {
                geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
            }

            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            cityName = addresses.get(0).getLocality();
            // A found city cancels queued retries, is stored in WeatherData and shown, and the
            // method returns true.
            if (cityName != null && !cityName.equals("")) {
                handler.removeCallbacks(cityLookupRunnable);
                cityName = addresses.get(0).getLocality();
                WeatherData.setCityName(cityName);
                setTextView("textLocation", cityName);
                return true;
            }
            else {
                // An empty locality posts ActivityRefreshRunnable on the UI thread and falls
                // through to return false.
                runOnUiThread(new ActivityRefreshRunnable(this));
            }
        } 
        catch (Exception e) {
            // Any failure, including an empty address list at index 0, queues another lookup after
            // UPDATE_ADDRESS_DELAY.
            e.printStackTrace();
            handler.removeCallbacks(cityLookupRunnable);
            handler.postDelayed(cityLookupRunnable, UPDATE_ADDRESS_DELAY);
        }
        return false;
    }

    /**
     * Posted from onCreate after BLE_INIT_DELAY, which is 100 ms.
     */
    private final Runnable startupRunnable = new StationRefreshRunnable(this);

    public void refreshIndicator() {
        pageIndicator.notifyDataSetChanged();
    }

    public String getDeviceName(int index) {
        String address = WeatherData.knownAddresses.get(index);
        return WeatherData.deviceNameMap.get(address);
    }

    /**
     * These four BLE helpers do nothing until the service is bound.
     */
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        if (bleService != null) {
            bleService.connectDevice(bluetoothDevice);
        }
    }

    public void disconnectDevice() {
        if (bleService != null) {
            bleService.disconnect();
        }
    }

    public void startBleScan() {
        if (bleService != null) {
            bleService.startScan();
        }
    }

    public void stopBleScan() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connect) {
        this.connecting = connect;
    }

    /**
     * If the user refuses to enable Bluetooth, the activity finishes. Back from the chart, the
     * saved station's name is shown and scanning resumes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case REQUEST_ENABLE_BT:
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.bt_turnon, Toast.LENGTH_SHORT).show();
            } 
            else {
                Log.e("MyWeatherStationDK", "BT not enabled");
                Toast.makeText(this, R.string.bt_notenable, Toast.LENGTH_SHORT).show();
                finish();
            }
            break;
        case REQUEST_CHART:
            if (resultCode == RESULT_OK) {
                // The name shown is that of WeatherData.savedSelectedIndex, not selectedIndex.
                showDeviceName(getDeviceName(WeatherData.savedSelectedIndex));
                startBleScan();
            }
            break;          
        default:
            Log.e("MyWeatherStationDK", "wrong requst Code");
            break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of closing the screen; the yes, no and cancel
        // outcomes go to the listener classes passed here.
        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.popup_title)
            .setMessage(R.string.popup_message)
            .setPositiveButton(R.string.popup_yes, 
                    new FinishOnClickListener(this))
            .setNegativeButton(R.string.popup_no, new NoOpClickListener(this))
            .setOnCancelListener(new DismissOnCancelListener(this))
            .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        SharedPreferences pref = getSharedPreferences(SAVED_DATA, MODE_PRIVATE);
        Set<String> addressSet = pref.getStringSet(SAVED_DEVICES, null);

        // The saved set replaces pendingAddresses only when one exists; otherwise the list is left
        // as it is.
        if (addressSet != null) {
            WeatherData.pendingAddresses = new ArrayList<String>(addressSet);
        }

        // Celsius is the default when nothing was saved.
        boolean useCelsius = pref.getBoolean(SAVED_TEMP, true);
        WeatherData.setUseCelsius(useCelsius);

        appContext = getApplicationContext();
        
        // Bluetooth LE Initialize.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the activity finishes and the rest of the setup is skipped,
        // so fields such as handler and pagerAdapter stay null.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

            mainLayout = (RelativeLayout) findViewById(R.id.weathermain);
            forecastLayout = (RelativeLayout) findViewById(R.id.weatherforecast);
            daysLayout = (LinearLayout) findViewById(R.id.days);
            weatherLayout = (LinearLayout) findViewById(R.id.weather);
            weatherProgressLayout = (LinearLayout) findViewById(R.id.weatherprogressbar);
            bleProgressLayout = (LinearLayout) findViewById(R.id.bleprogressbar);

            setupLayoutListener();
            handler = new Handler();
            // Removing first keeps a single startup run queued.
            handler.removeCallbacks(startupRunnable);
            handler.postDelayed(startupRunnable, BLE_INIT_DELAY);
            setupPager();
            setupButtons();
            showBleProgress();
            // Coordinates start at zero until a location arrives.
            longitude  = 0.0;
            latitude = 0.0;
        }
    }

    @Override
    public void onDestroy() {
        Intent btServiceIntent = new Intent(this, DKBLEService.class);
        stopService(btServiceIntent);
        // Resetting savedSelectedIndex makes later name restores start from the first station.
        WeatherData.savedSelectedIndex = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes what onResume set up: the receiver, then saves the state, then releases the
        // binding.
        unregisterReceiver(bluetoothReceiver);
        saveDeviceData();
        unbindService(serviceConnection);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter comes from the service, so the receiver gets its broadcasts only while the
        // screen is in front.
        registerReceiver(bluetoothReceiver, DKBLEService.createActionFilter());

        // A disabled adapter opens the system enable request; if the user refuses,
        // onActivityResult finishes the activity.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        startBleService();

        // A positive refreshCount means stations survived in the static WeatherData of this
        // process, so the pager and the name are restored without waiting for a scan.
        if(WeatherData.refreshCount>0){
            pagerAdapter.setPageCount(WeatherData.refreshCount);
            pageIndicator.notifyDataSetChanged();
            showDeviceName(getDeviceName(WeatherData.savedSelectedIndex));
            hideBleProgress();
        }

        // Weather is handled only when both a network and a location provider are available.
        // Cached data is redrawn while it is still fresh; otherwise requestWeather starts a new
        // lookup.
        if (isNetworkAvailable() && initLocationProvider()) {
            if (!WeatherData.needsRefresh() && weatherLoaded) {
                if (weatherLoaded) {
                    showWeatherView();
                    showLocationName();
                    showDate();
                    showForecast();
                    showCurrentWeather();
                    showForecastView();
                }
                else {
                    showWeatherView();
                    hideForecastView();
                }
            }
            else {
                requestWeather();
            }
        }
        else {
            Log.e("MyWeatherStationDK", "onResume - Wifi or GPS not enabled yet");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Leaving the foreground ends the activity: scanning stops, queued runnables are dropped, and
     * finish() is called unless the activity is already finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopBleScan();
        // Passing null removes every queued runnable, including the startup task and city lookups.
        handler.removeCallbacksAndMessages(null);
        if(!isFinishing()){
            finish();
        }
    }
}
