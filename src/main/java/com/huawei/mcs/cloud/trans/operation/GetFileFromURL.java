/*
 * Downloads a file from a plain URL to a local path through the shared transfer HTTP client,
 * reporting progress, success, pause, cancel and errors through a TransCallback. exec rejects
 * GET_INFO and validates the local path, computing a resume offset. It then builds a
 * DownloadRequest, adding a Range header when resuming, and queues it with a TransTepCallback
 * wrapping this object. Events handled in mcsCallback update the inherited status and the single
 * TransNode, while pause and cancel remove the queued request by its ID. retryExec repeats the
 * validation and send after re-deriving NEW or RESUME from whether the local file exists.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.chinamobile.mcloud.base.api.patch.HttpConfig;
import com.chinamobile.mcloud.base.api.patch.request.DownloadRequest;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFileFromURL extends McsOperation {
    private static final String TAG = "GetFileFromURL";
    private TransCallback transCallback;

    private DownloadRequest downloadRequest;

    private String mUrl;
    private String mLocalPath;
    /**
     * Single node handed to TransCallback as an array; it is created in the constructor before
     * init sets its type.
     */
    private TransNode[] transNode = new TransNode[1];
    private TransNode.Oper mTransOper;

    public GetFileFromURL(Object invoker, TransCallback transCallback,
            String url, String localPath, TransNode.Oper oper) {
        transNode[0] = new TransNode();
        init(invoker, transCallback, url, localPath, oper);
    }

    public void init(Object invoker, TransCallback transCallback, String url,
            String localPath, TransNode.Oper oper) {
        // When preInit refuses, no fields are set.
        if (preInit() == false) {
            return;
        }

        mInvoker = invoker;
        this.transCallback = transCallback;

        mUrl = url;
        mLocalPath = localPath;
        mTransOper = oper;

        transNode[0].type = TransNode.Type.download;
        initRetryTimes();
    }

    @Override
    public void exec() {
        if (preExec() == false) {
            return;
        }

        // GET_INFO fails at once, before the local path is touched.
        if(TransNode.Oper.GET_INFO == mTransOper){
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "Not support this oper: GET_INFO");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "Not support this oper: GET_INFO", null);
            return;
        }
        
        transNode[0].status = McsStatus.running;
        if (processLocalPath() == true) {
            sendTepDownloadReq();
        }

    }

    private void sendTepDownloadReq() {
        // The URL is checked here rather than in exec, so retryExec gets the same check.
        if (StringUtil.isNullOrEmpty(mUrl)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "url is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "url is null",
                    null);
            return;
        }
        downloadRequest = new DownloadRequest();
        downloadRequest.setUsingTempDir(false);
        // Special characters in the URL are rewritten by CommonUtil. The local path is used
        // directly as the file name, with no temp directory.
        downloadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(mUrl));
        downloadRequest.setFileName(mLocalPath);
        // Resume asks the server for the rest of the file from completeSize: an offset of 490
        // sends Range: bytes=490-.
        if (mTransOper == TransNode.Oper.RESUME) {
            StringBuffer range = new StringBuffer();
            range.append("bytes=");
            range.append(transNode[0].completeSize).append("-");
            downloadRequest.addRequestProperty("Range", range.toString());
            downloadRequest.setSupportBreakpoint(true);

        } else {
            downloadRequest.setSupportBreakpoint(false);
        }

        // Gzip writing follows the hiCloud_GZip_Download setting, with true passed as the fallback
        // value.
        if (McsConfig
                .getObjectConvert("hiCloud_GZip_Download", true)) {
            downloadRequest.setWriteWithGzip(true);
        } else {
            downloadRequest.setWriteWithGzip(false);
        }
        // The client is checked after the request is built; without it the operation fails with a
        // generic error and nothing is queued.
        if (McsClient.getTransHttpClient() == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "httpClient is null");
            callback(McsEvent.error, McsError.McsError, "httpClient is null",
                    null);
            return;
        }

        // The progress interval comes from Mcs_ProgressInterval and is applied through the static
        // HttpConfig setter.
        HttpConfig.setStateUpdateInterval((Integer) McsConfig.getObject("Mcs_ProgressInterval"));
        McsClient.getTransHttpClient().addRequest(downloadRequest,
                new TransTepCallback(this));

    }

    @Override
    public void pause() {
        Logger.d(TAG, "prePause status " + status + " currentClass " + this);
        if (prePause() == false) {
            return;
        }
        Logger.d(TAG, "prePause status " + status + " currentClass " + this);
        transNode[0].status = McsStatus.paused;
        // Cancellation goes through the client by request ID; if no request was built yet, only
        // the paused event is sent.
        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            Logger.d(TAG, "cancel mcs request");
            McsClient.getTransHttpClient().cancelRequest(
                    downloadRequest.getRequestID());
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (preCancel() == false) {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        // Same request-ID cancellation as pause, followed by one canceled event.
        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(
                    downloadRequest.getRequestID());
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * Same rules as GetFile's check, except the RESUME offset backs off further.
     */
    private boolean processLocalPath() {
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "localPath is null", null);
            return false;
        } else {
            File localFile = new File(mLocalPath);
            if (localFile.isDirectory()) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath should be <path + fileName> ");
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "localPath should be <path + fileName> ", null);
                return false;
            }

            if (localFile.exists()) {
                if (mTransOper == TransNode.Oper.NEW) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    Logger.e(TAG,
                            "localPath already exist, but oper can't be NEW ");
                    callback(McsEvent.error, McsError.IllegalInputParam,
                            "localPath already exist, but oper can't be NEW ",
                            null);
                    return false;
                } else if (mTransOper == TransNode.Oper.RESUME) {
                    // Resume backs off ten bytes: a 500-byte file gives completeSize 490, and
                    // files of 10 bytes or less restart at 0.
                    if (localFile.length() > 10) {
                        transNode[0].completeSize = localFile.length() - 10;
                    } else {
                        transNode[0].completeSize = 0;
                    }
                } else {
                    transNode[0].completeSize = 0;
                }
            } else {
                transNode[0].completeSize = 0;
            }

            transNode[0].localPath = mLocalPath;
        }

        return true;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc,
            McsParam param) {
        // Only error events overwrite result, so later progress and success events reuse it.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        if (transCallback != null)
            transCallback.transCallback(mInvoker, this, event, param,
                    transNode);
    }

    @Override
    public int mcsCallback(Object caller, McsRequest request, McsEvent event,
            McsParam param) {
        Logger.d(TAG, "mcsCallback status " + status + " currentClass " + this);
        // Events are not filtered by request identity or by paused or canceled status; progress is
        // forwarded only while running.
        switch (event) {
        case progress:
            if (status == McsStatus.running)
                callback(event, result.mcsError, result.mcsDesc, param);
            break;
        case success:
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, param);
            break;
        case error:
            // doError runs only when doNotRetry returns true; the second argument is false here,
            // unlike in GetFile.
            if (doNotRetry(null, false) == true)
                doError();
            break;
        default:
            break;
        }
        return 0;

    }

    @Override
    public void retryExec() {
        // Retry is skipped once the operation is pending, finished, paused or failed.
        if (McsStatus.pendding == this.status || (McsStatus.canceled == status) || (McsStatus.succeed == status) || (McsStatus.paused == status) || (McsStatus.failed == status)) {
            Logger.d(TAG, "getfilefromurl current status is" + status + ", donot retry again.");
            return;
        }
        Logger.d(TAG, "mLocalPath = " + mLocalPath);
        // An existing local file switches the operation to RESUME, so processLocalPath accepts it
        // and computes a new Range offset.
        mTransOper = (new File(mLocalPath)).exists() ? TransNode.Oper.RESUME : TransNode.Oper.NEW;
        Logger.d(TAG, "mTransOper = " + mTransOper);
        transNode[0].status = McsStatus.running;
        if (processLocalPath() == true) {
            sendTepDownloadReq();
        }
    }

}
