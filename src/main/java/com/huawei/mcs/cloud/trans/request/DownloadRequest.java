package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;

import lombok.SneakyThrows;

/**
 * Asks the service server for a file's download address; the reply (mcsResponse) carries it in a
 * {@code <String>} element.
 */
public class DownloadRequest extends TransRequest {
    public DownloadRequestInput input;

    public DownloadRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
        }
        return input.pack();
    }
}
