/*
 * Extends SimpleCallback with the start, progress and pending notifications that SmsCloudManager
 * sends during backup and restore.
 */
package com.chinamobile.mcloud.sms.module.sync;

import android.support.annotation.NonNull;

import com.chinamobile.mcloud.common.module.api.SimpleCallback;

public interface SmsOperationCallback<T> extends SimpleCallback<T> {

    public void onStarted();

    public void onProgress(@NonNull T message);

    // 任务进入等待状态
    public void onPending();
}
