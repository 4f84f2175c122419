package com.chinamobile.mcloud.common.base.mvp;

import android.content.Context;

/**
 * Keeps the context and the attached view; the view is null while detached.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    protected Context context;

    private V view;

    public MvpBasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        view = null;
    }

    public V getView() {
        return view;
    }
}
