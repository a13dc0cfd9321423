/*
 * Opens the options popup under the option button, building it fresh on each click. Its conversion
 * label shows the current unit, and its three entries get listeners that reach the activity and
 * the popup through this object.
 */
package com.velrobex.ble.BleWeather;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class OptionsMenuListener implements View.OnClickListener {
    final MyWeatherStationActivity activity;

    OptionsMenuListener(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View menu = activity.getLayoutInflater().inflate(R.layout.popupwindow, null);
        // The size is 300 by 500 pixels; the final true makes the popup focusable so it takes key
        // and touch input.
        activity.popupWindow = new PopupWindow(menu, 300,  500, true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView temperature = (TextView)menu.findViewById(R.id.btn_cfconvert);
        // The label names the conversion away from the current unit: c_to_f while Celsius is in
        // use.
        if(WeatherData.isUseCelsius()){
            temperature.setText(R.string.c_to_f);
        }else{
            temperature.setText(R.string.f_to_c);
        }
        temperature.setOnClickListener(new ConvertUnitListener(this));
        TextView connect = (TextView)menu.findViewById(R.id.btn_editname);
        connect.setOnClickListener(new EditNameListener(this));
        TextView delete = (TextView)menu.findViewById(R.id.btn_delete);
        delete.setOnClickListener(new DeleteDeviceListener(this));
        activity.popupWindow.showAsDropDown(activity.optionButton, 0, 0);
    }
}
