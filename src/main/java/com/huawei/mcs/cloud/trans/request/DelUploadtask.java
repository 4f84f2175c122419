/*
 * Sends a packed DelUploadtaskInput to the upload-and-download endpoint. The base TransRequest
 * takes the path and the body from the two overrides.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

import lombok.SneakyThrows;

/**
 * Drops an unfinished upload task on the server.
 */
public class DelUploadtask extends TransRequest {
    public DelUploadtaskInput input;

    public DelUploadtask(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    @SneakyThrows
    protected String getRequestBody() {
        // A missing input fails with IllegalInputParam; @SneakyThrows lets the checked
        // McsException leave a method that declares none.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
        }
        return input.pack();
    }
}
