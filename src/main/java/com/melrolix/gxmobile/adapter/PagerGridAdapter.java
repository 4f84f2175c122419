/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the position's view to
 * the container and returns that view as the page key. isViewFromObject matches pages by identity,
 * and destroyItem removes the view again. State saving and restoring do nothing, so pages are
 * rebuilt from the list.
 */
package com.melrolix.gxmobile.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class PagerGridAdapter extends PagerAdapter {
    List<View> views;

    public PagerGridAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null page object is skipped, so only real views are removed from the container.
        if (object!=null){
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position), 0);
        // Returning the view itself as the key is what lets isViewFromObject compare with ==.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }
}
