/*
 * Handles the unit entry of the options popup. It flips the shared Celsius/Fahrenheit setting and
 * redraws the forecast and current readings in the new unit.
 */
package com.velrobex.ble.BleWeather;

import android.view.View;
import android.widget.LinearLayout;

class ConvertUnitListener implements View.OnClickListener {
    final OptionsMenuListener optionsListener;
    ConvertUnitListener(OptionsMenuListener optionsListener){
        this.optionsListener = optionsListener;
    }    
    @Override
    public void onClick(View v) {
        LinearLayout defaultLayout = (LinearLayout) optionsListener.activity.findViewById(R.id.weatherdefault);
        // Either layout being visible means no weather is on screen yet, so the units stay
        // unchanged and only the popup closes.
        if (optionsListener.activity.weatherProgressLayout.getVisibility() == View.VISIBLE || defaultLayout.getVisibility() == View.VISIBLE) {
            optionsListener.activity.popupWindow.dismiss();
            return;
        }
        // The setting lives in WeatherData, so every screen shares it, and saveDeviceData stores
        // it in onPause.
        WeatherData.toggleUnits();
        optionsListener.activity.showForecast();
        optionsListener.activity.showCurrentWeather();
        optionsListener.activity.popupWindow.dismiss();
    }
}
