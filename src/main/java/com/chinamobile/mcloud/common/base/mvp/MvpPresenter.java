/*
 * Presenter contract for one view type: attach a view, later detach it, both marked to run on the
 * UI thread.
 */
package com.chinamobile.mcloud.common.base.mvp;

import android.support.annotation.UiThread;

public interface MvpPresenter<V extends MvpView> {
    /**
     * 绑定View层
     *
     * @param view
     */
    @UiThread
    void attachView(V view);

    /**
     * 解除绑定View层
     *
     * @param retainInstance
     */
    @UiThread
    void detachView(boolean retainInstance);
}
