/*
 * Handles the Cancel button of the activity's progress dialog. It marks the operation cancelled
 * and clears the connecting flag, disconnects when state is 20, resumes scanning and closes the
 * dialog.
 */
package com.velrobex.ble.BleWeather;

import android.content.DialogInterface;

class CancelProgressListener implements android.content.DialogInterface.OnClickListener {
    final MyWeatherStationActivity activity;

    CancelProgressListener(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelled = true;
        if (activity.isConnecting()) {
            activity.setConnecting(false);
        }
        if (activity.state == 20) {
            activity.disconnectDevice();
        }
        activity.startBleScan();
        dialog.dismiss();
    }
}
