/*
 * Turns broadcasts from the BLE service into activity actions. Scan failures retry the scan a
 * bounded number of times, and a disconnect restarts scanning and closes dialogs. A ready device
 * either has its pressure history requested page by page or gets a rename dialog. Each
 * notification page is decoded into WeatherData.hourlyPressures until all pages are in; then the
 * link is closed and the chart activity opens. Refresh broadcasts update a device's stored name,
 * scan record and last-seen time, or start connecting to it.
 */
package com.velrobex.ble.BleWeather;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;

class BleEventReceiver extends BroadcastReceiver {
	
	final MyWeatherStationActivity activity;

	BleEventReceiver(MyWeatherStationActivity act) {
		super();
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 每当从DKBLEService中获取到广播，都调用此方法
		
        final String action = intent.getAction();
		if ("com.velrobex.DKBLEService.ACTION_SCAN_FAILED".equals(action)) {
            // The first ten failures each restart the scan. On the eleventh the check sees 10, the
            // counter becomes 11 and is then reset to 0 without a restart, so scanning stays
            // stopped until something else starts it.
            if (MyWeatherStationActivity.scanRetryCount++ < 10) {
                activity.startBleScan();
            }
            else {
                MyWeatherStationActivity.scanRetryCount = 0;
            }
		}
		else if ("com.velrobex.DKBLEService.ACTION_CONNECTED".equals(action)) {
            activity.state = 20;
		}
		else if ("com.velrobex.DKBLEService.ACTION_DISCONNECTED".equals(action)) {
			// A dropped link restarts scanning and closes any progress and alert dialog, so
			// nothing from the lost connection stays on screen.
			activity.state = 21;
			activity.startBleScan();
			activity.dismissProgress();
			activity.dismissAlert();
		}
		else if ("com.velrobex.DKBLEService.ACTION_DEVICE_READY".equals(action)) {
		    // While connecting, the first history page is requested, and the hourly buffer and
		    // pagesRead are reset.
		    if (activity.isConnecting()) {
                activity.requestAtmPressureHistory();
                WeatherData.clearHourlyPressures();
                activity.pagesRead = 0;
		    }
		    else {
                activity.dismissProgress();
                // If the user cancelled, the link is dropped and no rename dialog appears.
                if (activity.cancelled) {
                    activity.disconnectDevice();
                }
                else {
                    BluetoothDevice device = ((BluetoothDevice) intent.getExtras().get("DEVICE"));
                    final String deviceName = device.getName();
                    final String deviceAddress = device.getAddress();
                    // The scan record comes from scanRecordCache, not from scanRecordMap, which
                    // the refresh branch writes. A missing entry gives null.
                    final byte[] scanRecord = WeatherData.scanRecordCache.get(deviceAddress);

                    // 弹出修改名称窗口
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    final View newView = inflater.inflate(R.layout.dialogbox_changename, null);
                    builder.setView(newView).setMessage(deviceName).setTitle(R.string.change_device_name)
                            .setPositiveButton(R.string.submit, new RenameDeviceListener(this, newView, deviceAddress, deviceName, scanRecord, device))
                            .setOnCancelListener(new DismissRenameListener(this, deviceAddress, deviceName, scanRecord, device))
                            .setNegativeButton(R.string.cancel, new NegativeRenameListener(this, deviceAddress, deviceName, scanRecord, device));
                    // The dialog is kept on the activity. Its cancel and negative listeners both
                    // add an unknown device under its advertised name and then disconnect.
                    activity.alertDialog = builder.create();
                    activity.alertDialog.show();
                }
		    }
		}
		else if ("com.velrobex.DKBLEService.ACTION_NOTIFICATION".equals(action)) {
            byte[] data = intent.getByteArrayExtra("ATMHISTORY");
            if (data != null && data.length != 0) {
                // Page layout: byte 0 is the 0xDE marker, byte 1 the page number and byte 2 the
                // page total. Byte 3 is skipped, and samples start at byte 4 as big-endian pairs.
                // A packet with another marker changes nothing.
                int marker = data[0] & 0xFF;
                if (marker == 0xDE && data.length > 2) {
                    // Both page fields are signed bytes, so values above 127 come out negative.
                    byte totalPage = data[2];
                    byte currentPage = data[1];
                    // pagesRead counts pages taken so far; pages past the total are not stored.
                    if (activity.pagesRead < totalPage) {
                        int count = 0;
                        for (int i=0; i<data.length; i++) {
                            // The i++ inside and the loop's own i++ step two bytes per sample: i=4
                            // reads bytes 4 and 5, then i=6. A trailing odd byte is ignored.
                            if (i > 3 && i + 1 < data.length) {
                                byte msb = data[i++];
                                byte lsb = data[i];
                                // An all-zero pair is skipped without advancing count, so later
                                // samples move down into its slot and the last slots keep the 0f
                                // set by clearHourlyPressures.
                                if (msb == 0x0 && lsb == 0x0) {
                                    continue;
                                }
                                // Worked example: msb 0x3F and lsb 0x50 give 16208, and 16208/16 =
                                // 1013.0. lsb is masked to stop sign extension; msb is not, so an
                                // msb with its high bit set gives a negative value.
                                float pressure = (msb << 8 | (lsb & 0xFF)) / 16.0f;
                                // Eight samples per page: on page 2 the third non-zero sample goes
                                // to slot 2*8+2 = 18. With 24 slots, pages 0 to 2 fill the buffer,
                                // and the check below drops slots out of range.
                                int slot = (currentPage * 8) + (count++);
                                if (slot >= 0 && slot < WeatherData.hourlyPressures.length) {
                                    WeatherData.hourlyPressures[slot] = pressure;
                                }
                            }
                        }
                        activity.pagesRead++;
                    }
                    // Once every page is counted, the selected index is saved and the chart opens
                    // with REQUEST_CHART.
                    if (activity.pagesRead == totalPage) {
                        activity.setConnecting(false);
                        activity.dismissProgress();
                        activity.disconnectDevice();
                        activity.stopBleScan();
                        WeatherData.savedSelectedIndex = activity.selectedIndex;
                        Intent chartIntent = new Intent(activity.getApplicationContext(), ChartActivity.class);
                        activity.startActivityForResult(chartIntent, MyWeatherStationActivity.REQUEST_CHART);
                    }
                    else {
                        // Not finished yet, so the next page is requested. Its notification
                        // returns through this same branch.
                        activity.requestAtmPressureHistory();
                    }
                }
            }
            else {
                // Missing or empty history data ends the read. Connecting is cleared, progress is
                // closed and the device is disconnected, and the chart does not open.
                activity.setConnecting(false);
                activity.dismissProgress();
                activity.disconnectDevice();
            }
		}
		else if ("com.velrobex.DKBLEService.ACTION_REFRESHED".equals(action)) {
			BluetoothDevice device = (BluetoothDevice) intent.getExtras().get("DEVICE");
			final String deviceAddress = device.getAddress();
			final String deviceName = device.getName();
			byte[] scanRecord = intent.getByteArrayExtra("SCANRECORD");
			boolean currentDevice = activity.isCurrentDevice(deviceAddress);
			if (currentDevice) {
				// index is read before addDevice, so a device added just now still compares as -1
				// against selectedIndex below.
				int index = WeatherData.knownAddresses.indexOf(deviceAddress);
				// 如果是新的设备，则加入新的设备
		        if(index == -1) {
		        	// 这里存储该设备加入到列表之中
		        	activity.addDevice(deviceAddress, deviceName, scanRecord, device);
		        }
		        WeatherData.deviceNameMap.put(deviceAddress, deviceName);
		        WeatherData.scanRecordMap.put(deviceAddress, scanRecord);
		        WeatherData.lastSeenMap.put(deviceAddress, Calendar.getInstance().getTimeInMillis());
		        // Only a refresh of the device on the shown page redraws the indicator, adapter
		        // and page and updates the displayed name.
		        if (index == activity.selectedIndex) {
		            activity.pageIndicator.notifyDataSetChanged();
		            activity.pagerAdapter.notifyDataSetChanged();
		            activity.pagerAdapter.refreshPage(activity.selectedIndex);
		            activity.showDeviceName(deviceName);
		        }
			}
			else {
				// For any other device, scanning stops before the connect is issued. A progress
				// dialog then shows, and the device is recorded through addNewDevice with its scan
				// record.
				activity.stopBleScan();
				activity.connectDevice(device);
				activity.showInitProgress();
				activity.addNewDevice(deviceAddress, scanRecord);
			}
		}
	}
}
