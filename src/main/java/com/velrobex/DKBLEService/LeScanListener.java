/*
 * Broadcasts ACTION_REFRESHED with the device and raw record for each advertisement that passes
 * ScanRecordParser's discoverable-flag and manufacturer-data check. Signal strength is ignored.
 */
package com.velrobex.DKBLEService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
	final DKBLEService service;
	LeScanListener(final DKBLEService service) {
		this.service = service;
	}
	@Override
	public void onLeScan(BluetoothDevice device, int signal, byte[] scanRecord) {
		if (ScanRecordParser.hasMatchingManufacturerData(scanRecord)) {
			service.broadcastScanRecord(DKBLEService.ACTION_REFRESHED, device, scanRecord);
		}
	}
}
