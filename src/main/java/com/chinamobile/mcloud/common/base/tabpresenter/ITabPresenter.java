package com.chinamobile.mcloud.common.base.tabpresenter;

import android.view.View;

/**
 * One page of a TabPresenterContainer: its view, and when it comes into and goes out of sight.
 */
public interface ITabPresenter {
    void onShow();

    void onHide();

    View getView();
}
