/*
 * Holds the task lists per type in taskCache, maps each started task to its cloud operation, and
 * samples progress to compute speed. Public calls and cloud callbacks both go through synchronized
 * methods of the one instance, so lists and maps change under a single lock. A task is stored as
 * waitting by addTasks. startNext picks it and start runs its operation on a worker thread.
 * onTransEvent then moves it along, and each success, error or requested pause calls startNext
 * again so the next task of that type can run. Tasks are loaded per account by initTransList,
 * which addTasks calls itself.
 */
package com.chinamobile.mcloud.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.chinamobile.mcloud.base.api.common.MessageCenter;
import com.chinamobile.mcloud.common.db.uploadMark.UploadMarkDao;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.chinamobile.mcloud.transfer.config.TransferNetworkPolicy;
import com.chinamobile.mcloud.transfer.database.dao.TransferDao;
import com.chinamobile.mcloud.transfer.model.TransferFileInfo;
import com.chinamobile.mcloud.transfer.model.TransferTask;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transfer engine of the SDK. It keeps the account's unfinished uploads (type 2) and
 * downloads (type 1), runs one of each at a time through the cloud's PutFile and GetFile
 * operations, stores them so they come back after a restart, and moves finished ones into the
 * history. Each change goes out as a message of TransferResourceIds.IdResourceIds to the
 * handlers registered here (obj: the Integer type or the task); finished transfers and added
 * tasks also go out as the local broadcasts the other screens listen to.
 */
public class TransferManager {

    private static final String TAG = "TransferManager";

    /**
     * Message codes passed to MessageCenter. Changing a value changes what registered handlers
     * receive.
     */
    static final int TASK_RESTORE_FINISH = 0x40000001;
    static final int TASK_REMOVE = 0x40000007;
    static final int UPLOAD_SUCCESS = 0x4000000F;
    static final int UPLOAD_FAIL = 0x40000010;
    static final int REFRESH_ONE_TASK = 0x40000017;
    static final int BATCH_UPDATE = 0x4000001E;
    static final int PAUSE_ALL_COMPLETE = 0x4000001F;
    static final int DELETEALL_END = 0x40000024;
    static final int ADD_BEGIN = 0x40000025;
    static final int ADD_END = 0x40000026;
    static final int ONE_FINISHED_REFRESH = 0x40000029;
    static final int REFRESH_ONE_TASK_PROGRESS = 0x40000048;

    private static TransferManager instance;

    private final Context context;
    /**
     * Only keys 1 and 2 exist, both created in the constructor, so every type argument must be 1
     * or 2; any other value makes get() return null.
     */
    private final Map<Integer, List<TransferTask>> taskCache = new HashMap<>();
    /**
     * Maps a task to its current or last operation. start reuses a paused operation and builds a
     * new one only when there is none, or it failed or was canceled.
     */
    private final Map<TransferTask, McsOperation> operations = new HashMap<>();
    /**
     * Holds, per task, {elapsedRealtime in ms, bytes done} at the last sample. updateProgress
     * derives speed from the difference.
     */
    private final Map<TransferTask, long[]> lastProgress = new HashMap<>();
    /**
     * Tasks paused by pauseTask while running. Their paused event frees the slot and starts the
     * next waiting task; pauseAll adds nothing here.
     */
    private final List<TransferTask> continueAfterPause = new ArrayList<>();
    /**
     * The account whose tasks are in memory. initTransList reloads only when the current phone
     * number differs from it.
     */
    private String loadedPhone;

    private TransferManager(Context context) {
        // Keeps the application context because the singleton outlives any activity that first
        // asks for it.
        this.context = context.getApplicationContext();
        taskCache.put(1, new ArrayList<TransferTask>());
        taskCache.put(2, new ArrayList<TransferTask>());
    }

    public static synchronized TransferManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransferManager(context);
        }
        return instance;
    }

    private static String phone() {
        return MCloudSDK.getPhoneNumber();
    }

    public void addListener(Handler handler) {
        MessageCenter.getInstance().addHandler(handler);
    }

    public void removeListener(Handler handler) {
        MessageCenter.getInstance().removeHandler(handler);
    }

    private void notify(int what, Object obj) {
        MessageCenter.getInstance().sendMessage(what, obj);
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    private static int typeOf(TransNode node) {
        // Anything that is not an upload, including a null node, counts as a download (1).
        return node != null && node.type == TransNode.Type.upload ? 2 : 1;
    }

    /**
     * Restores the account's unfinished tasks (paused) once per account.
     */
    public synchronized void initTransList() {
        String phone = phone();
        // For the same account, memory is left as it is, so repeated calls from addTasks do no
        // work.
        if (TextUtils.equals(phone, loadedPhone)) {
            return;
        }
        loadedPhone = phone;
        taskCache.get(1).clear();
        taskCache.get(2).clear();
        // The previous account's operations are paused and then dropped from the map, so taskOf
        // finds no task for their later events and they are ignored.
        for (McsOperation op : new ArrayList<>(operations.values())) {
            op.pause();
        }
        operations.clear();
        // Stored tasks come back with the status the DAO gives them. Nothing here starts them;
        // they wait for startAll, resumeTask or addTasks.
        for (TransferTask task : TransferDao.queryUnfinished(context, phone)) {
            taskCache.get(task.getTaskType()).add(task);
        }
        notify(TASK_RESTORE_FINISH, null);
    }

    public synchronized void addTasks(List<TransferFileInfo> infos, int type) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        initTransList();
        notify(ADD_BEGIN, type);
        for (TransferFileInfo info : infos) {
            TransNode node = new TransNode();
            // Any type other than 2 is built as a download, yet it is still added under
            // taskCache.get(type), so the type must be 1 or 2.
            node.type = type == 2 ? TransNode.Type.upload : TransNode.Type.download;
            node.localPath = info.getLocalPath();
            node.status = McsStatus.waitting;
            node.file = new FileNode();
            // Uploads have no cloud ID yet. onTransEvent copies one in from the operation's node
            // once it is reported.
            node.file.id = type == 2 ? null : info.getContentId();
            node.file.name = info.getName();
            node.file.size = info.getSize();
            TransferTask task = new TransferTask(node, info);
            taskCache.get(type).add(task);
            // Saved right away, so the task is stored even before it starts.
            TransferDao.saveTask(context, phone(), task);
        }
        notify(ADD_END, type);
        notify(BATCH_UPDATE, type);
        broadcast("action_transfer_task_batch_add");
        // Starts a task only if none of this type is already running.
        startNext(type);
    }

    private TransferTask find(TransNode node) {
        for (List<TransferTask> tasks : taskCache.values()) {
            for (TransferTask task : tasks) {
                // Compares by identity, so callers must pass the very TransNode the task holds,
                // not an equal copy.
                if (task.getNode() == node) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Starts the oldest waiting task of the type unless one of that type is running. While
     * transfers are held to Wi-Fi and the phone is on a mobile network, waiting tasks wait for
     * the network instead.
     */
    private synchronized void startNext(int type) {
        List<TransferTask> tasks = taskCache.get(type);
        for (TransferTask task : tasks) {
            // One transfer per type: any running task stops another from starting.
            if (task.getNode().status == McsStatus.running) {
                return;
            }
        }
        for (TransferTask task : tasks) {
            TransNode node = task.getNode();
            // The list keeps insertion order, so the oldest waiting or pending task goes first.
            if (node.status == McsStatus.waitting || node.status == McsStatus.pendding) {
                if (TransferNetworkPolicy.shouldWaitForWifi(context, task.getOwnerId())) {
                    // Marks the task pending and keeps looking, because the policy is asked per
                    // owner and a later task may be allowed on mobile data.
                    node.status = McsStatus.pendding;
                    notify(REFRESH_ONE_TASK, type);
                    continue;
                }
                start(task);
                return;
            }
        }
    }

    private void start(TransferTask task) {
        McsOperation op = operations.get(task);
        TransNode node = task.getNode();
        // A paused operation is kept and executed again. A failed or canceled one is replaced by a
        // fresh NEW operation.
        if (op == null || op.status == McsStatus.failed || op.status == McsStatus.canceled) {
            TransferFileInfo info = task.getFileInfo();
            if (node.type == TransNode.Type.upload) {
                // An empty remote path uploads to the root folder "/".
                String remote = TextUtils.isEmpty(info.getRemotePath()) ? "/" : info.getRemotePath();
                op = new PutFile(this, transCallback, remote, info.getLocalPath(), TransNode.Oper.NEW);
            } else {
                op = new GetFile(this, transCallback, info.getRemotePath(), info.getLocalPath(), TransNode.Oper.NEW);
            }
            operations.put(task, op);
        }
        node.status = McsStatus.running;
        // Speed sampling starts from the bytes already done, so a resumed task does not count old
        // bytes as new ones.
        lastProgress.put(task, new long[]{SystemClock.elapsedRealtime(), node.completeSize});
        Logger.i(TAG, "start " + task.getTaskKey());
        notify(REFRESH_ONE_TASK, typeOf(node));
        // Off the caller's (often the main) thread: an upload first waits for its folder setup.
        final McsOperation run = op;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                run.exec();
            }
        });
    }

    private TransferTask taskOf(McsOperation op) {
        // Linear scan by identity. An operation already removed from the map, after success,
        // delete or an account change, gives null.
        for (Map.Entry<TransferTask, McsOperation> entry : operations.entrySet()) {
            if (entry.getValue() == op) {
                return entry.getKey();
            }
        }
        return null;
    }

    private final TransCallback transCallback = new TransCallback() {
        @Override
        public int transCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, TransNode[] nodes) {
            onTransEvent(op, event, param, nodes);
            // Returns 0 whatever the event.
            return 0;
        }
    };

    /**
     * Runs under the same lock as the public methods, so events from worker threads cannot
     * interleave with add, pause or delete.
     */
    private synchronized void onTransEvent(McsOperation op, McsEvent event, McsParam param, TransNode[] nodes) {
        TransferTask task = taskOf(op);
        // Events from operations no longer mapped are dropped here.
        if (task == null) {
            return;
        }
        TransNode node = task.getNode();
        TransNode opNode = nodes != null && nodes.length > 0 ? nodes[0] : null;
        // Copies the reported file ID and any positive size into the task's node. A null ID or
        // zero size never overwrites known values.
        if (opNode != null && opNode.file != null) {
            if (opNode.file.id != null) {
                node.file.id = opNode.file.id;
            }
            if (opNode.file.size > 0) {
                node.file.size = opNode.file.size;
            }
        }
        int type = typeOf(node);
        Logger.d(TAG, "event " + event + " " + task.getTaskKey());
        switch (event) {
            case progress:
                // Updates only when paramLong[1] is positive, taking paramLong[0] as bytes done.
                // The larger of that and the operation node's completeSize is used; for example,
                // param 4096 and node 8192 record 8192. The refresh below is sent either way.
                if (param != null && param.paramLong != null && param.paramLong.length >= 2 && param.paramLong[1] > 0) {
                    updateProgress(task, opNode != null && opNode.completeSize > param.paramLong[0]
                            ? opNode.completeSize : param.paramLong[0]);
                }
                notify(REFRESH_ONE_TASK_PROGRESS, task);
                break;
            case success:
                node.status = McsStatus.succeed;
                // Forces a full bar whatever the last progress event said.
                node.completeSize = task.getSize();
                taskCache.get(type).remove(task);
                operations.remove(task);
                lastProgress.remove(task);
                // The DAO finish time and the file info's upload time come from two separate clock
                // reads, so they may differ by a few ms.
                TransferDao.finishTask(context, task.getOwnerId(), task, System.currentTimeMillis());
                task.getFileInfo().setUploadTime(System.currentTimeMillis());
                if (type == 2) {
                    // Uploads only: records the content ID against the local path in the owner's
                    // upload marks.
                    UploadMarkDao.getInstance(context, task.getOwnerId()).mark(task.getContentId(), task.getLocalPath());
                    broadcast("action_trans_success_send");
                } else {
                    broadcast("action_download_success_send");
                }
                notify(ONE_FINISHED_REFRESH, task);
                // Uploads get their own success code; downloads only get a row refresh.
                notify(type == 2 ? UPLOAD_SUCCESS : REFRESH_ONE_TASK, type);
                startNext(type);
                break;
            case error:
                // The failed task stays listed and keeps its operation. A later start replaces
                // that operation with a new one.
                node.status = McsStatus.failed;
                task.setSpeed(0);
                notify(type == 2 ? UPLOAD_FAIL : REFRESH_ONE_TASK, type);
                startNext(type);
                break;
            case paused:
                node.status = McsStatus.paused;
                task.setSpeed(0);
                notify(REFRESH_ONE_TASK, type);
                // remove returns true only for tasks queued by pauseTask, so only those pauses
                // start the next task.
                if (continueAfterPause.remove(task)) {
                    startNext(type);
                }
                break;
            case pendding:
                node.status = McsStatus.pendding;
                notify(REFRESH_ONE_TASK, type);
                break;
            default:
                notify(REFRESH_ONE_TASK, type);
                break;
        }
    }

    private void updateProgress(TransferTask task, long done) {
        TransNode node = task.getNode();
        long now = SystemClock.elapsedRealtime();
        long[] last = lastProgress.get(task);
        // Needs a previous sample and elapsed time above zero. Speed is delta bytes * 1000 / delta
        // ms; for example, 512000 bytes in 2000 ms gives 256000 bytes per second.
        if (last != null && now > last[0]) {
            task.setSpeed((done - last[1]) * 1000.0 / (now - last[0]));
        }
        lastProgress.put(task, new long[]{now, done});
        node.completeSize = done;
    }

    public synchronized int getAllTaskCount() {
        return taskCache.get(1).size() + taskCache.get(2).size();
    }

    public synchronized List<TransferTask> getTransferringTasks(boolean upload) {
        // Returns a copy, so callers can iterate while the manager changes the list.
        return new ArrayList<>(taskCache.get(upload ? 2 : 1));
    }

    public List<TransferTask> getTaskNodes(boolean upload) {
        return getTransferringTasks(upload);
    }

    public Map<Integer, List<TransferTask>> getTaskCache() {
        // Returns the live map itself, not a copy, and without taking the lock.
        return taskCache;
    }

    public synchronized boolean hasTask(int type) {
        return !taskCache.get(type).isEmpty();
    }

    public boolean isSuccessTask(String cloudPath, int type) {
        // Scans every stored record of the type and matches on the remote path, so its cost grows
        // with the number of stored records.
        for (TransferTask task : TransferDao.queryPage(context, phone(), String.valueOf(type), 0, Integer.MAX_VALUE)) {
            if (task.getFileInfo() != null && TextUtils.equals(cloudPath, task.getFileInfo().getRemotePath())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void pauseTask(TransNode node) {
        TransferTask task = find(node);
        if (task == null) {
            return;
        }
        McsOperation op = operations.get(task);
        // A running task pauses asynchronously: its status changes when the paused event arrives.
        // Any other task is marked paused at once, even a waiting one that never started.
        if (node.status == McsStatus.running && op != null) {
            continueAfterPause.add(task);
            op.pause();
        } else {
            node.status = McsStatus.paused;
            notify(REFRESH_ONE_TASK, typeOf(node));
        }
    }

    public synchronized void resumeTask(TransNode node) {
        TransferTask task = find(node);
        if (task == null) {
            return;
        }
        // Failed and paused tasks alike go back to waiting. startNext runs one only when no other
        // task of the type is running.
        node.status = McsStatus.waitting;
        notify(REFRESH_ONE_TASK, typeOf(node));
        startNext(typeOf(node));
    }

    public synchronized void pauseAll(int type) {
        for (TransferTask task : taskCache.get(type)) {
            TransNode node = task.getNode();
            McsOperation op = operations.get(task);
            // The operation is paused asynchronously, but the status is set to paused just below,
            // so the task stops counting as running right away.
            if (node.status == McsStatus.running && op != null) {
                op.pause();
            }
            // Failed tasks keep their status; startAll still resets them to waiting.
            if (node.status != McsStatus.failed) {
                node.status = McsStatus.paused;
            }
        }
        notify(PAUSE_ALL_COMPLETE, type);
    }

    public synchronized void startAll(int type) {
        for (TransferTask task : taskCache.get(type)) {
            TransNode node = task.getNode();
            // Running tasks keep running; all others, failed ones included, become waiting.
            if (node.status != McsStatus.running) {
                node.status = McsStatus.waitting;
            }
        }
        // Sends the same completion code as pauseAll.
        notify(PAUSE_ALL_COMPLETE, type);
        startNext(type);
    }

    public void startAllTasks() {
        startAll(1);
        startAll(2);
    }

    /**
     * Starts the waiting transfers again, as far as the Wi-Fi setting allows.
     */
    public void resumeAllTasks() {
        startAllTasks();
    }

    public synchronized void deleteNodes(ArrayList<TransNode> nodes) {
        List<TransferTask> removed = new ArrayList<>();
        for (TransNode node : nodes) {
            TransferTask task = find(node);
            if (task == null) {
                continue;
            }
            // The operation is removed before cancel, so any late events it sends are ignored by
            // taskOf.
            McsOperation op = operations.remove(task);
            if (op != null) {
                op.cancel();
            }
            taskCache.get(typeOf(node)).remove(task);
            lastProgress.remove(task);
            removed.add(task);
            notify(TASK_REMOVE, typeOf(node));
        }
        // One DAO call covers all removed tasks, even when none were found.
        TransferDao.deleteTasks(context, phone(), removed);
        broadcast("action_trans_task_deleteall");
        // Both types are refreshed and restarted, since deleting a running task of either type
        // frees its slot.
        for (int type = 1; type <= 2; type++) {
            notify(DELETEALL_END, type);
            startNext(type);
        }
    }
}
