/*
 * Sends backup lifecycle events to each registered SmsOperationCallback, in the order the
 * callbacks were added. TaskProgress gets the single instance through the package-private
 * getInstance and forwards its listener add and remove calls here, while backup code calls the
 * public notify methods. notifyProgress also copies the progress value and detail map into
 * TaskProgress before dispatch, so TaskProgress holds the latest report even when no listener is
 * registered.
 */
package com.chinamobile.mcloud.sms.module.progress;

import com.chinamobile.mcloud.sms.module.sync.SmsOperationCallback;
import com.chinamobile.mcloud.sms.sms.model.BackupModel;
import com.huawei.mcs.base.constant.McsError;

import java.util.ArrayList;

/**
 * 备份操作进度通知器
 * 负责分发备份进度更新、成功、失败等事件
 */
public class BackupProgressNotifier {

    /**
     * Created lazily by getInstance; volatile so that a thread reading it without the lock sees a
     * fully built instance.
     */
    private static volatile BackupProgressNotifier instance;

    /**
     * Nulls are never added, but duplicates are: a callback added twice is called twice per event,
     * and each ArrayList.remove call drops only one equal entry.
     */
    private ArrayList<SmsOperationCallback<BackupModel>> listeners = new ArrayList<>();

    private BackupProgressNotifier() {
    }

    static BackupProgressNotifier getInstance() {
        if (instance == null) {
            synchronized (BackupProgressNotifier.class) {
                // Checked again under the class lock because another thread may have created the
                // instance after the unlocked check.
                if (instance == null) {
                    instance = new BackupProgressNotifier();
                }
            }
        }
        return instance;
    }

    void addListener(SmsOperationCallback<BackupModel> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(SmsOperationCallback<BackupModel> listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyStart() {
        // The size is read again on each pass, so a listener added during dispatch is also called
        // in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<BackupModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    public void notifyProgress(BackupModel progress) {
        // The double progress is narrowed to float, and a null progress throws here before any
        // listener runs.
        TaskProgress.getInstance().setProgress((float) progress.getProgress());
        TaskProgress.getInstance().setProgressInfo(progress.getProgressInfo());

        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<BackupModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    public void notifyPause() {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<BackupModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onPending();
            }
        }
    }

    public void notifySuccess(BackupModel result) {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<BackupModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    public void notifyError(McsError error) {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<BackupModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
