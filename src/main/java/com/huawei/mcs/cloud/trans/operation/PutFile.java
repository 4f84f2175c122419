/*
 * Uploads one local file into a cloud folder as a new file, an overwrite, a resume of a saved
 * task, or an information-only query, and reports every stage through a TransCallback that
 * receives a single TransNode. exec or retryExec first stores a folder preset for the target
 * folder and then continues in execContinue through setPresetSuccess, or calls it directly when no
 * folder is known yet. execContinue resolves the paths, looks up any saved task in
 * HiCloudSdkUploadTaskDb and sends one of two first-stage requests: PcUploadFileRequest for a new
 * or overwritten file, or SyncUploadTaskInfo for a saved task. mcsCallback routes each reply to
 * its handler, which may send the PcUploadFile second stage, save the task row and refresh the
 * cache before reporting success. The fields model, transOper and transNode[0] are shared by all
 * these steps and are rewritten as the flow advances.
 */
package com.huawei.mcs.cloud.trans.operation;

import android.text.TextUtils;

import com.chinamobile.mcloud.base.api.patch.utils.FileUtil;
import com.huawei.mcs.log.record.SmsLogRecord;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.api.FileAPI;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.node.TransNode.Oper;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.cloud.trans.util.XmlParseResponseUtil;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Each request is built with this object as its callback target, and the folder preset step
 * reports back through the SetFolderPresetListener method. Both network replies and the preset
 * step therefore re-enter this object.
 */
public class PutFile extends McsOperation implements
        SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "PutFile";
    /**
     * 5 MiB (5 × 1024 × 1024 bytes). While the file is hashed, a progress event is raised each
     * time at least this many bytes have been read since the last event.
     */
    private static final int SIZE_INTERVAL = 5242880;
    /**
     * Holds one of two things. For a path it is the folder part, kept with its trailing slash (for
     * example "/photos/trip/" for "/photos/trip/a.jpg"). For a remote argument that does not start
     * with "/", it is that argument used as a folder id. It is the key for folder-cache lookups
     * and for the folder preset.
     */
    private String remotePathOrId;
    /**
     * A one-element array because TransCallback takes TransNode[]. Element 0 carries the status,
     * upload URL, task id and remote FileNode for the whole operation.
     */
    private TransNode[] transNode = new TransNode[1];
    /**
     * Filled lazily by option() from an ExifCreateTime field. It is attached to the first-stage
     * upload entry only when present.
     */
    private Exif exif;
    private TransCallback transCallback;
    /**
     * The requested mode, which can change during the flow. NEW becomes RESUME when a saved task
     * exists. RESUME falls back to NEW when no saved task exists. OVER_WRITE becomes NEW when no
     * saved content id is available.
     */
    private TransNode.Oper transOper;
    private String localPath;
    /**
     * The raw remote argument from init. It is parsed again on every exec, retryExec and
     * parsePaths call.
     */
    private String remotePath;
    /**
     * The upload file name. setUploadName may set it before exec, and both path parsers fill it
     * only while it is null, so an explicitly set name wins.
     */
    private String remoteName;
    private PcUploadFileRequest pcUploadFirstRequest;
    private SyncUploadTaskInfo syncUploadFirstRequest;
    private PcUploadFile pcUpLoadSencondRequest;
    private DelUploadtask delUploadRequest;
    private GetFileInfo getFileInfo;
    /**
     * Folder plus file name. It is stored in task rows, in transNode[0].file and in the
     * folder-view cache entry.
     */
    private String remoteFullPath;
    private ListDir listDir;
    /**
     * The saved upload task for this local file and target folder. parsePaths reads it, and the
     * first-stage handlers replace it. Whether it is present decides between the new-upload
     * request and the sync request.
     */
    private HiCloudSdkUploadTaskModel model;
    /**
     * Set by setShareID and sent as the path field in both the first-stage input and the sync
     * input.
     */
    private String fullPathInID = null;
    /**
     * Event id given to NEW and OVER_WRITE first-stage requests. GET_INFO and RESUME use
     * "IGNORE_EVENT" instead.
     */
    private String mEventID;

    /**
     * The parsed first-stage reply. savePcUploadFirstRequestResp resets it to null first, so it
     * stays null when parsing fails.
     */
    private PcUploadFileRequestOutput nomarlOutput = null;
    private SyncUploadTaskInfoOutput syncUploadTaskInfoOutput;
    /**
     * Hex MD5 computed while building the first-stage input. It is reused as the digest of the
     * saved task row and of transNode[0].file.
     */
    private String mMd5File;

    /**
     * Receives the cache-refresh operations that cachePutFile starts: GetFileInfo for op 1 and
     * ListDir for op 2. It copies their result into this operation before dispatching, so a later
     * doError reports the refresh's result.
     */
    private FileCallback fileCallback = new FileCallback() {
        @Override
        public int fileCallback(Object invoker, McsOperation opt, McsEvent event, McsParam callbackParam, FileNode[] outputs) {
            result = opt.result;
            if (opt instanceof GetFileInfo) {
                processGetFileInfoResp(invoker, event, callbackParam);
            } else if (opt instanceof ListDir) {
                processListDirResp(invoker, event, callbackParam);
            }
            return 0;
        }
    };

    /**
     * Delegates to init. The operation does nothing until exec is called.
     */
    public PutFile(Object invoker, TransCallback transCallback,
            String remoteFullpathOrFileId, String localFullpath, Oper transOper) {
        init(invoker, transCallback, remoteFullpathOrFileId, localFullpath,
                transOper);
    }

    /**
     * Assigns the fields only when preInit() allows. No path parsing happens here; it is deferred
     * to exec and execContinue, so setUploadName and setShareID can still be called after
     * construction.
     */
    public void init(Object oInvoker, TransCallback tCallback,
            String remoteFullpathOrFileId, String localFullpath, Oper transOper) {
        if (preInit()) {
            Logger.i(TAG, "Input rPath = " + remoteFullpathOrFileId + "\n lPath = " + localFullpath + "\n oper = " + transOper);
            this.mInvoker = oInvoker;
            transNode[0] = new TransNode();
            transNode[0].localPath = localFullpath;
            transNode[0].type = TransNode.Type.upload;
            this.transCallback = tCallback;
            this.localPath = localFullpath;
            this.remotePath = remoteFullpathOrFileId;
            this.transOper = transOper;
            initRetryTimes();
        }
    }

    public void setEventID(String mEventID) {
        this.mEventID = mEventID;
    }

    /**
     * Splits at the last "/". For example, "/photos/trip/a.jpg" gives remotePathOrId
     * "/photos/trip/" and, when no name is set, remoteName "a.jpg". A path whose only slash is at
     * index 0, such as "/a.jpg", changes neither field because i must be greater than 0.
     */
    private void parserRemotePath(String remoteFullpathOrFileId) {
        if (remoteFullpathOrFileId != null) {
            int i = remoteFullpathOrFileId.lastIndexOf("/");
            if (i > 0) {
                remotePathOrId = remoteFullpathOrFileId.substring(0, i + 1);
                if (remoteName == null) {
                    remoteName = remoteFullpathOrFileId
                            .substring(remoteFullpathOrFileId.lastIndexOf("/") + 1);
                }
            }
        }
        Logger.i(TAG, "remoteFullPath = " + remoteFullPath + "\n"
                + "remotePathOrId = " + remotePathOrId + "\n"
                + "remoteFileName = " + remoteName + "");
    }

    /**
     * Handles three remote forms: a file path "/dir/name", a folder path ending in "/" (where the
     * name comes from the local file), and a folder id without a leading "/". For both path forms,
     * the saved task is keyed by the cached folder node's id together with the local path. For the
     * id form, the id itself is the key. A null remotePath matches no branch and leaves model
     * unchanged.
     */
    private void parsePaths() {
        if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remotePath);
            FileNode folderFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (folderFile != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                        folderFile.id, localPath);
            }
        }
        else if (remotePath != null && remotePath.startsWith("/") && remotePath.endsWith("/")) {
            // For example, local "/sdcard/x.png" uploaded to "/dir/" gives remoteName "x.png" and
            // remoteFullPath "/dir/x.png", unless a name was already set.
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;
            FileNode folderFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (folderFile != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                        folderFile.id, localPath);
            }
        }
        else if (remotePath != null && !remotePath.startsWith("/")) {
            // In the folder-id form remoteFullPath is not assigned, so it keeps whatever value it
            // had, null at first.
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(),
                    remotePathOrId, localPath);
        }
        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID + ", contentID = " + model.contentID + ", state = " + model.state);
        }
    }

    /**
     * Takes the text after the last "/" of the local path as remoteName, but only while no name is
     * set. A local path with no "/" past index 0 leaves remoteName null.
     */
    private void parserLocalPath(String localFullpath) {
        if (localFullpath != null) {
            int i = localFullpath.lastIndexOf("/");
            if (i > 0 && remoteName == null) {
                remoteName = localFullpath.substring(localFullpath.lastIndexOf("/") + 1);
            }
        }
        Logger.i(TAG, "localPath = " + localPath + "\n"
                + "remoteFileName = " + remoteName + "");
    }

    /**
     * Cancels whichever of the three upload requests exist and reports paused directly. The saved
     * task row is left untouched, unlike cancel(), so a later RESUME can find it through
     * parsePaths.
     */
    @Override
    public void pause() {
        Logger.i(TAG, "停止任务请求发送");
        if (prePause()) {
            transNode[0].status = McsStatus.paused;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
                Logger.i(TAG, "pcUploadFirstRequest.cancel()");
            }
            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
                Logger.i(TAG, "syncUploadFirstRequest.cancel()");
            }
            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
                Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
            }
            callback(McsEvent.paused, null, null, null);

        }
    }

    @Override
    public void exec() {
        if (preExec()) {
            transNode[0].status = McsStatus.running;
            Logger.i(TAG, "exec McsStatus.sending !");
            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            }
            else if (remotePath != null && !remotePath.startsWith("/")) {
                remotePathOrId = remotePath;
            }
            if (remotePathOrId != null) {// 添加目录缓存
                SetFolderPreset setPreset = new SetFolderPreset();
                setPreset.saveFolderPreset(new String[] { remotePathOrId }, this);
            }
            else {
                execContinue();
            }
        }
    }

    /**
     * Sleeps 800 ms on the calling thread; an interrupt is only printed. It then resolves paths
     * and picks the first-stage request from transOper. Input errors are already reported through
     * callback inside checkPath and checkResumePath, so a false or -1 result simply stops the flow
     * here.
     */
    private void execContinue() {
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        parsePaths();
        // For example, a second NEW upload of the same local file to the same folder finds the
        // first attempt's task row and resumes it instead of starting over.
        if (model != null && transOper == Oper.NEW) {
            transOper = Oper.RESUME;
        }

        switch (transOper) {
        case NEW: {
            if (checkPath(localPath, remotePathOrId)) {
                createPcUploadFirstRequest();
                Logger.i(TAG, "NEW file first step send!");
            }
        }
            break;
        case RESUME: {
            // Returns -1 on failure (already reported), 1 when no saved task exists and the
            // new-file flow must be used, and 0 when the saved task matches this local file and
            // still exists on disk.
            int isNew = checkResumePath(localPath, remoteFullPath);
            if (-1 != isNew) {
                if (1 == isNew) {// 本地任务信息不存在，走新文件流程
                    transOper = Oper.NEW;
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "断点续传第一阶段 走入新文件上传流程 请求发送");
                }
                else if (0 == isNew) {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "断点续传第一阶段请求发送");
                }
            }
        }
            break;
        case OVER_WRITE: {
            if (checkPath(localPath, remotePathOrId)) {
                createPcUploadFirstRequest();
                Logger.i(TAG, "覆盖上传第一阶段请求发送");
            }
        }
            break;
        // Only queries the server. The later handlers store the returned task information and
        // finish without sending any file data.
        case GET_INFO: {
            if (checkPath(localPath, remotePathOrId)) {
                if (model == null) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务不存在 第一阶段请求发送");
                }
                else {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
                }
            }
        }
            break;
        default:
            break;
        }

    }

    /**
     * Installs the new request before cancelling the old one. mcsCallback matches first-stage
     * replies by identity with pcUploadFirstRequest, so late replies from the old request match no
     * handler. Building the input hashes the whole file synchronously, which may emit progress
     * events before send() is reached.
     */
    private void createPcUploadFirstRequest() {

        if (pcUploadFirstRequest != null) {
            PcUploadFileRequest oldPcUploadFirstRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PcUploadFileRequest(
                    mInvoker, this);
            oldPcUploadFirstRequest.cancel();
        }
        else {
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker,
                    this);
        }
        // RESUME appears here only as a safety case, because execContinue switches RESUME to NEW
        // before calling this method.
        if (transOper == TransNode.Oper.GET_INFO || transOper == TransNode.Oper.RESUME) {
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        }
        else {
            pcUploadFirstRequest.eventID = mEventID;
        }
        PcUploadFileRequestInput pcUploadFileRequestInput = new PcUploadFileRequestInput();
        organizeRequestInput(pcUploadFileRequestInput, transNode[0], transOper);
        pcUploadFirstRequest.input = pcUploadFileRequestInput;
        pcUploadFirstRequest.send();
    }

    /**
     * Uses the same replace-then-cancel order as the first-stage upload request. The input lists
     * the saved task's id and content id, so model must be set for the server to have anything to
     * report.
     */
    private void createSyncUploadFirstRequest() {

        if (syncUploadFirstRequest != null) {
            SyncUploadTaskInfo oldPcUploadFirstRequest = syncUploadFirstRequest;
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker,
                    this);
            oldPcUploadFirstRequest.cancel();
        }
        else {
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker,
                    this);

        }
        // Sync replies are always tagged IGNORE_EVENT, whatever the mode.
        syncUploadFirstRequest.eventID = "IGNORE_EVENT";
        SyncUploadTaskInfoInput syncUploadTaskInfoInput = new SyncUploadTaskInfoInput();
        organizeRequestInput(syncUploadTaskInfoInput, transNode[0], transOper);
        syncUploadFirstRequest.input = syncUploadTaskInfoInput;
        syncUploadFirstRequest.send();
    }

    /**
     * Checks the input in a fixed order: local path non-empty, remote folder non-empty, local file
     * exists, local file is not a directory, and remote folder is present in the cache. The first
     * failure sets both statuses to failed and reports an error callback. On success the cached
     * folder node is turned into the upload target.
     */
    private boolean checkPath(String tmpLocalFullpath,
            String tmpRemoteFullpathOrFileId) {
        boolean result = false;
        if (StringUtil.isNullOrEmpty(tmpLocalFullpath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "localPath is null", null);
        }
        else if (StringUtil.isNullOrEmpty(tmpRemoteFullpathOrFileId)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "remotePath is null", null);

        }
        else {
            File file = new File(tmpLocalFullpath);
            if (!file.exists()) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath is not exists " + tmpLocalFullpath);
                callback(McsEvent.error, McsError.IllegalInputParam,
                        "localPath is not exists ", null);
            }
            else {
                if (file.isDirectory()) {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    Logger.e(TAG, "localPath should be <path + fileName> ");
                    callback(McsEvent.error, McsError.IllegalInputParam,
                            "localPath should be <path + fileName> ", null);
                }
                else {
                    FileNode remoteRoot = CacheDbUtil.getFileNodeByRemotePath(
                            tmpRemoteFullpathOrFileId, true);
                    if (remoteRoot == null) {
                        status = McsStatus.failed;
                        transNode[0].status = McsStatus.failed;
                        Logger.e(TAG, "File is not found. ");
                        callback(McsEvent.error, McsError.FsNotFound,
                                "File is not found. ", null);
                    }
                    else {
                        // Moving the folder id into parentID and clearing id makes
                        // transNode[0].file describe a new child of that folder. This parentID
                        // later becomes parentCatalogID in the first-stage and delete inputs.
                        remoteRoot.parentID = remoteRoot.id;
                        remoteRoot.id = null;
                        transNode[0].file = remoteRoot;
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves the folder from remotePathOrId; the second argument is only carried along. With a
     * saved task, the task's localPath must equal this local path and the file must still exist,
     * otherwise FsChanged is reported. For example, a row saved for "/sdcard/a.mp4" checked
     * against "/sdcard/b.mp4" gives -1.
     */
    private int checkResumePath(String localPath, String remoteFullpathOrFileId) {
        int result = -1;
        if (localPath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "localPath is null", null);
        }
        else {
            FileNode remoteRoot = CacheDbUtil.getFileNodeByRemotePath(
                    remotePathOrId, true);
            if (remoteRoot == null) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "File is not found. ");
                callback(McsEvent.error, McsError.FsNotFound,
                        "File is not found. ", null);
            }
            else {
                remoteRoot.parentID = remoteRoot.id;
                remoteRoot.id = null;
                transNode[0].file = remoteRoot;
                if (model != null && model.taskID != null) {// 本地数据存在再进行路径比较
                    if (model.localPath != null && model.localPath.equals(localPath)) {
                        File localFile = new File(localPath);
                        if (localFile.exists()) {
                            result = 0;
                        }
                        else {
                            status = McsStatus.failed;
                            transNode[0].status = McsStatus.failed;
                            Logger.e(TAG, "localPath file is changed");
                            callback(McsEvent.error, McsError.FsChanged,
                                    "localPath file is changed", null);
                        }
                    }
                    else {
                        status = McsStatus.failed;
                        transNode[0].status = McsStatus.failed;
                        Logger.e(TAG, "localPath file is changed");
                        callback(McsEvent.error, McsError.FsChanged,
                                "localPath file is changed", null);

                    }

                }
                else if (checkPath(localPath, remotePathOrId)) {
                    // With no saved task, checkPath runs the full validation again and replaces
                    // transNode[0].file with a fresh folder node. A result of 1 makes execContinue
                    // switch to NEW.
                    result = 1;
                }

            }
        }
        return result;
    }

    /**
     * When a saved task exists, the row is marked with state 10000, keyed by parent catalog and
     * local path, and a DelUploadtask asks the server to drop the task. Its reply is handled in
     * processDelUploadRequestResp. The canceled event is sent without waiting for that reply.
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            transNode[0].status = McsStatus.canceled;
            if (pcUploadFirstRequest != null) {
                pcUploadFirstRequest.cancel();
            }
            if (syncUploadFirstRequest != null) {
                syncUploadFirstRequest.cancel();
            }
            if (pcUpLoadSencondRequest != null) {
                pcUpLoadSencondRequest.cancel();
            }
            if (model != null && model.taskID != null) {// 本地数据存在才发送结束请求
                HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(),
                        model.parentCatalogID, localPath, 10000);
                if (transNode[0] != null) {
                    delUploadRequest = new DelUploadtask(mInvoker, this);
                    DelUploadtaskInput delUploadtaskInput = new DelUploadtaskInput();
                    organizeRequestInput(delUploadtaskInput, transNode[0], transOper);
                    delUploadRequest.input = delUploadtaskInput;
                    delUploadRequest.send();
                }
            }
            Logger.i(TAG, "取消任务请求发送");
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Reads the file in 1 KiB chunks, feeding the MD5 digest and reporting the running total in
     * paramLong[2]. For example, a 12 MiB file read in full chunks gives progress at 5 MiB and at
     * 10 MiB, then a final event with file.length(). It returns the hex string from CommonUtil, or
     * null if the file is missing or any exception occurs.
     */
    private String getMD5FileAndReportProgress(String localPath) {
        Logger.d("MD5", "getMD5FileAndReportProgress start");

        String md5 = null; // 结果
        File file = new File(localPath);

        if (file.exists()) {
            long totalLenth = 0, sendLenth = 0;
            int len = 1024;
            byte[] buffer = new byte[len];
            InputStream in = null;

            try {
                in = new FileInputStream(localPath);
                // 计算MD5
                MessageDigest digest = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                    totalLenth += len;
                    sendLenth += len;
                    // 每次计算发送大小超出5M,发送进度
                    if (sendLenth >= SIZE_INTERVAL) {
                        // Only slot 2 of the array is filled; slots 0 and 1 stay 0.
                        McsParam param = new McsParam();
                        param.paramLong = new long[3];
                        param.paramLong[2] = totalLenth;
                        callback(McsEvent.progress, null, null, param);
                        sendLenth = 0;
                    }
                }
                // 发送最后进度为100%
                McsParam param = new McsParam();
                param.paramLong = new long[3];
                // The final event uses the on-disk length rather than the running total, so it
                // always reports the full file size.
                param.paramLong[2] = file.length();
                callback(McsEvent.progress, null, null, param);
                Logger.d("MD5", "getMD5FileAndReportProgress end");
                md5 = CommonUtil.toHexString(digest.digest());
            } catch (Exception e) {
                Logger.e("MD5", "读取文件md5失败", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.e("MD5", "读取文件IOException", e);
                    }
                }
            }
        }
        return md5;
    }

    /**
     * Fills the input according to its runtime type: first-stage upload request, second-stage file
     * upload, sync task info, or server task deletion. It reads shared state (transNode, model,
     * remoteName, fullPathInID and syncUploadTaskInfoOutput). For OVER_WRITE without a saved
     * content id it also changes transOper to NEW.
     */
    private void organizeRequestInput(McsInput input, TransNode transNode,
            Oper oper) {
        if (input instanceof PcUploadFileRequestInput) {
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput");
            ((PcUploadFileRequestInput) input).ownerMSISDN = McsConfig
                    .get("user_account");
            ((PcUploadFileRequestInput) input).fileCount = 1;
            ((PcUploadFileRequestInput) input).newCatalogName = "";
            ((PcUploadFileRequestInput) input).operation = 0;
            ((PcUploadFileRequestInput) input).parentCatalogID = transNode.file.parentID;

            ((PcUploadFileRequestInput) input).path = fullPathInID;
            // A single content entry, matching fileCount = 1.
            UploadContentInfo[] uploadContentLists = { new UploadContentInfo() };
            File uploadFile = new File(transNode.localPath);
            uploadContentLists[0].contentSize = uploadFile.length();
            // remoteName must be set by this point, either by the path parsers or by
            // setUploadName. A null name throws here.
            String tmpName = remoteName.trim();
            tmpName = dealFilename(tmpName);
            uploadContentLists[0].contentName = tmpName;
            uploadContentLists[0].contentDesc = "";
            // Hashing runs here, on the thread that builds the request. Its progress events reach
            // the caller before the first stage is sent.
            mMd5File = getMD5FileAndReportProgress(uploadFile.getPath());
            uploadContentLists[0].digest = mMd5File;
            uploadContentLists[0].contentTAGList = "";
            uploadContentLists[0].fileEtag = 0L;
            uploadContentLists[0].fileVersion = 0L;
            // option() runs only while no Exif exists, so a create time set earlier is kept.
            if (exif == null) {
                option(transNode.fields);
            }
            if (exif != null) {
                uploadContentLists[0].exif = exif;
            }
            uploadContentLists[0].comlexFlag = 0;
            uploadContentLists[0].resCID = null;
            uploadContentLists[0].comlexCID = null;
            // RESUME and GET_INFO match neither branch, so updateContentID and manualRename keep
            // the input's defaults.
            if (oper == Oper.NEW) {
                uploadContentLists[0].updateContentID = null;
                ((PcUploadFileRequestInput) input).manualRename = 2;
            }
            else if (oper == Oper.OVER_WRITE) {
                // An overwrite targets the saved task's content: its content id and etag are sent
                // with fileVersion -1. model.etag must parse as a long, or Long.valueOf throws.
                if (model != null && model.contentID != null) {
                    uploadContentLists[0].updateContentID = model.contentID;
                    if (model.etag != null) {
                        uploadContentLists[0].fileEtag = Long
                                .valueOf(model.etag);
                    }
                    uploadContentLists[0].fileVersion = -1L;
                }
                else {// 本地无任务信息时按新文件上传
                    // From here on, cachePutFile and the second-stage input treat this upload as
                    // NEW.
                    transOper = Oper.NEW;
                    uploadContentLists[0].updateContentID = null;
                }
                ((PcUploadFileRequestInput) input).manualRename = 0;
            }
            ((PcUploadFileRequestInput) input).uploadContentList = uploadContentLists;

            ((PcUploadFileRequestInput) input).totalSize = (int) uploadFile
                    .length();
        }
        else if (input instanceof PcUploadFileInput) {
            ((PcUploadFileInput) input).url = transNode.url;
            StringBuilder str = new StringBuilder(128);
            str.append("*/*;name=").append(utf8String(transNode.file.name.trim()));
            ((PcUploadFileInput) input).contentType = str.toString();
            ((PcUploadFileInput) input).localFilePath = transNode.localPath;
            ((PcUploadFileInput) input).uploadTaskID = transNode.id;
            // For NEW and OVER_WRITE the whole file is sent. For example, size 1000 gives range
            // "0-999" and contentLength "1000".
            long uploadFileSize = FileUtil
                    .getFileLength(transNode.localPath);
            ((PcUploadFileInput) input).contentSize = String.valueOf(uploadFileSize);
            switch (oper) {
            case OVER_WRITE:
            case NEW: {
                Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                ((PcUploadFileInput) input).range = "0-" + (uploadFileSize - 1);
                ((PcUploadFileInput) input).contentLength = String.valueOf(uploadFileSize);
            }
                break;
            case RESUME: {
                Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
                // RESUME starts at the byte offset pgs reported by the sync reply. For example,
                // pgs "400" with size 1000 gives range "400-999" and contentLength "600". This
                // needs syncUploadTaskInfoOutput from a successful sync first stage.
                String isUploadStr = syncUploadTaskInfoOutput.uploadInfos[0].fileUploadInfos[0].pgs;
                Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
                ((PcUploadFileInput) input).range = isUploadStr + "-"
                        + (uploadFileSize - 1);
                ((PcUploadFileInput) input).contentLength = (isUploadStr == null) ? String.valueOf(uploadFileSize)
                        : String.valueOf(uploadFileSize - Long.valueOf(isUploadStr));
            }
                break;
            default:
                break;
            }

        }
        else if (input instanceof SyncUploadTaskInfoInput) {
            Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            ((SyncUploadTaskInfoInput) input).account = McsConfig.get("user_account");
            // With no saved task, the single slot stays null.
            LiteTaskInfo[] taskList = new LiteTaskInfo[1];
            if (model != null) {
                taskList[0] = new LiteTaskInfo();
                taskList[0].taskID = model.taskID;
                taskList[0].contentID = model.contentID;
                taskList[0].path = fullPathInID;
            }
            ((SyncUploadTaskInfoInput) input).taskList = taskList;
        }
        else if (input instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            ((DelUploadtaskInput) input).account = McsConfig
                    .get("user_account");
            // The task to delete is found through the cached folder of file.parentID plus the
            // local path. clearDBDelTask builds a throwaway node carrying just these two values
            // for this purpose.
            FileNode folderFile = CacheDbUtil.getFileNodeByRemotePath(transNode.file.parentID, true);
            if (folderFile != null) {
                // This local variable shadows the model field, so the field is untouched. When the
                // folder or the task is missing, fileName and uploadTaskID stay unset.
                HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(),
                        folderFile.id, transNode.localPath);
                if (model != null && model.taskID != null) {
                    ((DelUploadtaskInput) input).fileName = model.contentName;
                    ((DelUploadtaskInput) input).uploadTaskID = model.taskID;
                }
            }
        }

    }

    /**
     * Splits at the last dot, cleans only the base name and re-appends the extension. For example,
     * "my photo!.jpg" becomes "myphoto.jpg". A name without a dot is cleaned as a whole, and empty
     * input returns "".
     */
    private String dealFilename(String makeFullPathName) {
        if (TextUtils.isEmpty(makeFullPathName)) {
            return "";
        }
        Logger.e(TAG, "处理之前的完整的名称：" + makeFullPathName);
        int dotIndex = makeFullPathName.lastIndexOf(".");
        // 无扩展名时整个名称按文件名处理
        String fileDate = dotIndex < 0 ? "" : makeFullPathName.substring(dotIndex);
        String onlyName = dotIndex < 0 ? makeFullPathName
                : makeFullPathName.substring(0, dotIndex);
        onlyName = dealFileName(onlyName);
        makeFullPathName = onlyName + fileDate;
        Logger.e(TAG, "处理名称的结果：" + makeFullPathName);
        return makeFullPathName;
    }

    /**
     * A base name longer than 255 bytes in the default charset is replaced by the current time in
     * milliseconds. Spaces and the filtered symbols are then removed. If nothing remains, the time
     * is used again; for example, "!!!" filters to "" and becomes a millisecond timestamp.
     */
    private String dealFileName(String name) {

        String byteNam = name.getBytes().length > 255 ? System
                .currentTimeMillis() + "" : name;
        byteNam = byteNam.replaceAll(" ", "");
        String charNam = stringFilter(byteNam.trim());
        if (!charNam.isEmpty() && charNam.charAt(charNam.length() - 1) == '.') {
            charNam = charNam.substring(0, charNam.length() - 1);
        }
        charNam = TextUtils.isEmpty(charNam) ? System.currentTimeMillis() + ""
                : charNam;
        return charNam;
    }

    /**
     * Deletes every character listed in the class, which includes ASCII and full-width
     * punctuation, then trims the result.
     */
    private String stringFilter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//]<>/?~！@#￥%……&*（）——+|{}【】.‘；：”“’。，、？\\\\]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Encodes with the platform default charset and decodes the bytes as ISO-8859-1. Returns null
     * for null input, or if ISO-8859-1 is reported unsupported.
     */
    private String utf8String(String text) {
        String tmp = null;
        try {
            if (text != null) {
                tmp = new String(text.getBytes(), "ISO-8859-1");

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * On success it parses the reply and chooses one of two paths. If the flash-upload switch is
     * false or isNeedUpload is "1", it saves a task row, then either sends the second stage (NEW
     * or OVER_WRITE) or finishes GET_INFO. If the switch is true and isNeedUpload is "0", no data
     * is sent: the cache is written and the upload finishes.
     */
    private void processPcUploadFirstRequestResp(Object invoker,
            McsEvent event, McsParam callbackParam) {
        Logger.i(TAG, "current event = " + status + "" + " callback event = "
                + event + "");
        switch (event) {
        case success:
            savePcUploadFirstRequestResp();
            // A reply that cannot be parsed is handled like an error event, through doNotRetry and
            // doError.
            if (nomarlOutput == null) {
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            }
            // 标识符决定流程
            if (McsConfig
                    .getObject("hiCloud_flashupload").equals(
                    false)
                    || "1".equals(nomarlOutput.uploadResult.newContentIDList.list
                            .get(0).isNeedUpload)) {
                // 本地引入开关为false走普通上传流程 或 true 且服务器有需要更新
                // 认为新增文件
                HiCloudSdkUploadTaskModel upLoadtaskModel = new HiCloudSdkUploadTaskModel();
                upLoadtaskModel.type = 0;
                upLoadtaskModel.remotePath = remoteFullPath;
                upLoadtaskModel.remoteURL = transNode[0].url;
                upLoadtaskModel.localPath = localPath;
                upLoadtaskModel.contentID = nomarlOutput.uploadResult.newContentIDList.list
                        .get(0).contentID;
                upLoadtaskModel.parentCatalogID = transNode[0].file.parentID;
                upLoadtaskModel.taskID = transNode[0].id;
                upLoadtaskModel.contentName = nomarlOutput.uploadResult.newContentIDList.list
                        .get(0).contentName;
                upLoadtaskModel.contentSuffix = null;
                upLoadtaskModel.size = (new File(transNode[0].localPath))
                        .length();
                upLoadtaskModel.etag = String
                        .valueOf(nomarlOutput.uploadResult.newContentIDList.list
                                .get(0).fileEtag);
                upLoadtaskModel.fileVersion = String
                        .valueOf(nomarlOutput.uploadResult.newContentIDList.list
                                .get(0).fileVersion);
                upLoadtaskModel.digest = mMd5File;
                upLoadtaskModel.createTime = CommonUtil.getStringToday();
                upLoadtaskModel.clearTime = CommonUtil
                        .getTimesLater((Integer) McsConfig
                                .getObject("hiCloud_Upload_ExpireTime"));
                upLoadtaskModel.state = 0;

                // The row is inserted before the second stage is sent. A paused or failed upload
                // can therefore be found by parsePaths later and resumed.
                HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(),
                        upLoadtaskModel);
                model = upLoadtaskModel;
                // The second stage is sent to the redirection URL from the first-stage reply,
                // which savePcUploadFirstRequestResp stored in transNode[0].url.
                if (transOper == Oper.NEW || transOper == Oper.OVER_WRITE) {
                    if (pcUpLoadSencondRequest != null) {
                        PcUploadFile oldPcUpLoadSencondRequest = pcUpLoadSencondRequest;
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                                this);
                        oldPcUpLoadSencondRequest.cancel();
                    }
                    else {
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                                this);

                    }
                    PcUploadFileInput pcUploadFileInput = new PcUploadFileInput();
                    organizeRequestInput(pcUploadFileInput, transNode[0], transOper);
                    pcUpLoadSencondRequest.input = pcUploadFileInput;
                    pcUpLoadSencondRequest
                            .setRequestUrl(transNode[0].url);
                    pcUpLoadSencondRequest
                            .setLocalPath(pcUploadFileInput.localFilePath);
                    pcUpLoadSencondRequest.send();
                    Logger.i(TAG, "文件上传第二阶段上传发送");
                }
                else if (transOper == Oper.GET_INFO) {
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    Logger.i(TAG, "GET_INFO 查询信息结束");
                    if (transCallback != null) {
                        transCallback.transCallback(invoker, this, event,
                                callbackParam, transNode);
                    }
                }
            }
            else if (McsConfig
                    .getObject("hiCloud_flashupload").equals(
                    true)
                    && "0".equals(nomarlOutput.uploadResult.newContentIDList.list
                            .get(0).isNeedUpload)) {
                Logger.i(TAG, "文件上传 秒传流程结束");
                // hiCloud_SyncCacheOperation selects the cache refresh. Value 1 fetches file info,
                // value 2 lists the folder, and any other value only writes the local cache.
                int cacheOp = (int) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(cacheOp);
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                // Every finished upload also purges overdue rows and sends one pending server-side
                // delete.
                clearDBDelTask();
                // 1、2 由缓存刷新请求完成后再回调成功
                if (cacheOp != 1 && cacheOp != 2) {
                    callback(McsEvent.success, null, null, callbackParam);
                }

            }
            break;
        case error:
            if (doNotRetry(null, true)) {
                doError();
            }
            break;
        default:

            break;
        }
    }

    /**
     * Resets nomarlOutput first, so a failed parse leaves null rather than an earlier reply. It
     * copies the task id, redirect URL, and the first content entry's id, etag, version and name
     * into transNode[0]. The name falls back to remoteName when the server sends none.
     */
    private void savePcUploadFirstRequestResp() {
        nomarlOutput = null;
        try {
            nomarlOutput = XmlParseResponseUtil
                    .parseNormalFirstUploadRequestXml(pcUploadFirstRequest.mcsResponse);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nomarlOutput == null) {
            return;
        }
        transNode[0].url = nomarlOutput.uploadResult.redirectionUrl;
        transNode[0].id = nomarlOutput.uploadResult.uploadTaskID;
        String tmpFileName = nomarlOutput.uploadResult.newContentIDList.list
                .get(0).contentName;
        transNode[0].file.name = tmpFileName == null ? remoteName : tmpFileName;
        transNode[0].file.id = nomarlOutput.uploadResult.newContentIDList.list
                .get(0).contentID;
        transNode[0].file.eTag = nomarlOutput.uploadResult.newContentIDList.list
                .get(0).fileEtag;
        transNode[0].file.version = nomarlOutput.uploadResult.newContentIDList.list
                .get(0).fileVersion; // 版本
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
        transNode[0].file.digest = mMd5File; // 摘要
        if ("1".equals(nomarlOutput.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
            transNode[0].file.isNeedUpload = true;
        }
        else {
            transNode[0].file.isNeedUpload = false;
        }
    }

    /**
     * If the server's completed size equals the local file length, the upload is finished as if
     * the second stage had succeeded. Otherwise RESUME sends the remaining bytes and GET_INFO
     * updates the saved row. For example, with a 1000-byte file, pgs 1000 finishes at once and pgs
     * 400 sends bytes 400-999.
     */
    private void processSyncUploadFirstRequestResp(Object invoker,
            McsEvent event, McsParam callbackParam) {
        Logger.i(TAG, "current event = " + status + "\n"
                + " callback event = " + event + "");
        switch (event) {
        case success:
            saveSyncUploadFirstRequestResp();
            if (syncUploadTaskInfoOutput == null) {
                if (doNotRetry(null, true)) {
                    doError();
                }
                Logger.i(TAG, "断点续传第一阶段 异常");
                break;
            }
            if (transNode[0].completeSize == (new File(localPath)).length()) {
                // 从配置中取缓存处理方式
                int cacheOp = (int) McsConfig.getObject("hiCloud_SyncCacheOperation");
                cachePutFile(cacheOp);
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
                clearDBDelTask();
                // 1、2 由缓存刷新请求完成后再回调成功
                if (cacheOp != 1 && cacheOp != 2) {
                    callback(McsEvent.success, null, null, callbackParam);
                }
            }
            else if (transOper == Oper.RESUME) {
                if (pcUpLoadSencondRequest != null) {
                    PcUploadFile oldPcUpLoadSencondRequest = pcUpLoadSencondRequest;
                    pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                            this);
                    oldPcUpLoadSencondRequest.cancel();
                }
                else {
                    pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                            this);
                }
                PcUploadFileInput pcUploadFileInput = new PcUploadFileInput();
                organizeRequestInput(pcUploadFileInput, transNode[0], transOper);
                pcUpLoadSencondRequest.input = pcUploadFileInput;
                // Without an upload URL in the sync reply, the operation fails at once.
                // result.httpCode is cleared before the error callback.
                if (transNode[0].url != null) {
                    pcUpLoadSencondRequest.setRequestUrl(transNode[0].url);
                    pcUpLoadSencondRequest.setLocalPath(pcUploadFileInput.localFilePath);
                    pcUpLoadSencondRequest.send();
                    Logger.d(TAG, "pcUpLoadSencondRequest.getinput = " + pcUpLoadSencondRequest.input.toString());
                    Logger.i(TAG, "文件上传第二阶段上传发送");
                }
                else {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    if (transCallback != null) {
                        result.httpCode = null;
                        transCallback.transCallback(invoker, this, McsEvent.error, callbackParam, transNode);
                    }
                    Logger.i(TAG, "文件上传第二阶段上传 URL 为空");
                }
            }
            else if (transOper == Oper.GET_INFO) {
                // Unlike the first-stage path, this updates the existing row matched by remote
                // path instead of inserting a new one.
                HiCloudSdkUploadTaskModel upLoadtaskModel = new HiCloudSdkUploadTaskModel();
                upLoadtaskModel.remotePath = remoteFullPath;
                upLoadtaskModel.remoteURL = transNode[0].url;
                upLoadtaskModel.localPath = localPath;
                upLoadtaskModel.contentID = transNode[0].file.id;
                upLoadtaskModel.taskID = transNode[0].id;
                upLoadtaskModel.contentName = transNode[0].file.name;
                upLoadtaskModel.createTime = CommonUtil.getStringToday();
                upLoadtaskModel.clearTime = CommonUtil
                        .getTimesLater((Integer) McsConfig
                                .getObject("hiCloud_Upload_ExpireTime"));
                upLoadtaskModel.state = 0;
                HiCloudSdkUploadTaskDb.updateByRemotePath(McsRuntime.getContext(), upLoadtaskModel);
                model = upLoadtaskModel;
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                if (transCallback != null) {
                    transCallback.transCallback(invoker, this, event, callbackParam, transNode);
                }
            }

            break;
        case error:
            if (doNotRetry(null, true)) {
                doError();
            }
            Logger.i(TAG, "断点续传第一阶段 异常");
            break;
        default:

            break;
        }
    }

    /**
     * Reads only the first upload info and its first file entry. pgs must be numeric, because it
     * is parsed into completeSize outside the try block.
     */
    private void saveSyncUploadFirstRequestResp() {
        syncUploadTaskInfoOutput = null;
        try {
            syncUploadTaskInfoOutput = XmlParseResponseUtil
                    .parseSyncFirstUploadRequestXmlString(syncUploadFirstRequest.mcsResponse);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (syncUploadTaskInfoOutput == null) {
            return;
        }
        String tmpFileName;
        transNode[0].id = syncUploadTaskInfoOutput.uploadInfos[0].taskID;
        transNode[0].url = syncUploadTaskInfoOutput.uploadInfos[0].uploadURL;
        tmpFileName = syncUploadTaskInfoOutput.uploadInfos[0].fileUploadInfos[0].fName;
        transNode[0].file.name = tmpFileName == null ? remoteName : tmpFileName;
        transNode[0].file.id = syncUploadTaskInfoOutput.uploadInfos[0].fileUploadInfos[0].contentID;
        transNode[0].completeSize = Long.valueOf(syncUploadTaskInfoOutput.uploadInfos[0].fileUploadInfos[0].pgs);
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
    }

    /**
     * On success it writes the cache, deletes this task's row and runs clearDBDelTask. With
     * cacheOp 1 or 2 the success callback waits for the refresh reply. Progress events set both
     * statuses to running and are passed on with their parameters unchanged.
     */
    private void processPcUpLoadSecondRequestResp(Object invoker, McsEvent event, McsParam callbackParam) {
        Logger.i(TAG, "current event = " + status + "\n"
                + " callback event = " + event + "");
        switch (event) {
        case success:
            // 从配置中取缓存处理方式
            int cacheOp = (int) McsConfig.getObject("hiCloud_SyncCacheOperation");
            cachePutFile(cacheOp);

            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), transNode[0].id);
            clearDBDelTask();
            // 1、2 由缓存刷新请求完成后再回调成功
            if (cacheOp != 1 && cacheOp != 2) {
                callback(McsEvent.success, null, null, callbackParam);
            }
            break;
        case error:
            if (doNotRetry(null, true)) {
                doError();
            }
            break;
        case progress:
            transNode[0].status = McsStatus.running;
            status = McsStatus.running;
            callback(McsEvent.progress, null, null, callbackParam);
            break;
        default:

            break;
        }

    }

    /**
     * Writes a folder-view cache entry for the uploaded file. For NEW, size, etag, version and
     * digest come from the local file and transNode. For RESUME with a saved task, they come from
     * the task row. Other modes fill only id, parent, name and type. Op 1 then starts GetFileInfo
     * and op 2 a ListDir, both reporting to fileCallback.
     */
    private void cachePutFile(int cacheOp) {
        Logger.i(TAG, "cachePutFile cacheOp = " + cacheOp);
        FolderViewFileCacheModel folderViewFileCacheModel = new FolderViewFileCacheModel();
        folderViewFileCacheModel.contentID = transNode[0].file.id;
        folderViewFileCacheModel.parentCatalogID = transNode[0].file.parentID;
        folderViewFileCacheModel.contentName = transNode[0].file.name;
        // Lowercased with Locale.US so the sort key does not depend on the device locale.
        folderViewFileCacheModel.contentSort = transNode[0].file.name
                .toLowerCase(Locale.US);
        // The type is derived from remoteName, not from the name the server returned.
        folderViewFileCacheModel.contentType = CommonUtil
                .getTypeByFileName(remoteName);

        Logger.i(TAG, "cachePutFile ContentType = "+folderViewFileCacheModel.contentType);
        if (transOper == Oper.NEW) {
            folderViewFileCacheModel.contentSize = (new File(localPath))
                    .length();
            folderViewFileCacheModel.updateTime = CommonUtil.getStringToday();
            folderViewFileCacheModel.uploadTime = CommonUtil.getStringToday();
            folderViewFileCacheModel.digest = transNode[0].file.digest;
            folderViewFileCacheModel.fileEtag = String
                    .valueOf(transNode[0].file.eTag);
            folderViewFileCacheModel.fileVersion = String
                    .valueOf(transNode[0].file.version);
            folderViewFileCacheModel.remoteFullpath = remoteFullPath;
        }
        else if (transOper == Oper.RESUME && this.model != null) {
            folderViewFileCacheModel.contentSize = this.model.size;
            FileUtil.getFileTypeString(remoteName);
            folderViewFileCacheModel.updateTime = CommonUtil.getStringToday();
            folderViewFileCacheModel.uploadTime = CommonUtil.getStringToday();
            folderViewFileCacheModel.digest = this.model.digest;
            folderViewFileCacheModel.fileEtag = this.model.etag;
            folderViewFileCacheModel.fileVersion = this.model.fileVersion;
            folderViewFileCacheModel.remoteFullpath = remoteFullPath;
        }
        CacheDbUtil.insertDbCache(folderViewFileCacheModel);
        if (cacheOp == 1) {// 上传成功后发送getfileinfo请求
            Logger.d(TAG, "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);
            String[] cids = new String[1];
            cids[0] = transNode[0].file.id;
            getFileInfo = (GetFileInfo) FileAPI.getFileInfo(mInvoker, fileCallback, cids, false);
            getFileInfo.exec();
        }
        else if (cacheOp == 2) {// 上传成功后发送listdir请求
            Logger.d(TAG, "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            // The reply arrives in fileCallback, which dispatches to processListDirResp by
            // operation type.
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId, 1, 2, null, FileNode.SyncType.forceSync);
            listDir.exec();
        }
    }

    /**
     * On success it removes the row for the task id that was sent and calls clearDBDelTask again,
     * so rows in state 10000 are deleted on the server one at a time until none is left. On
     * canceled, and on errors other than stateError, the row for this folder and local path is
     * marked 10000 again so a later pass retries it.
     */
    private void processDelUploadRequestResp(Object invoker, McsRequest req, McsEvent event, McsParam callbackParam) {
        switch (event) {
        case success:
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            DelUploadtask delUploadtask = (DelUploadtask) req;
            String taskID = null;
            if (delUploadtask != null && delUploadtask.input != null) {
                taskID = delUploadtask.input.uploadTaskID;
            }
            if (taskID != null) {
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), taskID);
                Logger.i(TAG, "delete server task success. taskID = " + taskID);
            }
            clearDBDelTask();
            break;
        case error:
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            // An error falls through into the canceled case unless the error is stateError.
            if (result.mcsError != null && result.mcsError.equals(McsError.stateError)) {
                break;
            }
        case canceled:
            Logger.i(TAG, "删除服务端任务 异常");
            FileNode folderFile = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId, true);
            if (folderFile != null) {
                HiCloudSdkUploadTaskDb.updateStateByRemotePath(McsRuntime.getContext(), folderFile.id, localPath,
                        10000);
                Logger.i(TAG, "delete server task success. remoteFullPath = " + remoteFullPath);
            }
            delUploadRequest = null;
            break;
        default:
            break;
        }
    }

    /**
     * Finishes the upload after the folder refresh. If the cache holds a node under the file id,
     * it replaces transNode[0].file so the callback carries the refreshed node, then success is
     * reported. On error, doError is called without a retry check.
     */
    protected void processListDirResp(Object invoker, McsEvent event,
            McsParam callbackParam) {
        switch (event) {
        case success:
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            Logger.d(TAG, "processListDirResp, file id = " + transNode[0].file.id);
            FileNode node = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
            if (node != null) {
                Logger.d(TAG, "processListDirResp, getFileNodeByRemotePath success");
                transNode[0].file = node;
            }
            callback(McsEvent.success, null, null, callbackParam);
            break;
        case error:
            doError();
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors processListDirResp for the op 1 refresh: it swaps in the cached node for the
     * uploaded file id when found and reports success.
     */
    protected void processGetFileInfoResp(Object invoker, McsEvent event, McsParam callbackParam) {
        switch (event) {
        case success:
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            Logger.d(TAG, "processGetFileInfoResp, file id = " + transNode[0].file.id);
            FileNode node = CacheDbUtil.getFileNodeByRemotePath(transNode[0].file.id);
            if (node != null) {
                Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                transNode[0].file = node;
            }
            callback(McsEvent.success, null, null, callbackParam);
            break;
        case error:
            doError();
            break;
        default:

            break;
        }
    }

    // 清理数据库中过期任务，并将状态为取消的任务告知服务器删除
    private void clearDBDelTask() {
        // Overdue task ids are deleted from the local database only; no server request is sent for
        // them.
        List<String> overtimeList = HiCloudSdkUploadTaskDb.queryOverTimeTask(McsRuntime.getContext());
        if (overtimeList != null) {
            for (String tID : overtimeList) {
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(), tID);
                Logger.i(TAG, "Delete Overtime task ID = " + tID);
            }
        }

        // Only one row in state 10000 is handled per call. processDelUploadRequestResp calls back
        // here on success to take the next one.
        HiCloudSdkUploadTaskModel model = HiCloudSdkUploadTaskDb
                .queryByState(McsRuntime.getContext(), String.valueOf(10000));
        if (model != null && model.taskID != null) {
            delUploadRequest = new DelUploadtask(mInvoker, this);
            DelUploadtaskInput delUploadtaskInput = new DelUploadtaskInput();
            // A temporary node supplies the localPath and parentID that organizeRequestInput needs
            // to find the row again.
            TransNode timeTransNode = new TransNode();
            timeTransNode.localPath = model.localPath;
            FileNode tmpfile = new FileNode();
            tmpfile.parentID = model.parentCatalogID;
            timeTransNode.file = tmpfile;
            organizeRequestInput(delUploadtaskInput, timeTransNode,
                    transOper);
            delUploadRequest.input = delUploadtaskInput;
            delUploadRequest.send();
        }
    }

    /**
     * Records the error and description in result only for error events, then forwards every event
     * with the shared transNode array. With a null transCallback, events are dropped.
     */
    @Override
    protected void callback(McsEvent event, McsError error, String desc,
            McsParam callbackParam) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (transCallback != null) {
            transCallback.transCallback(mInvoker, this, event,
                    callbackParam, transNode);
        }
    }

    // 共享
    public void setShareID(String mCatalogIDs) {
        // Sent as the path of the first-stage and sync inputs, so it must be set before exec to
        // take effect.
        fullPathInID = mCatalogIDs;
    }

    /**
     * Set this before exec to override the name derived from the paths, since the parsers keep a
     * non-null remoteName.
     */
    public void setUploadName(String remoteFullpath) {
        this.remoteName = remoteFullpath;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event,
            McsParam param) {
        // Successes and progress events that arrive after the operation was cancelled or paused
        // are only logged and never reach the response handlers; progress also cancels its request.
        if ((event == McsEvent.success || event == McsEvent.progress)
                && (status == McsStatus.canceled || status == McsStatus.paused)) {
            Logger.w(TAG,
                    "mcsCallback, curStatus = " + status + ", requestID = " + req.curReqestID + ", event = " + event);
            if (event == McsEvent.progress) {
                req.cancel();
            }
        }
        else {
            // Other replies are matched to handlers by identity with the current request fields,
            // so a replaced request's replies reach no handler. Any DelUploadtask reply is
            // handled, whichever instance sent it.
            result = req.result;
            if (req instanceof PcUploadFileRequest
                    && req == pcUploadFirstRequest) {
                Logger.i(TAG, "新文件上传第一阶段 返回结果");
                processPcUploadFirstRequestResp(invoker, event, param);
            }
            else if (req instanceof SyncUploadTaskInfo
                    && req == syncUploadFirstRequest) {
                Logger.i(TAG, "断点续传第一阶段 返回结果");
                processSyncUploadFirstRequestResp(invoker, event, param);
            }
            else if (req instanceof PcUploadFile
                    && req == pcUpLoadSencondRequest) {
                Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果");
                processPcUpLoadSecondRequestResp(invoker, event, param);
            }
            else if (req instanceof DelUploadtask) {
                Logger.i(TAG, "删除服务端任务请求 返回结果");
                processDelUploadRequestResp(invoker, req, event, param);
            }
        }
        return 0;
    }

    /**
     * Called through the SetFolderPreset listener interface after saveFolderPreset, and continues
     * the exec or retryExec flow.
     */
    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    /**
     * Builds an Exif only when the fields contain a non-empty ExifCreateTime; otherwise exif keeps
     * its value.
     */
    @Override
    public void option(Map<String, String> fields) {
        if (fields != null) {
            String createTime = fields.get("ExifCreateTime");
            if (!StringUtil.isNullOrEmpty(createTime)) {
                exif = new Exif();
                exif.createTime = createTime;
            }
        }
    }

    /**
     * Ignores a repeated hangup while already pending, so the pending flag and the base hangup run
     * once per pending period.
     */
    @Override
    public void hangup() {
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "putfile current status is pendding, donot callback again.");
        }
        else {
            SmsLogRecord.setPending(true);
            Logger.d(TAG, "putfile status turn to pendding.");
            super.hangup();
        }

    }

    /**
     * Restarts the whole flow, from the folder preset onwards, only while the status is none of
     * pending, canceled, succeed, paused or failed. Unlike exec, it does not go through preExec.
     */
    @Override
    public void retryExec() {
        if (status != McsStatus.pendding && status != McsStatus.canceled && status != McsStatus.succeed
                && status != McsStatus.paused && status != McsStatus.failed) {
            transNode[0].status = McsStatus.running;
            Logger.d(TAG, "exec McsStatus.sending ! this = " + this + " remotePath: " + remotePath + " localPath: " + localPath);
            if (remotePath != null && remotePath.startsWith("/") && !remotePath.endsWith("/")) {
                parserRemotePath(remotePath);
            }
            else if (remotePath != null && !remotePath.startsWith("/")) {
                remotePathOrId = remotePath;
            }
            Logger.i(TAG, " remotePathOrId: " + remotePathOrId);
            if (remotePathOrId != null) {// 添加目录缓存
                SetFolderPreset setPreset = new SetFolderPreset();
                setPreset.saveFolderPreset(new String[] { remotePathOrId }, this);
            }
            else {
                execContinue();
            }
        }
        else {
            Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
        }
    }

}
