/*
 * Pager adapter that shows each presenter's view as one page, reading pages from the
 * TabPresenterHashList passed to setData. getCount follows the list size. instantiateItem adds the
 * presenter's view to the container and returns that same view as the page key, and
 * isViewFromObject matches by identity, so the key and the page line up.
 */
package com.chinamobile.mcloud.common.base.tabpresenter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.tep.utils.Logger;

class TabPresenterAdapter extends PagerAdapter {
    private final String TAG = "TabPresenterAdapter";
    private TabPresenterHashList presenterList;

    TabPresenterAdapter() {
    }

    void setData(TabPresenterHashList presenterList) {
        Logger.i(TAG, "setData");
        this.presenterList = presenterList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.i(TAG, "instantiateItem");
        View view = null;
        // With no list or an empty list, nothing is added and null is returned.
        if (null == presenterList || 0 == presenterList.size()) {
            Logger.i(TAG, "instantiateItem empty data");
        } else {
            // A position at or past the size adds nothing; for example, with two presenters,
            // position 2 returns null.
            if (presenterList.size() > position) {
                view = presenterList.get(position).getView();
                container.addView(view);
            } else {
                Logger.i(TAG, "instantiateItem return null");
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.i(TAG, "destroyItem");
        // Removes the same view instance that instantiateItem added for this position.
        container.removeView(presenterList.get(position).getView());
    }

    @Override
    public int getCount() {
        return null == presenterList ? 0 : presenterList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
