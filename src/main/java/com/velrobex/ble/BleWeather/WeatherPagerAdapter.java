package com.velrobex.ble.BleWeather;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Zero until setPageCount is called, so the pager starts with no pages.
     */
    private int pageCount = 0;
    private final FragmentManager fragmentManager;

    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    // Pages are recreated whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on every call, bound only to its position.
        return WeatherPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The count is stored before notifyDataSetChanged() runs.
        notifyDataSetChanged();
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
