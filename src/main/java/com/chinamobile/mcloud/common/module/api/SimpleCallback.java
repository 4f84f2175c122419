/*
 * Reports an operation's outcome: either a non-null result on success, or an McsError.
 */
package com.chinamobile.mcloud.common.module.api;

import android.support.annotation.NonNull;

import com.huawei.mcs.base.constant.McsError;

public interface SimpleCallback<T> {
    void onSuccess(@NonNull T t);

    void onError(McsError error);
}
