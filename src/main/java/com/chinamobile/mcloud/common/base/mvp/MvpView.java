package com.chinamobile.mcloud.common.base.mvp;

/**
 * Marks the view side of a presenter.
 */
public interface MvpView {
}
