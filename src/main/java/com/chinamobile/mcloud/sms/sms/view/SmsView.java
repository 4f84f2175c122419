/*
 * View contract whose single callback SmsPresenter calls after a full restore succeeds.
 */
package com.chinamobile.mcloud.sms.sms.view;

import com.chinamobile.mcloud.common.base.mvp.MvpView;

public interface SmsView extends MvpView {
    void restoreSuccess();
}
