/*
 * Mirrors the backup notifier for restore events, with RestoreModel as the payload. TaskProgress
 * holds the single instance and delegates its restore listener registration here, while restore
 * code drives the notify methods. Each event reaches the listeners in the order they were added.
 * notifyProgress first records the percentage and detail map in TaskProgress, and backup progress
 * writes the same fields, so that state shows whichever operation reported last.
 */
package com.chinamobile.mcloud.sms.module.progress;

import com.chinamobile.mcloud.sms.module.sync.SmsOperationCallback;
import com.chinamobile.mcloud.sms.sms.model.RestoreModel;
import com.huawei.mcs.base.constant.McsError;

import java.util.ArrayList;

/**
 * 恢复操作进度通知器
 * 负责分发恢复进度更新、成功、失败等事件
 */
public class RestoreProgressNotifier {

    /**
     * volatile so that a thread skipping the lock still sees a fully constructed notifier.
     */
    private static volatile RestoreProgressNotifier instance;

    /**
     * Holds no nulls; the same callback may appear more than once, and it then receives each event
     * once per entry.
     */
    private ArrayList<SmsOperationCallback<RestoreModel>> listeners = new ArrayList<>();

    private RestoreProgressNotifier() {
    }

    static RestoreProgressNotifier getInstance() {
        if (instance == null) {
            synchronized (RestoreProgressNotifier.class) {
                // The second check inside the lock stops callers that race past the first check
                // from building two instances.
                if (instance == null) {
                    instance = new RestoreProgressNotifier();
                }
            }
        }
        return instance;
    }

    void addListener(SmsOperationCallback<RestoreModel> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(SmsOperationCallback<RestoreModel> listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyStart() {
        // Walks by index with the size read on each pass, so listeners appended by a callback are
        // reached in the same dispatch.
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<RestoreModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    public void notifyProgress(RestoreModel progress) {
        // Both TaskProgress fields are set before any listener is called, so a listener that reads
        // TaskProgress inside onProgress sees this update.
        TaskProgress.getInstance().setProgress((float) progress.getProgress());
        TaskProgress.getInstance().setProgressInfo(progress.getProgressInfo());

        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<RestoreModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    public void notifyPause() {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<RestoreModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onPending();
            }
        }
    }

    public void notifySuccess(RestoreModel result) {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<RestoreModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    public void notifyError(McsError error) {
        for (int i = 0; i < listeners.size(); i++) {
            SmsOperationCallback<RestoreModel> listener = listeners.get(i);
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
