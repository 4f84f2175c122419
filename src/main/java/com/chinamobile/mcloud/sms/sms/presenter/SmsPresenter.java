package com.chinamobile.mcloud.sms.sms.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.chinamobile.mcloud.common.base.mvp.MvpBasePresenter;
import com.chinamobile.mcloud.sms.module.sync.SmsCloudManager;
import com.chinamobile.mcloud.sms.module.sync.SmsOperationCallback;
import com.chinamobile.mcloud.sms.sms.model.RestoreModel;
import com.chinamobile.mcloud.sms.sms.view.SmsView;
import com.huawei.mcs.base.constant.McsError;

/**
 * The SMS entry screen's actions: restoring every backed-up message, and sending the user to the
 * app's permission settings. Progress reaches the screen through TaskProgress; the end of a
 * restore is also told to the view.
 */
public class SmsPresenter extends MvpBasePresenter<SmsView> {

    public SmsPresenter(Context context) {
        super(context);
    }

    public void restoreAll() {
        SmsCloudManager.getInstance(context).restore(new SmsOperationCallback<RestoreModel>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(@NonNull RestoreModel message) {
            }

            @Override
            public void onPending() {
            }

            @Override
            public void onSuccess(@NonNull RestoreModel restoreModel) {
                if (getView() != null) {
                    getView().restoreSuccess();
                }
            }

            @Override
            public void onError(McsError error) {
            }
        });
    }

    /**
     * Opens the app's settings page, where the permissions can be granted; the activity checks
     * them again when it gets requestCode back.
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
