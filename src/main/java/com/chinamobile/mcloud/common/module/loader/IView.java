/*
 * View contract that adds to MvpView a page-state setter and the showing and closing of a loading
 * indicator.
 */
package com.chinamobile.mcloud.common.module.loader;

import com.chinamobile.mcloud.common.base.mvp.MvpView;

public interface IView extends MvpView{
    /**
     * 设置页面的状态
     * @param state
     */
    void setState(int state);

    /**
     * 显示加载控件
     */
    void showLoading();

    /**
     * 关闭加载控件
     */
    void closeLoading();
}
