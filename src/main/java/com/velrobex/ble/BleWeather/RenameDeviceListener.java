/*
 * Handles the rename dialog's confirm button for a BLE device: it reads the typed name, sends it
 * to the device, and records it locally, either by adding a new device or by updating the name of
 * a known one.
 */
package com.velrobex.ble.BleWeather;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class RenameDeviceListener implements DialogInterface.OnClickListener {
    final BleEventReceiver owner;
    final View dialogView;
    final String deviceAddress;
    final String deviceName;
    final byte[] advertisement;
    final BluetoothDevice device;

    RenameDeviceListener(BleEventReceiver owner, View dialogView, String deviceAddress, String deviceName, byte[] advertisement, BluetoothDevice device) {
        this.owner = owner;
        this.dialogView = dialogView;
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.advertisement = advertisement;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // findViewById returns null if the dialog view lacks newdevicename, and getText then
        // throws.
        String newDeviceName = ((EditText) this.dialogView.findViewById(R.id.newdevicename)).getText().toString();
        // Empty input keeps the advertised name: an unknown address is still added, then the
        // device is disconnected and no name is written.
        if (newDeviceName.length() == 0) {
            if (WeatherData.knownAddresses.indexOf(this.deviceAddress) == -1) {
                this.owner.activity.addDevice(this.deviceAddress, this.deviceName, this.advertisement, this.device);
            }
            this.owner.activity.disconnectDevice();
            return;
        }
        this.owner.activity.writeDeviceName(newDeviceName);
        // Index -1 means the address is new, so the device is added under the new name and the
        // name map is left untouched here.
        if (WeatherData.knownAddresses.indexOf(this.deviceAddress) == -1) {
            this.owner.activity.addDevice(this.deviceAddress, newDeviceName, this.advertisement, this.device);
            return;
        }
        // A known address gets its map entry replaced and the new name displayed.
        WeatherData.deviceNameMap.remove(this.deviceAddress);
        WeatherData.deviceNameMap.put(this.deviceAddress, newDeviceName);
        this.owner.activity.showDeviceName(newDeviceName);
    }
}
