/*
 * Records the main layout's size once, after its first layout pass, into the activity's static
 * screenSize array, with index 0 as height and index 1 as width.
 */
package com.velrobex.ble.BleWeather;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyWeatherStationActivity activity;

    LayoutSizeListener(MyWeatherStationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
	public void onGlobalLayout() {
        // Unregistering first makes this a one-shot read.
        this.activity.mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        MyWeatherStationActivity.screenSize[0] = this.activity.mainLayout.getHeight();
        MyWeatherStationActivity.screenSize[1] = this.activity.mainLayout.getWidth();
    }
}
