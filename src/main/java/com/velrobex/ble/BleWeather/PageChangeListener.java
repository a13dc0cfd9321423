/*
 * Keeps the activity in step with the device pager. When a page is selected, it shows that page's
 * device name and records the position as selectedIndex. Scroll callbacks are ignored.
 */
package com.velrobex.ble.BleWeather;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final MyWeatherStationActivity activity;
	
	PageChangeListener(MyWeatherStationActivity act) {
		activity = act;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        String deviceName = activity.getDeviceName(position);
        activity.showDeviceName(deviceName);
        activity.selectedIndex = position;
	}
}
