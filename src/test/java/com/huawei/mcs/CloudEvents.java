/*
 * Implements the SDK's file, transfer, message and share callbacks through one path. Each callback
 * passes its arguments to add, which queues them as an Event unless the event is progress, and the
 * test thread takes events in arrival order with next. The queue is unbounded and thread-safe, so
 * SDK threads can post while the test blocks. The tests make a new instance for each operation, or
 * reuse one only after taking the earlier events, so next returns the event of the operation just
 * started.
 */
package com.huawei.mcs;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.share.ShareCallback;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the events of the cloud operations for the test thread; progress events are skipped.
 */
public final class CloudEvents implements FileCallback, TransCallback, MsgCallback, ShareCallback {
    public static final class Event {
        public final McsOperation op;
        public final McsEvent event;
        public final McsParam param;
        /**
         * Kept as Object[] so one type can carry FileNode, TransNode, MsgNode or LinkNode arrays.
         * Readers cast the elements back, as FileOperationTest does with FileNode.
         */
        public final Object[] nodes;

        Event(McsOperation op, McsEvent event, McsParam param, Object[] nodes) {
            this.op = op;
            this.event = event;
            this.param = param;
            this.nodes = nodes;
        }
    }

    private final BlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();

    /** The next event other than progress. */
    public Event next() throws InterruptedException {
        // Waits at most 30 s. A null result means the SDK posted nothing in that time, and it is
        // turned into an AssertionError so the test fails instead of waiting forever.
        Event e = queue.poll(30, TimeUnit.SECONDS);
        if (e == null) {
            throw new AssertionError("no event from the SDK");
        }
        return e;
    }

    /**
     * Returns 0 to the SDK for every event, including the progress events it drops.
     */
    private int add(McsOperation op, McsEvent event, McsParam param, Object[] nodes) {
        if (event != McsEvent.progress) {
            queue.add(new Event(op, event, param, nodes));
        }
        return 0;
    }

    @Override
    public int fileCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, FileNode[] nodes) {
        return add(op, event, param, nodes);
    }

    @Override
    public int transCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, TransNode[] nodes) {
        return add(op, event, param, nodes);
    }

    @Override
    public int msgCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, MsgNode[] nodes) {
        return add(op, event, param, nodes);
    }

    @Override
    public int shareCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, LinkNode[] nodes) {
        return add(op, event, param, nodes);
    }
}
