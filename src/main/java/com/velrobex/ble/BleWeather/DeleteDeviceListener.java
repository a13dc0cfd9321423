/*
 * Removes the selected station from the shared WeatherData lists and maps and shrinks the pager by
 * one page. It then updates the name label, or falls back to the scanning spinner when no station
 * is left.
 */
package com.velrobex.ble.BleWeather;

import android.view.View;

class DeleteDeviceListener implements View.OnClickListener {
    final OptionsMenuListener optionsListener;

    DeleteDeviceListener(OptionsMenuListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onClick(View v) {
        if (WeatherData.knownAddresses.size() > 0) {
            // The address is read before knownAddresses.remove, so the three maps can be cleared
            // under the same key.
            String address = WeatherData.knownAddresses.get(optionsListener.activity.selectedIndex);
            WeatherData.stationMap.remove(address);
            WeatherData.deviceNameMap.remove(address);
            WeatherData.scanRecordMap.remove(address);
            WeatherData.knownAddresses.remove(optionsListener.activity.selectedIndex);
            optionsListener.activity.pagerAdapter.setPageCount(optionsListener.activity.pagerAdapter.getPageCount()-1);
            // refreshCount mirrors the page count so that onResume can restore the pager.
            WeatherData.refreshCount = optionsListener.activity.pagerAdapter.getPageCount();
            optionsListener.activity.pageIndicator.notifyDataSetChanged();
            // With one station left, only index 0 is valid, so the selection moves there.
            if(WeatherData.knownAddresses.size() == 1){
                optionsListener.activity.selectedIndex = 0;
            }
            if(WeatherData.knownAddresses.size() > 0){
                String name = optionsListener.activity.getDeviceName(optionsListener.activity.selectedIndex);
                optionsListener.activity.showDeviceName(name);
            }else{
                optionsListener.activity.showDeviceName("");
                optionsListener.activity.showBleProgress();
            }
        }
        optionsListener.activity.popupWindow.dismiss();

    }
}
