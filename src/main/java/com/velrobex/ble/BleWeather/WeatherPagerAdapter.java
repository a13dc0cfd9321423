package com.velrobex.ble.BleWeather;

import android.app.Fragment;
import android.app.FragmentManager;

public class WeatherPagerAdapter extends android.support.v13.app.h {

    /**
     * Zero until setPageCount is called, so the pager starts with no pages.
     */
    private int pageCount = 0;
    private final FragmentManager fragmentManager;

    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    // -2 means "position none": pages are recreated whenever the data set changes
    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public Fragment a(int position) {
        // Returns a new fragment on every call, bound only to its position.
        return WeatherPageFragment.newInstance(position);
    }

    @Override
    public int b() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The count is stored before c() runs.
        c();
    }

    public int getPageCount() {
        return pageCount;
    }

    // Redraws the page of the station at this position by recreating its view
    public void refreshPage(int position) {
        for (Fragment page : fragmentManager.getFragments()) {
            if (page instanceof WeatherPageFragment && ((WeatherPageFragment) page).pageIndex == position) {
                fragmentManager.beginTransaction().detach(page).commitNowAllowingStateLoss();
                fragmentManager.beginTransaction().attach(page).commitNowAllowingStateLoss();
            }
        }
    }
}
