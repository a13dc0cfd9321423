package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support-v13 pager adapter base (support-v13 is not served): a support-v4
 * PagerAdapter that shows one android.app.Fragment per page through the FragmentManager.
 * Members keep the short names that WeatherPagerAdapter overrides and calls:
 * a(int) the page's fragment, b() the page count, a(Object) the item position, c() notify.
 */
public abstract class h extends android.support.v4.view.PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public h(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public int a(Object object) {
        return POSITION_UNCHANGED;
    }

    public void c() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment page = a(position);
        transaction.add(container.getId(), page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
