/*
 * Fetches the total and free disk size of the configured user account from the server and reports
 * them through a FileCallback. The constructor builds one GetDiskInfo request that calls back into
 * this operation. exec fills its input and sends it, and mcsCallback takes the reply, adopts the
 * request result and turns success or error into a listener event. Sizes reach the listener in
 * param.paramLong as {total, free}. pause and cancel cancel the request and report the matching
 * event.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.data.DiskInfo;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.request.GetDiskInfo;
import com.huawei.tep.utils.Logger;

/**
 * 获取磁盘大小和剩余大小
 */
public class GetDiskSize extends McsOperation {
    private static final String TAG = "GetDiskSize";
    private GetDiskInfo getDiskInfo;

    private FileCallback fileCallback;

    private DiskInfo diskInfo;

    public GetDiskSize(Object invoker, FileCallback callback) {
        init(invoker, callback);
    }

    /**
     * If preInit refuses, nothing is set up, so getDiskInfo and fileCallback stay null.
     */
    public void init(Object mInvoker, FileCallback fileCallback) {
        if (!preInit()) {
            return;
        }
        getDiskInfo = new GetDiskInfo(mInvoker, this);

        this.fileCallback = fileCallback;
        this.mInvoker = mInvoker;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // The request's result is adopted first so that success and error callbacks report its
        // error code and description.
        result = request.result;

        if (request instanceof GetDiskInfo) {
            parseGetDiskSize(event);
        }
        return 0;
    }

    /***
     * 解析获取磁盘大小回调
     * @param event 事件
     */
    private void parseGetDiskSize(McsEvent event) {
        switch (event) {
            case success:
                doAfterSuccess();
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * Success needs both the request output and its diskInfo; if either is null, an
     * IllegalOutputParam error is sent instead, and callback then marks the operation failed.
     */
    private void doAfterSuccess() {
        if (getDiskInfo != null && getDiskInfo.output != null) {
            diskInfo = getDiskInfo.output.diskInfo;
            if (diskInfo != null) {
                status = McsStatus.succeed;
                callback(McsEvent.success, result.mcsError, result.mcsDesc, initParamLong());
            } else {
                callback(McsEvent.error, McsError.IllegalOutputParam, "diskInfo is null", initParamLong());
                Logger.e(TAG, "diskInfo is null");
            }
        } else {
            callback(McsEvent.error, McsError.IllegalOutputParam, "getDiskInfo output is null", initParamLong());
            Logger.e(TAG, "getDiskInfo output is null");
        }
    }

    /**
     * 初始化param
     *
     * @return McsParam
     */
    private McsParam initParamLong() {
        // Index 0 carries diskSize and index 1 freeDiskSize; both stay 0 while diskInfo is null,
        // as on the error paths above.
        McsParam param = new McsParam();
        long[] paramLong = new long[]{0, 0};
        if (diskInfo != null) {
            paramLong[0] = diskInfo.diskSize;
            paramLong[1] = diskInfo.freeDiskSize;
        }
        param.paramLong = paramLong;
        return param;
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        getDiskInfo.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * exec getDiskInfo接口
     */
    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // A fresh input is built on each exec, taking the account number from the user_account
        // config entry.
        getDiskInfo.input = new GetDiskInfoInput();
        getDiskInfo.input.msisdn = McsConfig.get("user_account");
        getDiskInfo.send();
    }

    /**
     * 取消操作
     */
    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        getDiskInfo.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        // Errors overwrite the shared result's code and description and mark the operation failed
        // before the listener is told; this listener call passes null for the node array.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }

        if (fileCallback != null) {
            fileCallback.fileCallback(mInvoker, this, event, param, null);
        }
    }

    public void withChannel(boolean channel) {
        // getDiskInfo is null when preInit refused, hence the guard.
        if (null != getDiskInfo) {
            getDiskInfo.withChannel(channel);
        }
    }
}
