/*
 * Creates one direct download link per file path, strictly one CreateFileLink request at a time.
 * init checks the input and builds a LinkNode for each path, each with a placeholder FileNode.
 * option stores the expiry, download limit and extra parameters that every request copies. exec
 * runs SetFolderPreset, whose setPresetSuccess callback sends the request for the path at
 * currentPath. Each successful reply fills that node, advances currentPath and either reports
 * progress and sends the next request or reports overall success. Any path missing from the cache,
 * or any request error, stops the sequence with an error event.
 */
package com.huawei.mcs.cloud.share.operation;

import android.util.Log;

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
import com.huawei.mcs.cloud.share.ShareCallback;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkOutput;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkReq;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.share.request.CreateFileLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.Iterator;
import java.util.Map;

public class DirectLink extends McsOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "DirectLink";

    private static final int RESULT_CODE_SUCCESS = 0;

    private ShareCallback mShareCallback;

    /**
     * Input paths in processing order; each is looked up in the local cache to get the content ID
     * sent to the server.
     */
    private String[] mPathOrID;

    private int totalSize;

    /**
     * Index of the path being processed; it also counts completed paths once a reply is handled.
     */
    private int currentPath = 0;

    private CreateFileLink mCreateFileLink;

    private LinkNode[] linkNodes;

    /**
     * Holds only the options set by option; each send copies them into a new request.
     */
    private CreateFileLinkReq createFileLinkReq = new CreateFileLinkReq();

    public DirectLink(Object caller, ShareCallback callback, String[] remotePaths) {
        init(caller, callback, remotePaths);
    }

    public void init(Object mcsCaller, ShareCallback callback, String[] pathOrID) {
        if (preInit()) {
            status = McsStatus.waitting;
            mShareCallback = callback;
            this.mInvoker = mcsCaller;
            this.mPathOrID = pathOrID;
            // On failure, init returns before sizing linkNodes, so the single failed node from
            // checkInput stays as the result.
            checkInput();
            if (status == McsStatus.failed) {
                return;
            }
            totalSize = pathOrID.length;
            linkNodes = new LinkNode[totalSize];
            for (int i = 0; i < totalSize; i++) {
                linkNodes[i] = new LinkNode();
                // The placeholder lets sendCreateFileLink store the cached node in file[0] without
                // allocating.
                linkNodes[i].file = new FileNode[] { new FileNode() };
            }
        }
    }

    @Override
    public void option(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if ("expiration".equalsIgnoreCase(key)) {// 设定 过期时间
                createFileLinkReq.expiration = Integer.valueOf(value);
            } else if ("maxDownloadTimes".equalsIgnoreCase(key)) {// 设定 最大下载次数
                createFileLinkReq.maxDownloadTimes = Integer.valueOf(value);
            } else {
                buffer.append(key).append("=").append(value).append("#");
            }
        }

        if (buffer.length() > 0) {
            // Removes the trailing '#' left by the last appended entry.
            buffer.deleteCharAt(buffer.length() - 1);
            createFileLinkReq.expandParams = buffer.toString();
        }

    }

    @Override
    public int mcsCallback(Object mcsCaller, McsRequest request, McsEvent event, McsParam param) {
        result = request.result;
        Log.d(TAG, "DirectLink call back, result = " + result);
        if (request instanceof CreateFileLink) {
            switch (event) {
            case success: {
                CreateFileLinkOutput outPut = ((CreateFileLink) request).output;
                linkNodes[currentPath].url = outPut.createFileLinkRes.fileLink;
                linkNodes[currentPath].type = LinkNode.Type.sharedFile;
                // The node is marked by result code, but the sequence advances either way.
                linkNodes[currentPath].isSuccess = (outPut.resultCode == RESULT_CODE_SUCCESS);
                McsParam progressParam = new McsParam();
                // Pre-increment makes the first number the count of finished paths, e.g. with 3
                // paths the replies send {1,3} and {2,3} as progress, then {3,3} as success.
                progressParam.paramInt = new int[] { ++currentPath,
                        totalSize };
                if (currentPath >= totalSize) {
                    status = McsStatus.succeed;
                    callback(McsEvent.success, null, null, progressParam);
                } else {
                    callback(McsEvent.progress, null, null, progressParam);
                    sendCreateFileLink();
                }
                break;
            }
            case error: {
                // Only the path being processed is marked failed; later nodes keep their initial
                // values.
                linkNodes[currentPath].isSuccess = false;
                doError();
                break;
            }
            }
        }
        return 0;
    }

    private void sendCreateFileLink() {
        // Stops at the end of the list, and also stops when the operation is paused, cancelled or
        // failed.
        if (currentPath >= totalSize) {
            return;
        }
        if (status != McsStatus.running) {
            return;
        }
        String remotePath = mPathOrID[currentPath];
        // Only the local cache is consulted; an unknown path fails the whole operation with
        // FsNotFound.
        FileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePath);
        if (fileNode == null) {
            status = McsStatus.failed;
            linkNodes[currentPath].isSuccess = false;
            callback(McsEvent.error, McsError.FsNotFound, remotePath
                    + " path can not be found in memory.", null);
            return;
        }
        Logger.i(TAG, "Current fileNode id = " + fileNode.id);
        linkNodes[currentPath].file[0] = fileNode;
        mCreateFileLink = new CreateFileLink(mInvoker, this);
        // A new request per path, carrying the shared options plus this file's content ID and the
        // configured account.
        CreateFileLinkReq input = new CreateFileLinkReq();
        input.expiration = createFileLinkReq.expiration;
        input.maxDownloadTimes = createFileLinkReq.maxDownloadTimes;
        input.expandParams = createFileLinkReq.expandParams;
        input.contentID = fileNode.id;
        input.account = McsConfig.get("user_account");
        mCreateFileLink.input = input;
        mCreateFileLink.send();
    }

    private void checkInput() {
        if (CommonUtil.isStrArrayNullOrEmpty(mPathOrID)) {
            status = McsStatus.failed;
            linkNodes = new LinkNode[] { new LinkNode() };
            linkNodes[0].isSuccess = false;
            callback(McsEvent.error, McsError.IllegalInputParam,
                    "Input paramater 'RemotePathes' is null or empty", null);
        }
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // A failed check still falls through to the folder preset.
        checkInput();
        SetFolderPreset setter = new SetFolderPreset();
        setter.saveFolderPreset(mPathOrID, this);
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (mCreateFileLink != null) {
                mCreateFileLink.cancel();
            }
            // Status is set here, so a later reply cannot continue the chain, since
            // sendCreateFileLink requires running.
            status = McsStatus.paused;
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (mCreateFileLink != null) {
                mCreateFileLink.cancel();
            }
            status = McsStatus.canceled;
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String errorDes, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = errorDes;
        }
        if (event != McsEvent.progress && event != McsEvent.paused) {
            mCreateFileLink = null;
            Logger.i(TAG, "mCreateFileLink = null");
        }
        if (mShareCallback != null) {
            mShareCallback.shareCallback(mInvoker, this, event, param, linkNodes);
        }
    }

    @Override
    public void setPresetSuccess() {
        // Starts the chain with the path at currentPath once SetFolderPreset reports success.
        sendCreateFileLink();
    }
}
