package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.TransTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer queues of the process, so all transfers of a kind can be stopped at once.
 */
public final class TransTaskManager {
    private static final List<TransTask> TASKS = new ArrayList<TransTask>();

    private TransTaskManager() {
    }

    public static synchronized void register(TransTask task) {
        if (!TASKS.contains(task)) {
            TASKS.add(task);
        }
    }

    /** Pauses every running or waiting transfer of the type. */
    public static void stopTask(TransNode.Type type) {
        List<TransTask> tasks;
        synchronized (TransTaskManager.class) {
            tasks = new ArrayList<TransTask>(TASKS);
        }
        for (TransTask t : tasks) {
            t.stopTasks(type);
        }
    }
}
