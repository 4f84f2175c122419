/*
 * Base activity whose onCreate sets a window with no title bar and portrait orientation, inflates
 * the subclass layout, then calls bindView and then init. It stores itself in mActivity and
 * mContext for subclasses.
 */
package com.chinamobile.mcloud.common.base.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.chinamobile.mcloud.common.base.mvp.MvpView;

public abstract class BaseFragmentActivity extends FragmentActivity implements MvpView {
    public Activity mActivity;

    public Context mContext;

    protected abstract int getLayoutRes();// 设置页面layout


    protected abstract void init();// 初始化参数

    protected void bindView() {
    }// 绑定view和事件

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏
        setContentView(getLayoutRes());
        // Runs after the layout is set, so its views exist, and before init, so init can use
        // anything bound here.
        bindView();
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
