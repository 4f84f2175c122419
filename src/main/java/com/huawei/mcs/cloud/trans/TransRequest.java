package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

/**
 * Base of the transfer requests to the service server (upload tasks, download addresses).
 */
public abstract class TransRequest extends OseRequest {
    public TransRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }
}
