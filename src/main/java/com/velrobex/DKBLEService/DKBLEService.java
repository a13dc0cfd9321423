package com.velrobex.DKBLEService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Holds one GATT connection at a time. initialize() must return true before scanning or
 * connecting, because it creates the handler and the scan tasks.
 */
public class DKBLEService extends Service {
	final static String LOG_TAG = DKBLEService.class.getSimpleName();
	// A service that interacts with the BLE device via the Android BLE API.
	final static String ACTION_CONNECTED = "com.velrobex.DKBLEService.ACTION_CONNECTED";
	final static String ACTION_DISCONNECTED = "com.velrobex.DKBLEService.ACTION_DISCONNECTED";
	final static String ACTION_DEVICE_READY = "com.velrobex.DKBLEService.ACTION_DEVICE_READY";
	final static String ACTION_NOTIFICATION = "com.velrobex.DKBLEService.ACTION_NOTIFICATION";
	final static String ACTION_REFRESHED = "com.velrobex.DKBLEService.ACTION_REFRESHED";
	final static String ACTION_SCAN_FAILED = "com.velrobex.DKBLEService.ACTION_SCAN_FAILED";
	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	String deviceAddress;
	BluetoothGatt bluetoothGatt;
	BluetoothDevice bluetoothDevice;
	private BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);
	Handler handler;
	/**
	 * Holds BluetoothProfile state values, which GattEventHandler updates as connection events
	 * arrive.
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	
	/**
	 * Receivers registered with this filter get all six actions, so any new action must be added
	 * here too.
	 */
	public static IntentFilter createActionFilter() {
		// creates an actions IntentFilter
		final IntentFilter intentFilter = new IntentFilter();
		//add actions
		intentFilter.addAction(DKBLEService.ACTION_CONNECTED);
		intentFilter.addAction(DKBLEService.ACTION_DISCONNECTED);
		intentFilter.addAction(DKBLEService.ACTION_DEVICE_READY);
		intentFilter.addAction(DKBLEService.ACTION_NOTIFICATION);
		intentFilter.addAction(DKBLEService.ACTION_REFRESHED);
		intentFilter.addAction(DKBLEService.ACTION_SCAN_FAILED);
		return(intentFilter);
	}
	
	// Broadcasts the action with the device attached
	void broadcastDevice(String action, BluetoothDevice device) {
		final Intent intent = new Intent(action);
		// The extra keys "DEVICE", "SCANRECORD" and "ATMHISTORY" must match the keys receivers
		// read.
		intent.putExtra("DEVICE", device);
		sendBroadcast(intent);
	}
	
	// Broadcasts the action with the device and its scan record attached
	void broadcastScanRecord(String action, BluetoothDevice device,
			byte[] scanRecord) {
		final Intent intent = new Intent(action);
		intent.putExtra("DEVICE", device);
		intent.putExtra("SCANRECORD", scanRecord);
		sendBroadcast(intent);
	}

	// Broadcasts the action with the historic atmospheric pressure record attached
	void broadcastAtmHistory(String action, byte[] history) {
		final Intent intent = new Intent(action);
		intent.putExtra("ATMHISTORY", history);
		sendBroadcast(intent);
	}

	// Writes a string value to the given characteristic without waiting for a response
	private boolean writeCharacteristicValue(UUID serviceUuid, 
			UUID characteristicUuid, String value) {
		// Returns false if the adapter, connection, service or characteristic is missing. True
		// only means the write was started. getService finds nothing until services are
		// discovered, so call this after ACTION_DEVICE_READY.
		boolean success = false;
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.e(LOG_TAG, "BluetoothAdapter not initialized");
		} else {
			BluetoothGattService service = 
		bluetoothGatt.getService(serviceUuid);
			if (service == null) {
				Log.e(LOG_TAG, "no such service uuid to write");
			} else {
				BluetoothGattCharacteristic characteristic = service
						.getCharacteristic(characteristicUuid);
				if (characteristic == null) {
					Log.e(LOG_TAG, "no such service characteristic to write");
				} else {
					// setValue(String) stores the string's UTF-8 bytes.
					characteristic.setValue(value);
					characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					success = bluetoothGatt.writeCharacteristic(characteristic);
					}
			}
		}
		return success;
	}
	
	// Broadcasts a bare intent for the given action
	final void broadcast (String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Returns true when a connection attempt starts. The outcome arrives later in
	 * GattEventHandler.onConnectionStateChange.
	 */
	private boolean connectToAddress(final String address) {
		boolean success = true;
		if (bluetoothAdapter == null || address == null) {
			Log.e(LOG_TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			success = false;
		} else if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			// For the same address with a live client, reconnect the existing object instead of
			// opening a second one.
			if (bluetoothGatt.connect()) {
				connectionState = BluetoothProfile.STATE_CONNECTING;
			} else {
				success = false;
			}
		} else {
			final BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(address);
			if (device == null) {
				Log.e(LOG_TAG, "Device not found.  Unable to connect.");
				success = false;
			} else {
				// An earlier client is closed, so only one is held. autoConnect false makes a direct
				// connection attempt. The address is kept so a later call for the same device takes
				// the reconnect branch.
				if (bluetoothGatt != null) {
					bluetoothGatt.close();
				}
				bluetoothGatt = device.connectGatt(this, false, gattCallback);
				deviceAddress = address;
				connectionState = BluetoothProfile.STATE_CONNECTING;
			}
		}
		return success;
	}
	
	private final BluetoothGattCallback gattCallback = new GattEventHandler(this);

	/**
	 * Disconnection finishes asynchronously. The client object is kept so it can reconnect, until
	 * closeGatt() or a connection through a new client releases it.
	 */
	private void disconnectGatt() {
		if (bluetoothAdapter == null) {
			Log.e(LOG_TAG, "BluetoothAdapter not initialized");
			return;
		} else if (bluetoothGatt == null) {
			Log.e(LOG_TAG, "BluetoothGatt not initialized");
			return;
		} else {
			bluetoothGatt.disconnect();
		}
	}

	private void closeGatt() {
		// Cleared so the next initialize() fetches the manager again.
		bluetoothManager = null;
		if (bluetoothGatt == null) {
			return;
		} else {
			bluetoothGatt.close();
			// Nulled so a later connect opens a new client through connectGatt instead of reusing
			// the closed one.
			bluetoothGatt = null;
		}
	}
	
	// Writes a new name to the device
	public void writeDeviceName (String newName) {
		boolean started = writeCharacteristicValue(BleUuids.primaryServiceUuid, 
				BleUuids.nameCharacteristicUuid, newName);
		if (!started) {
			Log.e(LOG_TAG, "DeviceNameChange error");
		}
	}
	
	private Runnable startScanTask;

	// Restarts scanning after a short delay, or stops it
	public void setScanning(boolean active){
		// Each scan runs for 10 s, then StopScanTask calls back here and waits 100 ms before the
		// next scan. Only setScanning(false) ends this cycle.
		if (!active) {
			stopScan();
		} else {
			// always stop first in case at a scan procedure...
			handler.removeCallbacks(stopScanTask);
			bluetoothAdapter.stopLeScan(scanCallback);
			// An already pending start stays queued, but startScan removes it when the first one
			// runs, so starts never double up.
			handler.postDelayed(startScanTask, 100);
		}
	}

	// Connects to the given device by its address
	public boolean connectDevice (BluetoothDevice device) {
		boolean started = false;
		// A null device, a null address or an empty address returns false without connecting.
		if (device != null) {
			String address = device.getAddress();
			if (address != null) {
				if (!address.equals("")) {
					started = connectToAddress(address);
				}
			}
		}
		return started;
	}

	// Requests a read of the characteristic from the remote device
	public boolean readCharacteristic
			(UUID serviceUuid, UUID characteristicUuid) {
		// Reads complete asynchronously in onCharacteristicRead. False means the read could not be
		// started.
		boolean attempt = false;
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.e(LOG_TAG, "BluetoothAdapter not initialized");
		} else {
			BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
			if (service == null) {
				Log.e(LOG_TAG, " readCharacteristic service not found!");
			} else {
				BluetoothGattCharacteristic characteristic = service
						.getCharacteristic(characteristicUuid);
				if (characteristic == null) {
					Log.e(LOG_TAG, "readCharacteristic characteristic not found!");
				} else {
					attempt = bluetoothGatt.readCharacteristic(characteristic);
				}
			}
		}
		return attempt;
	}

	/**
	 * Must be called on a thread with a Looper, because new Handler() binds to the current
	 * thread's looper. On failure no handler or tasks are created.
	 */
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) 
					getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(LOG_TAG, "Unable to initialize BluetoothManager.");
				return(false);
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
			return(false);
		}
		handler = new Handler();
		startScanTask = new StartScanTask(this);
		stopScanTask = new StopScanTask(this);
		enableAdapterTask = new EnableAdapterTask(this);
		handler.post(enableAdapterTask);
		return true;
	}

	private Runnable stopScanTask;
	Runnable enableAdapterTask;

	/**
	 * Drops a pending start so it cannot fire during this scan. The stop task restarts scanning
	 * after 10000 ms.
	 */
	public void startScan (){
		// try to start scanning; it is restarted after 10 s
		handler.removeCallbacks(startScanTask);
		if (!bluetoothAdapter.startLeScan(scanCallback)) {
			broadcast(ACTION_SCAN_FAILED);
		}
		handler.postDelayed(stopScanTask, 10000);
	}

	public void stopScan (){
		// Removing both tasks is what ends the repeating scan cycle.
		handler.removeCallbacks(stopScanTask);
		handler.removeCallbacks(startScanTask);
		bluetoothAdapter.stopLeScan(scanCallback);
	}

	// Disconnects the device
	public void disconnect () {
		disconnectGatt();
	}

	// Requests the historical atmospheric pressure data
	public void requestAtmPressureHistory() {
		boolean started = readCharacteristic(BleUuids.historyServiceUuid, 
				BleUuids.historyCharacteristicUuid);
		if (!started) {
			Log.e(LOG_TAG, "GetAtmosphericPressureHistoricData error");
		}
	}
	
	// Return Binder object for clients that bind to the Service
	private final IBinder binder = new LocalBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Return our Binder object
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the client when clients unbind, so they must connect again after rebinding.
		closeGatt();
		return super.onUnbind(intent);
	}
	
}
