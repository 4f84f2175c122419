/*
 * Presenter tied to an IAbsView over model type M; it only passes the Context up to
 * MvpBasePresenter.
 */
package com.chinamobile.mcloud.common.module.loader;

import android.content.Context;

import com.chinamobile.mcloud.common.base.mvp.MvpBasePresenter;
import com.chinamobile.mcloud.common.base.mvp.model.BaseModel;

public class AbsPresenter <M extends BaseModel> extends MvpBasePresenter<IAbsView<M>>{
    public AbsPresenter(Context cxt) {
        super(cxt);
    }
}
