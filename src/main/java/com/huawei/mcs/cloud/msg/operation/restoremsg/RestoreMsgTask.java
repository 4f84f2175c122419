/*
 * One shared writer moves queued SMS into the phone's database on a thread of its own. A round is
 * init, then addSmsMsg for each message, then start; the thread polls until the queue is empty and
 * waits whenever writing is disabled. generation ties a thread to its round: init increments it,
 * and a thread that sees a newer value stops without reporting. Results go to the callback under
 * the owner "SmsRestoreTask".
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.tep.utils.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the SMS messages queued for a restore to the phone, on its own thread. Each batch written
 * is reported as progress with paramInt {restored, failed} of that batch; the end as success.
 * While disabled, writing waits.
 */
public final class RestoreMsgTask {
    private static final String TAG = "RestoreMsgTask";
    /**
     * Messages per progress report: 250 messages give two progress reports of 100 each and a
     * success carrying the last 50.
     */
    private static final int BATCH = 100;
    private static final RestoreMsgTask INSTANCE = new RestoreMsgTask();

    private final LinkedBlockingQueue<MsgNode> queue = new LinkedBlockingQueue<MsgNode>();
    private McsCallback callback;
    private boolean enabled = true;
    /**
     * Volatile because the writer reads it outside the lock.
     */
    private volatile int generation;

    private RestoreMsgTask() {
    }

    public static RestoreMsgTask getInstant() {
        return INSTANCE;
    }

    public synchronized void init(McsCallback callback) {
        this.callback = callback;
        queue.clear();
        enabled = true;
        generation++;
        // Wakes a writer held in waitEnabled, which then finds the generation changed and returns.
        notifyAll();
    }

    public boolean addSmsMsg(MsgNode node) {
        // The queue is unbounded, so offer does not refuse a node.
        return queue.offer(node);
    }

    public synchronized void disableSmsResore() {
        enabled = false;
    }

    public synchronized void enableSmsResore() {
        enabled = true;
        notifyAll();
    }

    /**
     * Each call starts another thread bound to the current generation. The thread ends at its
     * first empty poll, so a message queued after that is not written by it.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                write();
            }
        }, TAG).start();
    }

    private void write() {
        int succ = 0;
        int fail = 0;
        MsgNode node;
        final int gen = generation;
        while ((node = next(gen)) != null) {
            waitEnabled();
            // Checked again after the wait, since init may have started a new round meanwhile.
            if (gen != generation) {
                return;
            }
            // A positive result from saveSms2DB counts as restored, and anything else as failed.
            if (DBHandler.getInstance().saveSms2DB(node) > 0) {
                node.result = MsgNode.Result.success;
                succ++;
            } else {
                node.result = MsgNode.Result.fail;
                fail++;
            }
            if (succ + fail == BATCH) {
                report(McsEvent.progress, succ, fail);
                succ = 0;
                fail = 0;
            }
        }
        // A replaced round ends without a report, so its success never reaches the new round's
        // callback.
        if (gen != generation) {
            return;
        }
        Logger.i(TAG, "restore written");
        report(McsEvent.success, succ, fail);
    }

    /**
     * The generation check and the poll share the lock with init, so a thread of an old round gets
     * null rather than a node of the new one.
     */
    private synchronized MsgNode next(int gen) {
        return gen == generation ? queue.poll() : null;
    }

    private synchronized void waitEnabled() {
        while (!enabled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt sets the flag again and ends the wait, and writing goes on even
                // though disabled.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void report(McsEvent event, int succ, int fail) {
        McsParam param = new McsParam();
        param.paramInt = new int[]{succ, fail};
        // Read into a local so the null check and the call use the same callback even if init
        // replaces it meanwhile.
        McsCallback cb = callback;
        if (cb != null) {
            cb.mcsCallback("SmsRestoreTask", null, event, param);
        }
    }
}
