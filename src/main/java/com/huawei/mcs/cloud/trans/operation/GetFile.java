/*
 * Downloads one cloud file in two stages and reports status changes through a TransCallback. exec
 * validates the local target, then saves a folder preset for the remote path. The preset
 * listener's success resumes the flow: it looks up the remote file in the cache database and sends
 * a DownloadRequest. When that request succeeds, the second-stage URL parsed from its XML reply is
 * stored on the TransNode. Unless the operation is GET_INFO, a PcDownloadFile request then fetches
 * the bytes. Status is kept both in the inherited status field and in the single TransNode, which
 * is handed to the callback as an array; pause and cancel stop whichever requests exist, and
 * callbacks arriving afterwards are dropped.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.os.Environment;

import com.huawei.mcs.log.record.SmsLogRecord;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.mcs.cloud.trans.util.XmlParseResponseUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFile extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "GetFile";
    /**
     * Resolved once at class load from the external storage root; the second-stage request writes
     * into this folder, not to mLocalPath.
     */
    public static final String CLOUD_FILE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/M_Cloud/download/";
    private TransCallback transCallback;
    /**
     * Event ID for the first-stage request, used unless the operation is GET_INFO or RESUME; null
     * until setEventID is called.
     */
    private String mEventID;

    private DownloadRequest downloadRequest;
    private PcDownloadFile pcDownloadFile;

    private String mRemotePath; // 云端文件全路径
    private String mLocalPath;
    /**
     * Single-slot array so the node can be handed to TransCallback as a list; it is created in the
     * constructor before init fills it.
     */
    private TransNode[] transNode = new TransNode[1];
    private TransNode.Oper mTransOper;

    /**
     * Second-stage download address parsed from the first request's XML reply; it keeps its
     * previous value if parsing throws.
     */
    private String secondDownloadUrl;
    /**
     * Share path and catalog ID set by setShareID and copied into the first request, so they stay
     * null unless setShareID runs before that request is built.
     */
    private String fullPathInID = null;
    private String shareParentID = null;

    /**
     * @param localPath     文件的完整路径。不是只到文件夹的路径
     */
    public GetFile(Object invoker, TransCallback transCallback, String remotePath, String localPath, TransNode.Oper oper) {
        transNode[0] = new TransNode();
        init(invoker, transCallback, remotePath, localPath, oper);
    }

    public void init(Object invoker, TransCallback transCallback, String remotePath, String localPath, TransNode.Oper oper) {
        Logger.i(TAG, "init, Input mRemotePath = " + remotePath + "; mLocalPath = " + localPath + "; mTransOper = " + oper);
        // When preInit refuses, the method returns with no fields set, leaving the operation
        // without paths or callback.
        if (!preInit())
            return;

        status = McsStatus.waitting;
        mInvoker = invoker;
        this.transCallback = transCallback;
        mRemotePath = remotePath;
        mLocalPath = localPath;
        mTransOper = oper;

        transNode[0].type = TransNode.Type.download;
        initRetryTimes();
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    @Override
    public void exec() {
        if (!preExec())
            return;

        transNode[0].status = McsStatus.running;

        // The local path is checked first and the remote path only afterwards; each failure sets
        // both status fields to failed and raises one error event.
        if (processLocalPath()) {
            if (mRemotePath == null) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;

                Logger.e(TAG, "remotePath is null");
                callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
                return;
            }

            //保存路径
            SetFolderPreset sfp = new SetFolderPreset();
            // Nothing is sent from exec itself; the flow continues in setPresetSuccess, which this
            // object receives as the preset listener.
            sfp.saveFolderPreset(new String[]{mRemotePath}, this);

        }
    }

    /**
     * If the remote-path lookup fails it has already reported its error, so no request is sent.
     */
    private void execContinue() {
        if (processRemotePath()) {
            sendDwonloadRequestReq();
        }
    }

    private void sendDwonloadRequestReq() {
        DownloadRequestInput input = new DownloadRequestInput();
        input.contentID = transNode[0].file.id;
        input.fileVersion = -1L;
        // The same configured account is sent as both the requesting and the owning number.
        input.msisdn = McsConfig.get("user_account");
        input.ownerMsisdn = McsConfig.get("user_account");


        //真实全路径
        input.path = fullPathInID;
        input.entryShareCatalogID = shareParentID;

        // An older request is replaced before it is cancelled, so any callback it raises no longer
        // matches downloadRequest and mcsCallback ignores it.
        if (downloadRequest != null) {
            DownloadRequest tmp = downloadRequest;
            downloadRequest = new DownloadRequest(mInvoker, this);
            tmp.cancel();
        } else {
            downloadRequest = new DownloadRequest(mInvoker, this);
        }

        // Information-only and resume runs tag the request with a fixed event ID in place of the
        // caller's.
        if (TransNode.Oper.GET_INFO == mTransOper || TransNode.Oper.RESUME == mTransOper) {
            downloadRequest.eventID = "IGNORE_EVENT";
        } else {
            downloadRequest.eventID = mEventID;
        }

        downloadRequest.input = input;
        downloadRequest.send();
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        transNode[0].status = McsStatus.paused;
        // Both stages are cancelled, whichever one is active, then listeners get a single paused
        // event.
        if (downloadRequest != null)
            downloadRequest.cancel();
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;

        transNode[0].status = McsStatus.canceled;
        if (downloadRequest != null)
            downloadRequest.cancel();
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * Resolves the remote path to a FileNode from the cache database; the file must already be
     * there, otherwise the operation fails with FsNotFound. On success the node's id becomes the
     * contentID of the first request.
     */
    private boolean processRemotePath() {
        if (StringUtil.isNullOrEmpty(mRemotePath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;

            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return false;
        }

        FileNode downFile = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
        if (downFile == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;

            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return false;
        }

        transNode[0].file = downFile;
        return true;
    }

    /**
     * Checks the target and sets the resume offset. An empty path or an existing directory fails.
     * An existing file fails for NEW, resumes for RESUME and restarts from 0 for any other
     * operation.
     */
    private boolean processLocalPath() {
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return false;
        } else {
            File localFile = new File(mLocalPath);
            if (localFile.isDirectory()) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath should be <path + fileName> ");
                callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
                return false;
            }

            if (localFile.exists()) {
                if (mTransOper == TransNode.Oper.NEW) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    Logger.e(TAG, "localPath already exist, but oper can't be NEW ");
                    callback(McsEvent.error, McsError.IllegalInputParam, "localPath already exist, but oper can't be NEW ", null);
                    return false;
                } else if (mTransOper == TransNode.Oper.RESUME) {
                    // Resume backs off one byte from the existing length: a 500-byte file gives
                    // completeSize 499, and an empty file gives 0.
                    transNode[0].completeSize = localFile.length() == 0 ? 0 : localFile.length() - 1;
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
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param) {
        // 如果已经被取消或暂停则不再回调。
        if (status == McsStatus.canceled || status == McsStatus.paused) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = " + request.curReqestID + ", event = " + event);

            // A transfer that still reports progress after a pause or cancel is cancelled again
            // here; other late events are just dropped.
            if (event == McsEvent.progress) {
                request.cancel();
            }
            return 0;
        }

        // result is taken from the accepted request before dispatch, so callback reads that
        // request's error and description.
        result = request.result;
        // The identity checks discard callbacks from requests that a newer one has replaced.
        if ((request instanceof DownloadRequest) && (request == downloadRequest)) {
            Logger.d(TAG, "request.mcsResponse:" + request.mcsResponse);
            Logger.d(TAG, "((DownloadRequest) request).input.path:" + ((DownloadRequest) request).input.path);

            //解析返回一次下载请求的报文
            try {
                // Parsed for each event of the first request, errors included; a parse failure is
                // only printed and leaves secondDownloadUrl unchanged.
                secondDownloadUrl = XmlParseResponseUtil.parseDownloadUrlFromXml(request.mcsResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handlerDownloadRequestRes(caller, event, param);

        } else if ((request instanceof PcDownloadFile) && (request == pcDownloadFile)) {
            //二次断点续传
            handlerPcDownloadFileRes(caller, event, param);
        }
        return 0;

    }

    private void handlerPcDownloadFileRes(Object caller, McsEvent event, McsParam param) {
        switch (event) {
            case progress:
                if (status != McsStatus.running) {
                    Logger.e(TAG, "handlerPcDownloadFileRes, event = progress, curStatu = " + status);
                    break;
                }
                // A zero in the second long parameter is replaced with the cached file size before
                // the progress event goes out.
                if (0 == param.paramLong[1]) {
                    param.paramLong[1] = transNode[0].file.size;
                }
                callback(event, result.mcsError, result.mcsDesc, param);
                break;
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, param);
                break;
            case error:
                // doError runs only when doNotRetry returns true; otherwise no event is sent from
                // here.
                if (doNotRetry(null, true))
                    doError();
                break;
            default:
                break;
        }
    }


    private void handlerDownloadRequestRes(Object caller, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                handlerDownloadRequestSuccess(caller, event, param);
                break;
            case error:
                if (doNotRetry(null, true))
                    doError();
                break;
            default:
                break;
        }
    }

    private void handlerDownloadRequestSuccess(Object caller, McsEvent event, McsParam param) {
        //二次下载地址
        Logger.d(TAG, "secondDownloadUrl:" + secondDownloadUrl);
        //更新URL
        transNode[0].url = secondDownloadUrl;
        //如果是下载文件前传为ＧＥＴ＿INFO，不需要执行二次下载
        if (TransNode.Oper.GET_INFO == mTransOper) {
            // The node already carries the second-stage URL, so the operation ends here as
            // succeeded.
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, param);
        } else {
            //下载文件的二次请求
            sendPcDownloadFileReq();
        }
    }

    private void sendPcDownloadFileReq() {
        // Only the part from the last slash on is kept, slash included, and appended to the fixed
        // download folder: /sdcard/x/photo.jpg gives fileName /photo.jpg. With no slash, fileName
        // stays empty and the folder itself is the target.
        int i = transNode[0].localPath.lastIndexOf("/");
        String fileName = "";
        if (i != -1) {
            fileName = transNode[0].localPath.substring(i);
        }

        PcDownloadFileInput pcDownloadFileInput = new PcDownloadFileInput();
        pcDownloadFileInput.url = secondDownloadUrl;
        pcDownloadFileInput.localFilePath = CLOUD_FILE_DOWNLOAD_PATH + fileName;
        // Passes the resume offset computed by processLocalPath.
        pcDownloadFileInput.localFileOffset = transNode[0].completeSize;
        // Same replace-then-cancel order as the first stage, so callbacks from the old request
        // fail the identity check.
        if (pcDownloadFile != null) {
            PcDownloadFile tmp = pcDownloadFile;
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
            tmp.cancel();
        } else {
            pcDownloadFile = new PcDownloadFile(mInvoker, this);
        }

        pcDownloadFile.input = pcDownloadFileInput;
        File file = new File(CLOUD_FILE_DOWNLOAD_PATH);
        if (!file.exists())
            file.mkdirs();
        Logger.d(TAG, "sendPcDownloadFileReq, range = " + pcDownloadFileInput.range);

        pcDownloadFile.setRequestUrl(pcDownloadFileInput.url);
        pcDownloadFile.setLocalPath(pcDownloadFileInput.localFilePath);
        pcDownloadFile.send();
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only error events overwrite result, so progress and success reuse what the last accepted
        // request returned.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        // Without a TransCallback, events are dropped.
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event, param, transNode);
        }
    }

    /**
     * Must be called before the first request is built for the values to reach it.
     */
    public void setShareID(String fullPathInID, String parentCatalogID) {
        this.fullPathInID = fullPathInID;
        this.shareParentID = parentCatalogID;
    }

    @Override
    public void setPresetSuccess() {
        // Continuation point after SetFolderPreset has saved the remote path.
        execContinue();
    }

    @Override
    public void hangup() {
        // A second hangup while already pending returns early, so the base hangup is not repeated.
        if (McsStatus.pendding == this.status) {
            Logger.d(TAG, "getfile current status is pendding, donot callback again.");
            return;
        }
        SmsLogRecord.setHangup(true);
        Logger.d(TAG, "getfile status turn to pendding.");
        super.hangup();
    }

    @Override
    public void retryExec() {
        // Retry is skipped once the operation is pending, finished, paused or failed.
        if (McsStatus.pendding == this.status || McsStatus.canceled == status || McsStatus.succeed == status || McsStatus.paused == status||McsStatus.failed==status) {
            Logger.d(TAG, "getfile current status is " + status + ", donot retry again.");
            return;
        }
        Logger.d(TAG, "mLocalPath = " + mLocalPath);
        // The operation is re-derived from disk: an existing local file means RESUME, so
        // processLocalPath does not reject it as NEW and computes a fresh offset.
        mTransOper = (new File(mLocalPath)).exists() ? TransNode.Oper.RESUME : TransNode.Oper.NEW;
        Logger.d(TAG, "mTransOper = " + mTransOper);
        transNode[0].status = McsStatus.running;

        // Same validation and folder-preset path as exec, but without preExec.
        if (processLocalPath()) {
            if (mRemotePath == null) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;

                Logger.e(TAG, "remotePath is null");
                callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
                return;
            }

            //保存路径
            SetFolderPreset sfp = new SetFolderPreset();
            sfp.saveFolderPreset(new String[]{mRemotePath}, this);

        }
    }

}
