/*
 * Runs queued transfers in the background. Added transfers are written to the transfer list table
 * and handed to the subclass's in-memory queue, and schedule starts whatever getTaskToRun returns.
 * Each started transfer gets an McsOperation, linked to its ID in two maps. Operations report
 * through transCallback, which records progress, saves success or failure and schedules again.
 * Pausing, removing and hanging up unlink the operation first, so later events from it are
 * ignored.
 */
package com.huawei.mcs.cloud.trans.task;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.mcs.cloud.trans.task.info.TransTaskManager;
import com.huawei.tep.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A queue of transfers run in the background: added transfers are kept in the transfer list
 * table and in the subclass's in-memory queue, and the queue's next ones are started as running
 * ones finish. A URL download runs as GetFileFromURL, a cloud download as GetFile (source: the
 * cloud path or ID), an upload as PutFile (target: the cloud folder); a transfer with bytes done
 * resumes. Subclasses keep the in-memory queue (order, priorities, states).
 */
public abstract class TransTask implements TransCallback {
    /**
     * Maps a transfer ID to its started operation; kept in step with ids under this object's lock.
     */
    private final Map<String, McsOperation> running = new HashMap<String, McsOperation>();
    /**
     * Reverse of running, so transCallback can find the transfer an operation belongs to.
     */
    private final Map<McsOperation, String> ids = new HashMap<McsOperation, String>();

    /**
     * Every queue registers itself, so TransTaskManager can stop transfers of a kind across all
     * queues.
     */
    protected TransTask() {
        TransTaskManager.register(this);
    }

    /** The transfers of the queue. */
    public abstract TransNode[] list();

    /** Reloads the queue from the transfer list table. */
    public abstract TransNode[] load();

    protected abstract List<TransNode> getTaskToRun();

    protected abstract TransNode updateTaskStatusAndPriority(String transID, McsStatus status);

    protected abstract TransNode updateTaskStatus(String transID, McsStatus status);

    protected abstract TransNode increaseTaskPriority(String transID);

    protected abstract TransNode getLowPriorityRunTask(TransNode waitNode);

    protected abstract Long getNewLowPriority();

    protected abstract Long getNewHighPriority();

    protected abstract TransNode getTransNodeByID(String transID);

    protected abstract TransNode removeTaskInMem(String transID);

    protected abstract TransNode stopTaskInMem(String transID);

    protected abstract TransNode hungupTaskInMem(String transID);

    protected abstract TransNode[] getCurTaskLst();

    protected abstract int getTaskNumByStatus(McsStatus status);

    protected abstract TransNode[] getTaskLstByStatus(McsStatus status);

    protected abstract void addTaskToMem(TransNode transNode, TransNode.Type transType);

    protected abstract void updateTaskProgress(String transID, long progress);

    protected abstract String getTaskKey();

    protected abstract String getTAG();

    /**
     * Queues one transfer per source and target (same index) and starts what may run; returns the
     * transfers made.
     */
    public TransNode[] addTasks(String[] sources, String[] targets, String batchID, TransNode.Type type, FileNode.Type fileType,
            Map<String, String> fields) {
        // sources and targets pair by index; targets must be at least as long as sources or the
        // loop throws.
        TransNode[] out = new TransNode[sources.length];
        for (int i = 0; i < sources.length; i++) {
            TransNode n = new TransNode();
            n.id = UUID.randomUUID().toString();
            n.batchID = batchID;
            n.type = type;
            n.status = McsStatus.waitting;
            n.fields = fields;
            // In UrlTaskInfoCenter a new low priority is one below the lowest held, so transfers
            // added later queue behind.
            n.priority = getNewLowPriority();
            n.file = new FileNode();
            n.file.type = fileType;
            // For an upload the source is the local file and the target the cloud folder;
            // otherwise the source is the cloud path or URL and the target the local file.
            if (type == TransNode.Type.upload) {
                n.localPath = sources[i];
                n.url = targets[i];
                n.file.name = new File(sources[i]).getName();
            } else {
                n.url = sources[i];
                n.localPath = targets[i];
                n.file.remotePath = sources[i];
                n.file.name = new File(targets[i]).getName();
            }
            // The table row lets load rebuild the queue later.
            HiCloudSdkTransListDb.insertOrUpdate(McsRuntime.getContext(), n);
            addTaskToMem(n, type);
            out[i] = n;
        }
        // One schedule after the whole batch, not one per transfer.
        schedule();
        return out;
    }

    /** Starts a transfer now, making way by pausing the lowest running one of its kind if needed. */
    public void startTask(String transID) {
        // Raising the priority first puts the transfer ahead before anything is chosen to run;
        // null means an unknown ID, and a running transfer needs nothing.
        TransNode n = increaseTaskPriority(transID);
        if (n == null || n.status == McsStatus.running) {
            return;
        }
        updateTaskStatus(transID, McsStatus.waitting);
        // No free slot: the lowest-priority running transfer the subclass picks for this one is
        // paused and marked waiting, so it stays queued instead of paused.
        if (getTaskToRun().isEmpty()) {
            TransNode low = getLowPriorityRunTask(n);
            if (low != null) {
                pauseTask(low.id);
                updateTaskStatus(low.id, McsStatus.waitting);
            }
        }
        schedule();
    }

    public void pauseTask(String transID) {
        // Unlinking before pause means events the operation sends while stopping are ignored by
        // transCallback.
        McsOperation op = stop(transID);
        if (op != null) {
            op.pause();
        }
        TransNode n = stopTaskInMem(transID);
        // save skips a null node, so an unknown ID only reschedules.
        save(n);
        schedule();
    }

    /** Drops a transfer from the queue and the table. */
    public void removeTask(String transID) {
        // Cancelled rather than paused, then dropped from memory and the table.
        McsOperation op = stop(transID);
        if (op != null) {
            op.cancel();
        }
        removeTaskInMem(transID);
        HiCloudSdkTransListDb.delete(McsRuntime.getContext(), transID);
        schedule();
    }

    /** Pauses the running and waiting transfers of a type. */
    public void stopTasks(TransNode.Type type) {
        // Unlike pauseTask, nothing is scheduled afterwards.
        for (TransNode n : getCurTaskLst()) {
            if (n.type == type && (n.status == McsStatus.running || n.status == McsStatus.waitting)) {
                McsOperation op = stop(n.id);
                if (op != null) {
                    op.pause();
                }
                save(stopTaskInMem(n.id));
            }
        }
    }

    /** Hangs up the running transfers (network lost); they wait again until started. */
    public void hangupTasks() {
        // The subclass sets the new state through hungupTaskInMem; no schedule follows, so nothing
        // restarts here.
        for (TransNode n : getTaskLstByStatus(McsStatus.running)) {
            McsOperation op = stop(n.id);
            if (op != null) {
                op.hangup();
            }
            save(hungupTaskInMem(n.id));
        }
    }

    /** Transfers a previous run left running are queued again. */
    protected void isRunningChange(TransNode[] nodes) {
        // Changes the given nodes in place; null is ignored and other states stay as they are.
        if (nodes == null) {
            return;
        }
        for (TransNode n : nodes) {
            if (n.status == McsStatus.running) {
                n.status = McsStatus.waitting;
            }
        }
    }

    protected synchronized void schedule() {
        for (TransNode n : getTaskToRun()) {
            // Marked running and linked in both maps before exec, so a callback raised during exec
            // already finds the transfer's ID.
            updateTaskStatus(n.id, McsStatus.running);
            McsOperation op = operation(n);
            running.put(n.id, op);
            ids.put(op, n.id);
            Logger.i(getTAG(), "start " + n);
            op.exec();
        }
    }

    private McsOperation operation(TransNode n) {
        // Any bytes done mean resume: completeSize 0 starts afresh, 1 or more resumes.
        TransNode.Oper oper = n.completeSize > 0 ? TransNode.Oper.RESUME : TransNode.Oper.NEW;
        switch (n.type) {
            case upload:
                return new PutFile(getTaskKey(), this, n.url, n.localPath, oper);
            case download:
                // A known cloud file ID is preferred over the URL as the download source.
                return new GetFile(getTaskKey(), this, n.file.id != null ? n.file.id : n.url, n.localPath, oper);
            default:
                return new GetFileFromURL(getTaskKey(), this, n.url, n.localPath, oper);
        }
    }

    /**
     * Removes the link both ways under the same lock as schedule; returns null if the transfer was
     * not running.
     */
    private synchronized McsOperation stop(String transID) {
        McsOperation op = running.remove(transID);
        if (op != null) {
            ids.remove(op);
        }
        return op;
    }

    @Override
    public int transCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, TransNode[] nodes) {
        String id;
        synchronized (this) {
            id = ids.get(op);
        }
        // An operation already stopped or never scheduled here is ignored.
        if (id == null) {
            return 0;
        }
        switch (event) {
            case progress:
                if (param != null && param.paramLong != null && param.paramLong.length >= 2) {
                    // Records the smaller of the first two values, so 150 and 100 give 100; fewer
                    // than two values are skipped.
                    updateTaskProgress(id, Math.min(param.paramLong[0], param.paramLong[1]));
                }
                break;
            case success:
                // The finished operation is unlinked, its state saved to the table, then the
                // queue's next transfers are started.
                stop(id);
                save(updateTaskStatus(id, McsStatus.succeed));
                schedule();
                break;
            case error:
                stop(id);
                save(updateTaskStatus(id, McsStatus.failed));
                schedule();
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Writes only state and completed size to the table; a null node, from an unknown ID, is
     * skipped.
     */
    private void save(TransNode n) {
        if (n != null) {
            HiCloudSdkTransListDb.updateState(McsRuntime.getContext(), n.id, n.status, n.completeSize);
        }
    }
}
