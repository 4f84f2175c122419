package com.huawei.mcs.cloud.file;

import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

/**
 * Base of the cloud-disk requests to the service server.
 */
public abstract class FileRequest extends OseRequest {
    public FileRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }
}
