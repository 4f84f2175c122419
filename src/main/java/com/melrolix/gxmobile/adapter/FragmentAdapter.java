/*
 * Pages a fixed list of fragments, with matching titles, through a ViewPager on top of
 * FragmentPagerAdapter. Before the base class instantiates a page, any fragment already held by
 * the FragmentManager under that page's tag is removed, and the removal is executed at once. The
 * base class then builds the page from the list instead of reattaching a cached fragment.
 * Returning POSITION_NONE from getItemPosition makes the pager treat every page as changed on
 * notifyDataSetChanged. The tag is built by calling the base class's private makeFragmentName
 * through reflection.
 */
package com.melrolix.gxmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Indexed by page position in getPageTitle, so it needs at least as many entries as fragments.
     */
    private List<String> titles;
    private FragmentManager fragmentManager;

    public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 先移除FragmentManager中已缓存的同位置Fragment，再重新实例化
        for (int i = 0; i < titles.size(); i++) {
            // Each pass uses the same position. Once the first pass removes the fragment,
            // findFragmentByTag finds nothing, so later passes return early.
            removeFragment(container, position);
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    private void removeFragment(ViewGroup container, int index) {
        String tag = getFragmentTag(container.getId(), index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commit();
        // Running the pending transaction synchronously means the base instantiateItem, which
        // looks up the same tag, no longer finds the removed fragment.
        fragmentManager.executePendingTransactions();
    }

    private String getFragmentTag(int viewPagerId, int fragmentPosition) {
        Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
        String tag = "";
        try {
            Method method = cls.getDeclaredMethod("makeFragmentName", int.class, long.class);
            method.setAccessible(true);
            // makeFragmentName takes the pager's view id and an item id. The position is passed as
            // the item id, which matches FragmentPagerAdapter's default getItemId. Any reflection
            // exception is printed and the initial tag value is returned.
            tag = (String) method.invoke(this, viewPagerId, fragmentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
