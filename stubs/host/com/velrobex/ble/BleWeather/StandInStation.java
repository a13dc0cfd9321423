package com.velrobex.ble.BleWeather;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a Bluetooth LE weather station (a device), played through Robolectric's Bluetooth
 * shadows. It advertises its readings to the registered scan callbacks, answers a GATT connection
 * with the name service FA01/FB13 and the history service FA03/FB30, keeps a name written to it
 * and serves its 24 hourly pressure values three pages of eight at a time.
 */
public class StandInStation {
    static final int PAGES = 3;

    final String address;
    String name;
    float temperature;
    float humidity;
    float pressure;
    int battery;
    final float[] history;
    final BluetoothDevice device;
    private int nextPage;

    StandInStation(String address, String name, float temperature, float humidity, float pressure,
            int battery, float[] history) {
        this.address = address;
        this.name = name;
        this.temperature = temperature;
        this.humidity = humidity;
        this.pressure = pressure;
        this.battery = battery;
        this.history = history;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::answer);
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805F9B34FB");
    }

    /** One advert to every scan running now. */
    void advertise() {
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // Signal strength is always -60 here, where a real scan reports what it measured.
            scan.onLeScan(device, -60, record);
        }
    }

    /**
     * Flags 02 01 06, then manufacturer data FF DE with entries of type, format, high, low:
     * temperature (t + 50) x 32, humidity as the sensor reads it, pressure hPa x 16, battery raw.
     * A reading of 0 hPa is sent as no pressure.
     */
    byte[] scanRecord() {
        ByteBuffer record = ByteBuffer.allocate(22);
        record.put(new byte[] {2, 1, 6, 18, (byte) 0xFF, (byte) 0xDE});
        entry(record, 1, 1, Math.round((temperature + 50) * 32));
        entry(record, 2, 1, humidityRaw());
        entry(record, 3, 2, Math.round(pressure * 16));
        entry(record, 4, 16, battery);
        return record.array();
    }

    private static void entry(ByteBuffer record, int type, int format, int raw) {
        record.put((byte) type).put((byte) format).putShort((short) raw);
    }

    /** The sensor's raw word for this relative humidity: its curve and temperature drift undone. */
    private int humidityRaw() {
        double linear = humidity;
        if (temperature >= 15 && temperature <= 50) {
            linear = (humidity - (temperature - 30) * 0.1973) / (1 + (temperature - 30) * 0.00237);
        }
        double a = 0.00393, b = 0.5992, c = 4.7844 - linear;
        double sensor = (-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a);
        return (int) Math.ceil((sensor + 24) * 16);
    }

    /** History page p: DE, page, total, 00, then eight big-endian words in sixteenths of a hPa. */
    byte[] page(int p) {
        ByteBuffer page = ByteBuffer.allocate(20);
        page.put((byte) 0xDE).put((byte) p).put((byte) PAGES).put((byte) 0);
        for (int i = 0; i < 8; i++) {
            page.putShort((short) Math.round(history[p * 8 + i] * 16));
        }
        return page.array();
    }

    private void answer(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService nameService = new BluetoothGattService(uuid("FA01"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        nameService.addCharacteristic(new BluetoothGattCharacteristic(uuid("FB13"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService historyService = new BluetoothGattService(uuid("FA03"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic historyPage = new BluetoothGattCharacteristic(uuid("FB30"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        historyService.addCharacteristic(historyPage);
        link.addDiscoverableService(nameService);
        link.addDiscoverableService(historyService);
        nextPage = 0;
        historyPage.setValue(page(0));
        link.setGattCallback(new StationLink(link.getGattCallback()));
        // The link comes up once connectGatt has returned, as over the air.
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(address));
    }

    /** Passes GATT events on to the app, keeping a written name and turning history pages. */
    private class StationLink extends BluetoothGattCallback {
        /**
         * Only the four events overridden below reach the app's callback; any other GATT event
         * stops here, because BluetoothGattCallback's own methods do nothing.
         */
        final BluetoothGattCallback app;

        StationLink(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            if (written.getUuid().equals(uuid("FB13"))) {
                name = written.getStringValue(0);
                shadowOf(device).setName(name);
            }
            app.onCharacteristicWrite(gatt, written, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic read, int status) {
            app.onCharacteristicRead(gatt, read, status);
            nextPage = (nextPage + 1) % PAGES;
            read.setValue(page(nextPage));
        }
    }
}
