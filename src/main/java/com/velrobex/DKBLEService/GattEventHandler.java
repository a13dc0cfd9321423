/*
 * Receives GATT client events for DKBLEService and turns them into the service's shared fields and
 * broadcasts. A connection records the device and state, broadcasts ACTION_CONNECTED, then starts
 * service discovery. A successful discovery broadcasts ACTION_DEVICE_READY with that device. A
 * successful read of the history characteristic broadcasts its bytes. Failed writes, reads and
 * descriptor operations are only logged.
 */
package com.velrobex.DKBLEService;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattEventHandler extends BluetoothGattCallback {
	final DKBLEService service;
	GattEventHandler(final DKBLEService service) {
		super();
		this.service = service;
	}
	@Override
	// Upon connection state change, broadcast the respective BLE state
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// Stored here because onServicesDiscovered later attaches service.bluetoothDevice to
			// the ready broadcast.
			service.bluetoothDevice = gatt.getDevice();
			service.connectionState = BluetoothProfile.STATE_CONNECTED;
			service.broadcast(DKBLEService.ACTION_CONNECTED);
			gatt.discoverServices(); // leads to
												// onServicesDiscovered()
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			service.bluetoothDevice = null;
			// An empty address never equals a real one, so the next connectToAddress call closes
			// the old client and opens a new one instead of reconnecting.
			service.deviceAddress = "";
			service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
			service.broadcast(DKBLEService.ACTION_DISCONNECTED);
		}
	}

	@Override
	// only response after writeCharacteristic
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if (status != BluetoothGatt.GATT_SUCCESS) {
			Log.e(DKBLEService.LOG_TAG, "onCharacteristicWrite ERROR, status is " + status);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Only the history characteristic is forwarded, as ACTION_NOTIFICATION with its raw
			// bytes. A successful read of any other characteristic is dropped.
			if (characteristic.getUuid().equals(
					BleUuids.historyCharacteristicUuid)) {
				service.broadcastAtmHistory(DKBLEService.ACTION_NOTIFICATION,
						characteristic.getValue());
			}
		} else {
			// Unsuccessful attempt.
			Log.e(DKBLEService.LOG_TAG, "onCaracteristicRead Error and status is " + status);
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		if(status != BluetoothGatt.GATT_SUCCESS) {
			Log.e(DKBLEService.LOG_TAG, "onDescriptorWrite ERROR, status is " + status);
		}
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		if(status != BluetoothGatt.GATT_SUCCESS) {
			Log.e(DKBLEService.LOG_TAG, "onDescriptorRead ERROR, status is " + status);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastDevice(DKBLEService.ACTION_DEVICE_READY, service.bluetoothDevice);
		} else {
			Log.e(DKBLEService.LOG_TAG, "onServicesDiscovered received: " + status);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
	}
}
