package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class DismissRenameListener implements DialogInterface.OnCancelListener {

	final BleEventReceiver outer;
	final String address;
	final String name;
	final byte[] scanRecord;
	final BluetoothDevice device;
	
    DismissRenameListener(BleEventReceiver receiver, String address, String name, byte[] scanRecord, BluetoothDevice device) {
        outer = receiver;
        this.address = address;
        this.name = name;
        this.scanRecord = scanRecord;
        this.device = device;
    }
    
	/**
	 * Back-key cancel behaves like the cancel button: the device is still added if unknown, then
	 * the device is disconnected.
	 */
	@Override
    public void onCancel(DialogInterface dialog) {
        //点击返回键，仍然加入名称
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
