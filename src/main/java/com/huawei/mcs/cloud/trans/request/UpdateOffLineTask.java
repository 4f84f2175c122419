/*
 * Sends the packed UpdateOffLineTaskInput to the shared transfer path to update an offline task;
 * the response is not parsed and both result hooks return 0.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.UpdateOffLineTaskInput;

import lombok.SneakyThrows;

/**
 * 更新离线任务
 */

public class UpdateOffLineTask extends TransRequest {

    public UpdateOffLineTaskInput input;

    public UpdateOffLineTask(Object caller, McsCallback callback) {
        super(caller, callback);
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @SneakyThrows
    @Override
    protected String getRequestBody() {
        if (input != null) {
            return input.pack();
        }
        // A null input escapes through SneakyThrows as IllegalInputParam, before any body is sent.
        throw new McsException(McsError.IllegalInputParam, "updateOffLineTaskInput is null", 0);
    }

}
