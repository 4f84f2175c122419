/*
 * Lists one cloud folder, either from the local cache or, when a sync is due, from the server in
 * pages of PAGE nodes through GetDisk requests. exec finds the folder in the cache, then either
 * finishes with the cached children or asks for the first page. Each mcsCallback adds a page to
 * fetched and asks for the next, until the server's nodeCount is reached or a page is empty; then
 * it replaces the cached children. finish filters by kind, cuts the begin..end window and reports
 * it. request and status decide which replies count.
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
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.GetDisk;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a cloud folder (by path such as "/photos/" or by ID). The folder must be in the local
 * cache (the root always is). With forceSync, or autoSync and a stale cache, the whole listing is
 * fetched from the server page by page and replaces the cached one; then the nodes from begin to
 * end (1-based, inclusive; end below 1 means to the last) of the kind asked for (null or all for
 * every kind) are handed out, with paramInt {count handed out, count in the folder}.
 */
public class ListDir extends McsOperation {
    private static final String TAG = "ListDir";
    /**
     * Nodes per GetDisk page: a request covers start to start+PAGE-1, so 1..200, then 201..400.
     */
    private static final int PAGE = 200;

    private FileCallback callback;
    private String path;
    private int begin;
    private int end;
    private FileNode.Type filter;
    private FileNode.SyncType syncType;
    private FileNode folder;
    private GetDisk request;
    /**
     * Nodes gathered across the pages of one sync; cleared when each sync starts.
     */
    private final List<FileNode> fetched = new ArrayList<FileNode>();

    public ListDir(Object invoker, FileCallback callback, String path, int begin, int end, FileNode.Type filter,
            FileNode.SyncType syncType) {
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.callback = callback;
        this.path = path;
        this.begin = begin;
        this.end = end;
        this.filter = filter;
        this.syncType = syncType;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // The path or ID is resolved only from the cache, so a folder never cached is reported as
        // not found.
        folder = CacheDbUtil.getFileNodeByRemotePath(path, true);
        if (folder == null) {
            callback(McsEvent.error, McsError.FsNotFound, "folder is not found: " + path, null);
            return;
        }
        // A local update time of 0 counts as stale, which starts a fetch under autoSync.
        boolean stale = CacheDbUtil.getLocalUpdateTime(folder.id) == 0;
        // noSync, or a null syncType, always uses the cached children without contacting the
        // server.
        if (syncType == FileNode.SyncType.forceSync || (syncType == FileNode.SyncType.autoSync && stale)) {
            fetched.clear();
            request(1);
        } else {
            finish(CacheDbUtil.getChildren(folder.id));
        }
    }

    private void request(int start) {
        request = new GetDisk(mInvoker, this);
        request.input = new GetDiskInput();
        request.input.account = McsConfig.get("user_account");
        request.input.catalogID = folder.id;
        request.input.startNumber = start;
        request.input.endNumber = start + PAGE - 1;
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // Drops replies from an older page request, or replies that come after pause, cancel or
        // completion.
        if (req != request || status != McsStatus.running) {
            return 0;
        }
        result = req.result;
        if (event == McsEvent.error) {
            doError();
            return 0;
        }
        // Events other than error and success are ignored and leave the operation running.
        if (event != McsEvent.success) {
            return 0;
        }
        GetDiskResult r = request.output == null ? null : request.output.getDiskResult;
        // A success reply without a getDiskResult fails the whole listing.
        if (r == null) {
            callback(McsEvent.error, McsError.IllegalOutputParam, "no listing in the reply", null);
            return 0;
        }
        // page counts only this reply's nodes, so that an empty page ends the loop.
        int page = 0;
        if (r.catalogList != null && r.catalogList.list != null) {
            for (CatalogInfo c : r.catalogList.list) {
                fetched.add(FileNodeUtil.catalogInfo2FileNode(c, folder.remotePath));
                page++;
            }
        }
        if (r.contentList != null && r.contentList.list != null) {
            for (ContentInfo c : r.contentList.list) {
                fetched.add(FileNodeUtil.contentInfo2FileNode(c, folder.remotePath));
                page++;
            }
        }
        Logger.d(TAG, "listed " + fetched.size() + " of " + r.nodeCount + " in " + folder.id);
        // The next page starts right after the nodes so far; for example, 200 fetched of 450 asks
        // for 201..400. Paging also ends when a page is empty, even if nodeCount is higher than
        // what was fetched.
        if (page > 0 && fetched.size() < r.nodeCount) {
            request(fetched.size() + 1);
        } else {
            // The whole fetched listing replaces the folder's cached children before the window is
            // cut, so the cache holds every node, not just the window.
            CacheDbUtil.replaceChildren(folder, fetched);
            finish(fetched);
        }
        return 0;
    }

    private void finish(List<FileNode> all) {
        List<FileNode> kind = new ArrayList<FileNode>();
        for (FileNode n : all) {
            if (filter == null || filter == FileNode.Type.all || filter == n.type) {
                kind.add(n);
            }
        }
        // begin below 1 counts as 1, end below 1 means the last node, and an end past the size is
        // clamped. For example, begin 3 and end 10 on 5 nodes gives indexes 2..4, three nodes; a
        // begin past the end gives none.
        int from = Math.max(begin, 1) - 1;
        int to = end < 1 ? kind.size() : Math.min(end, kind.size());
        List<FileNode> window = from < to ? kind.subList(from, to) : new ArrayList<FileNode>();
        status = McsStatus.succeed;
        McsParam param = new McsParam();
        // paramInt is {window size, count of the chosen kind}; with a filter, the second number is
        // not the folder's full count.
        param.paramInt = new int[]{window.size(), kind.size()};
        callback(McsEvent.success, null, null, param, window.toArray(new FileNode[window.size()]));
    }

    @Override
    public void pause() {
        // Cancels the page request in flight, if any, then reports paused; fetched keeps the pages
        // gathered so far.
        if (prePause()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        // Cancels the page request in flight, if any, then reports canceled when preCancel allows
        // it.
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        callback(event, error, desc, param, new FileNode[0]);
    }

    private void callback(McsEvent event, McsError error, String desc, McsParam param, FileNode[] nodes) {
        // An error event marks the operation failed and records the error and description on
        // result before notifying.
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (callback != null) {
            callback.fileCallback(mInvoker, this, event, param, nodes);
        }
    }
}
