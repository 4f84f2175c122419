package com.chinamobile.mcloud.common.net;

import android.content.Context;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

/**
 * One cloud file request: the subclass builds and sends it in doRequest() with this object as its
 * callback, and the outcome reaches the BaseFileCallBack with the request itself: success, a
 * network failure (weak network), or any other error.
 */
public abstract class BaseFileOperation implements McsCallback {

    protected Context context;

    protected BaseFileCallBack callback;

    public BaseFileOperation(Context context) {
        this.context = context;
    }

    public abstract void doRequest();

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        if (callback == null) {
            return 0;
        }
        if (event == McsEvent.success) {
            callback.onSuccess(request);
        } else if (event == McsEvent.error) {
            McsError error = request.result == null ? null : request.result.mcsError;
            if (error == McsError.SocketError || error == McsError.NoResponse || error == McsError.HttpError) {
                callback.onWeakNetError(request);
            } else {
                callback.onError(request);
            }
        }
        return 0;
    }

    public interface BaseFileCallBack {
        void onSuccess(Object o);

        void onWeakNetError(Object o);

        void onError(Object o);
    }
}
