/*
 * Looks up cloud folders and files given as remote paths or IDs. Each entry is first sought in the
 * local cache, and unless useCache lets the cached nodes answer, exec sends one
 * MultiGetCatalogFileInfos request for the gathered IDs. mcsCallback turns the reply into FileNode
 * objects, writes them to the cache and reports them through the FileCallback. The request field
 * ties a reply to the current send, and status must still be running for a reply to count; pause
 * and cancel cancel the request in flight.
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
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosRes;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the details of cloud folders and files, given by path or ID, from the server (or, with
 * useCache, from the local cache when all of them are cached) and keeps them in the cache. A path
 * must be cached to be resolved to its ID. Hands out the nodes found, with paramInt {found, asked}.
 */
public class GetFileInfo extends McsOperation {
    private FileCallback callback;
    private String[] pathsOrIds;
    private boolean useCache;
    /**
     * The request in flight. mcsCallback ignores replies from any other request object, and pause
     * and cancel cancel this one.
     */
    private MultiGetCatalogFileInfos request;

    public GetFileInfo(Object invoker, FileCallback callback, String[] pathsOrIds, boolean useCache) {
        // When preInit refuses, no field is set.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.callback = callback;
        this.pathsOrIds = pathsOrIds;
        this.useCache = useCache;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // An empty or null list is reported as an illegal-input error with no nodes.
        if (pathsOrIds == null || pathsOrIds.length == 0) {
            callback(McsEvent.error, McsError.IllegalInputParam, "no path or ID given", null);
            return;
        }
        List<String> catalogs = new ArrayList<String>();
        List<String> files = new ArrayList<String>();
        List<FileNode> cached = new ArrayList<FileNode>();
        // A cached entry adds its own ID to the folder or file list, by isFile. An uncached entry
        // that does not start with "/" is taken as an ID and put in both lists, since its kind is
        // unknown. An uncached path is dropped because only the cache can resolve it.
        for (String p : pathsOrIds) {
            FileNode n = CacheDbUtil.getFileNodeByRemotePath(p);
            if (n != null) {
                cached.add(n);
                (n.isFile ? files : catalogs).add(n.id);
            } else if (!p.startsWith("/")) {
                catalogs.add(p);
                files.add(p);
            }
        }
        // The cache answers only with useCache set and every entry found there; for example, three
        // paths with two cached still go to the server.
        if (useCache && cached.size() == pathsOrIds.length) {
            succeed(cached);
            return;
        }
        // Reached when every entry was an uncached path.
        if (catalogs.isEmpty() && files.isEmpty()) {
            callback(McsEvent.error, McsError.FsNotFound, "none of the paths is known", null);
            return;
        }
        // The request is stored before send so that mcsCallback can match the reply.
        request = new MultiGetCatalogFileInfos(mInvoker, this);
        request.input = new MultiGetCatalogInfosReq();
        request.input.account = McsConfig.get("user_account");
        request.input.ctlgIDList = catalogs.toArray(new String[catalogs.size()]);
        request.input.fileIDList = files.toArray(new String[files.size()]);
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // Drops replies from an older request, and replies that come after pause, cancel or
        // completion has moved status off running.
        if (req != request || status != McsStatus.running) {
            return 0;
        }
        // Keeps the request's result so that doError and callback report its error details.
        result = req.result;
        if (event == McsEvent.error) {
            doError();
            return 0;
        }
        // A null output or missing res element, with a non-error event, gives a success with no
        // nodes and paramInt {0, asked}.
        MultiGetCatalogInfosRes res = request.output == null ? null : request.output.multiGetCatalogInfosRes;
        List<FileNode> found = new ArrayList<FileNode>();
        // Despite its name, folders also collects the files, so every found node is written to the
        // cache; folders are listed before files in the report.
        ArrayList<FileNode> folders = new ArrayList<FileNode>();
        if (res != null && res.catalogInfoList != null) {
            for (CatalogInfo c : res.catalogInfoList) {
                FileNode n = FileNodeUtil.catalogInfo2FileNode(c, parentPath(c.parentCatalogID));
                folders.add(n);
                found.add(n);
            }
        }
        if (res != null && res.contentInfoList != null) {
            for (ContentInfo c : res.contentInfoList) {
                FileNode n = FileNodeUtil.contentInfo2FileNode(c, parentPath(c.parentCatalogId));
                folders.add(n);
                found.add(n);
            }
        }
        // Writes to the cache before the success callback, so a caller that reads the cache on
        // success sees these nodes.
        CacheDbUtil.insertFolderViewFolderCache(folders);
        succeed(found);
        return 0;
    }

    private static String parentPath(String parentId) {
        // A null ID skips the lookup. A parent that is not in the cache gives a null parent path
        // to FileNodeUtil.
        FileNode parent = parentId == null ? null : CacheDbUtil.getFileNodeByRemotePath(parentId, true);
        return parent == null ? null : parent.remotePath;
    }

    private void succeed(List<FileNode> nodes) {
        status = McsStatus.succeed;
        McsParam param = new McsParam();
        // paramInt is {nodes handed out, entries asked}; for example, asking for 3 and finding 2
        // gives {2, 3}.
        param.paramInt = new int[]{nodes.size(), pathsOrIds.length};
        if (callback != null) {
            callback.fileCallback(mInvoker, this, McsEvent.success, param, nodes.toArray(new FileNode[nodes.size()]));
        }
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (callback != null) {
            callback.fileCallback(mInvoker, this, event, param, new FileNode[0]);
        }
    }
}
