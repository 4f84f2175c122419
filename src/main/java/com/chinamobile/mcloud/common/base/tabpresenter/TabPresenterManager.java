/*
 * Runs a set of tab pages: presenters are registered under a tag, shown as pages through the
 * adapter, and switched to by tag. The manager and the adapter share one TabPresenterHashList, so
 * each add is followed by notifyDataSetChanged. A page-change listener calls onHide on the current
 * presenter and onShow on the newly selected one. showingPresenter records the presenter that last
 * received onShow, and finish calls onHide on it.
 */
package com.chinamobile.mcloud.common.base.tabpresenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.huawei.tep.utils.Logger;

public class TabPresenterManager {
    private final String TAG = "TabPresenterManager";
    private TabPresenterHashList presenterList;

    private TabPresenterAdapter adapter;

    private Context context;
    private TabPresenterContainer container;

    private ITabPresenter showingPresenter;

    public TabPresenterManager(@NonNull Context context, @NonNull TabPresenterContainer container) {
        this.context = context;
        this.container = container;
        presenterList = new TabPresenterHashList();

        initUI();
    }

    private void initUI() {
        adapter = new TabPresenterAdapter();
        adapter.setData(presenterList);
        container.setAdapter(adapter);
        // 禁用滚动
        container.setScrollable(false);
        container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                ITabPresenter presenter = presenterList.get(i);
                // Skips an unknown index and a reselection of the presenter already showing, so
                // onShow is not repeated.
                if (presenter != null && presenter != showingPresenter) {
                    if (showingPresenter != null) {
                        showingPresenter.onHide();
                    }
                    showingPresenter = presenter;
                    showingPresenter.onShow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * An empty or duplicate tag, or a null presenter, throws from add before the adapter is
     * notified.
     */
    public void addPresenter(String tag, ITabPresenter presenter) {
        Logger.i(TAG, "addPresenter");
        presenterList.add(tag, presenter);

        // 通知表示数据已经发生了改变
        adapter.notifyDataSetChanged();
    }

    public void showPresenter(String tag) {
        Logger.i(TAG, "showPresenter");
        ITabPresenter presenter = presenterList.get(tag);

        if (presenter == null) {
            Logger.e(TAG, "showPresenter presenter not exist");
            return;
        }

        // 切换展示页时触发滚动监听
        container.setCurrentItem(presenterList.indexOf(presenter));
        // Covers the first show, when the listener has not yet set showingPresenter; if the
        // listener already did, this is skipped, so onShow is not called twice.
        if (null == showingPresenter) {
            showingPresenter = presenter;
            showingPresenter.onShow();
        }
    }

    /**
     * Only hides the presenter; showingPresenter stays set.
     */
    public void finish() {
        Logger.i(TAG, "finish");

        if (showingPresenter != null) {
            showingPresenter.onHide();
        }
    }

    @Nullable
    public ITabPresenter getShowingPresenter() {
        return showingPresenter;
    }

}
