/*
 * Base activity with a fixed startup order: it drops the title bar and locks portrait, then has
 * the subclass create its presenter and attaches the MVP view to it. Only after that does it set
 * the layout, bind the views and call init. On destroy it detaches the presenter before the
 * activity's own teardown runs.
 */
package com.chinamobile.mcloud.common.base.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.chinamobile.mcloud.common.base.mvp.MvpPresenter;
import com.chinamobile.mcloud.common.base.mvp.MvpView;

/**
 * BaseFragmentActivity with a presenter: the subclass makes it in getPresenter(), and it is
 * attached to getMvpView() before the views are bound and detached when the activity goes.
 */
public abstract class BaseActivity<P extends MvpPresenter> extends FragmentActivity {
    public Activity mActivity;

    public Context mContext;

    protected P mPresenter;

    protected abstract int getLayoutRes();// 设置页面layout

    public abstract P getPresenter();

    protected abstract MvpView getMvpView();

    protected abstract void init();// 初始化参数

    protected void bindView() {
    }// 绑定view和事件

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The title feature must be requested before setContentView, which runs below; requesting
        // it afterwards makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
        mPresenter = getPresenter();
        // getPresenter may return null for a screen without a presenter; then both attach and
        // detach are skipped.
        if (mPresenter != null) {
            mPresenter.attachView(getMvpView());
        }
        setContentView(getLayoutRes());
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
        super.onDestroy();
    }
}
