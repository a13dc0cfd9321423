package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class NegativeRenameListener implements DialogInterface.OnClickListener {

	final BleEventReceiver outer;
	final String address;
	final String name;
	final byte[] scanRecord;
	final BluetoothDevice device;
	
	NegativeRenameListener(BleEventReceiver receiver, String address, String name, byte[] scanRecord, BluetoothDevice device) {
	    outer = receiver;
	    this.address = address;
	    this.name = name;
	    this.scanRecord = scanRecord;
	    this.device = device;
	}
	
	/**
	 * Declining the new name still adds an unknown device under its advertised name, then the
	 * device is disconnected.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    //点击cancel，仍然加入名称
	    dialog.dismiss();
	    int index = WeatherData.knownAddresses.indexOf(address);
	    // 如果是新的设备，则加入新的设备
	    if(index == -1) {
	    	// 这里存储该设备加入到列表之中
	    	outer.activity.addDevice(address, name, scanRecord, device);
	    }
	    outer.activity.disconnectDevice();
	}
}
