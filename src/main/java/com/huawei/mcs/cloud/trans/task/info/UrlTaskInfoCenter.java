/*
 * Holds the URL-download queue as one list sorted by descending priority, shared through a single
 * instance with every public method locked on it. New priorities come from the current extremes,
 * so raising a task puts it first and pausing puts it last. getUrlTaskToRun fills the free running
 * slots from the front of the list.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The URL downloads known in memory, ordered by priority (higher first). At most MAX_RUNNING run
 * at a time; a paused or hung-up task goes to the back of the queue.
 */
public final class UrlTaskInfoCenter {
    /**
     * Cap on tasks in the running state; getUrlTaskToRun hands out only the slots left.
     */
    public static final int MAX_RUNNING = 2;
    private static final UrlTaskInfoCenter INSTANCE = new UrlTaskInfoCenter();

    /**
     * Re-sorted after every addition or priority change; updateTaskStatus alone leaves the order
     * as it is.
     */
    private final List<TransNode> tasks = new ArrayList<TransNode>();

    private UrlTaskInfoCenter() {
    }

    public static UrlTaskInfoCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        tasks.clear();
    }

    public synchronized void addTasksToWaitQueue(TransNode[] nodes) {
        for (TransNode n : nodes) {
            addTaskToWaitQueue(n);
        }
    }

    public synchronized void addTaskToWaitQueue(TransNode node) {
        // Removing any node with the same ID first keeps IDs unique in the list.
        removeTaskFromQueue(node.id);
        if (node.status == null) {
            node.status = McsStatus.waitting;
        }
        tasks.add(node);
        sort();
    }

    /** Puts the queue in priority order. */
    public synchronized void init() {
        sort();
    }

    /** The waiting tasks to start now, highest priority first, within the running limit. */
    public synchronized List<TransNode> getUrlTaskToRun() {
        List<TransNode> out = new ArrayList<TransNode>();
        // With one task running, free is 1 and only the first waiting task in priority order is
        // returned; with two or more running, none.
        int free = MAX_RUNNING - getTaskNumByStatus(McsStatus.running);
        for (TransNode n : tasks) {
            if (free <= 0) {
                break;
            }
            if (n.status == McsStatus.waitting) {
                out.add(n);
                free--;
            }
        }
        return out;
    }

    public synchronized TransNode updateTaskStatusAndPriority(String id, McsStatus status) {
        TransNode n = getTransNodeByID(id);
        if (n != null) {
            n.status = status;
            // Only paused and pending tasks lose their place, moving behind all others.
            if (status == McsStatus.paused || status == McsStatus.pendding) {
                n.priority = getNewLowPriority();
            }
            sort();
        }
        return n;
    }

    public synchronized TransNode updateTaskStatus(String id, McsStatus status) {
        TransNode n = getTransNodeByID(id);
        if (n != null) {
            n.status = status;
        }
        return n;
    }

    public synchronized TransNode increaseTaskPriority(String id) {
        TransNode n = getTransNodeByID(id);
        if (n != null) {
            n.priority = getNewHighPriority();
            sort();
        }
        return n;
    }

    /** The running task of the type with the lowest priority (the one to make way), or null. */
    public synchronized TransNode getLowPriorityRunTask(TransNode.Type type) {
        TransNode low = null;
        for (TransNode n : tasks) {
            if (n.status == McsStatus.running && n.type == type && (low == null || n.priority < low.priority)) {
                low = n;
            }
        }
        return low;
    }

    public synchronized Long getNewLowPriority() {
        // Starts from 0, so an empty list gives -1; with priorities 3, 0 and -1 the result is -2.
        long min = 0;
        for (TransNode n : tasks) {
            min = Math.min(min, n.priority);
        }
        return min - 1;
    }

    public synchronized Long getNewHighPriority() {
        // Likewise starts from 0: an empty list gives 1; with 3, 0 and -1 the result is 4.
        long max = 0;
        for (TransNode n : tasks) {
            max = Math.max(max, n.priority);
        }
        return max + 1;
    }

    public synchronized TransNode getTransNodeByID(String id) {
        for (TransNode n : tasks) {
            // Every node needs a non-null ID, since equals is called on it.
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    public synchronized TransNode removeTaskFromQueue(String id) {
        TransNode n = getTransNodeByID(id);
        if (n != null) {
            tasks.remove(n);
        }
        return n;
    }

    public synchronized TransNode[] getCurTaskLst() {
        // A new array, so callers can iterate it while the list changes.
        return tasks.toArray(new TransNode[tasks.size()]);
    }

    public synchronized int getTaskNumByStatus(McsStatus status) {
        int count = 0;
        for (TransNode n : tasks) {
            if (n.status == status) {
                count++;
            }
        }
        return count;
    }

    public synchronized TransNode[] getCurTaskLstByStatus(McsStatus status) {
        List<TransNode> out = new ArrayList<TransNode>();
        for (TransNode n : tasks) {
            if (n.status == status) {
                out.add(n);
            }
        }
        return out.toArray(new TransNode[out.size()]);
    }

    public synchronized void updateTaskProgress(String id, long done) {
        TransNode n = getTransNodeByID(id);
        if (n != null) {
            n.completeSize = done;
        }
    }

    private void sort() {
        // Collections.sort is stable, so equal priorities keep their current relative order.
        Collections.sort(tasks, new Comparator<TransNode>() {
            @Override
            public int compare(TransNode a, TransNode b) {
                // Higher priority sorts first; values are compared directly rather than
                // subtracted, so no overflow.
                return a.priority > b.priority ? -1 : a.priority == b.priority ? 0 : 1;
            }
        });
    }
}
