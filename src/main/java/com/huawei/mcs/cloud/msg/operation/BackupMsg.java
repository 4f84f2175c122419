/*
 * Backs up nodes to the cloud as a chain of AddMultiMsg requests. exec gathers the nodes into all,
 * and sendNext sends the next batch. mcsCallback handles that batch's reply, marks each node's
 * result, updates the counters, reports progress and calls sendNext again. So only one request is
 * in flight at a time, and the shared fields next, batch and request track it. Both sendNext and
 * mcsCallback act only while status is running, which is how pause, cancel and errors stop the
 * chain.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backs up the phone's messages to the cloud: the given ones, or else all of them (in the given
 * conversations, or all conversations; MMS too unless HiCloud_Msg_IgnorMMS), in batches of 200.
 * After each batch it reports progress with that batch's nodes (result set) and paramInt
 * {total, backed up, already in the cloud, failed}; success at the end.
 */
public class BackupMsg extends McsOperation {
    private static final String TAG = "BackupMsg";
    private static final int BATCH = 200;

    private MsgCallback callback;
    /**
     * When non-null, these nodes are backed up as they are and the providers are not read.
     */
    private MsgNode[] given;
    private String[] threadIds;
    private List<MsgNode> all;
    /**
     * Index in all of the first node not yet sent.
     */
    private int next;
    /**
     * Nodes of the request in flight; index i answers to seq i + 1 in the reply.
     */
    private MsgNode[] batch;
    /**
     * The request in flight; replies from any other request are ignored.
     */
    private AddMultiMsg request;
    private int succ;
    private int dup;
    private int fail;

    public BackupMsg(Object invoker, MsgNode[] nodes, String[] threadIds, MsgCallback callback) {
        // When preInit fails, the constructor stops and every field stays null.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.given = nodes;
        this.threadIds = threadIds;
        this.callback = callback;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        if (given != null) {
            // The array is copied into a list, but the nodes themselves are shared, so their
            // result fields are set on the caller's objects.
            all = new ArrayList<MsgNode>(Arrays.asList(given));
        } else {
            all = new ArrayList<MsgNode>();
            // A missing setting counts as false; only "true", in any case, skips MMS.
            boolean ignoreMms = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig.get("HiCloud_Msg_IgnorMMS"));
            // SMS are loaded before MMS, so all holds every SMS in date order followed by the MMS.
            load(1);
            if (!ignoreMms) {
                load(2);
            }
        }
        // Position and counters restart on every exec.
        next = 0;
        succ = 0;
        dup = 0;
        fail = 0;
        Logger.i(TAG, "backing up " + all.size() + " messages");
        sendNext();
    }

    private void load(int type) {
        int total = DBHandler.getInstance().getTotalCount(type, threadIds);
        // Reads in pages of 500, independent of the send batch size. For example, 1201 messages
        // give offsets 0, 500 and 1000.
        int loops = DBHandler.getInstance().getLoopNum(total, 500);
        for (int i = 0; i < loops; i++) {
            all.addAll(Arrays.asList(DBHandler.getInstance().getLimitMsg(type, i * 500, 500, threadIds)));
        }
    }

    private void sendNext() {
        // Once no longer running, the chain stops and next keeps the first unsent node.
        if (status != McsStatus.running) {
            return;
        }
        // With everything sent, including the case where all is empty, the operation succeeds with
        // the final counts.
        if (next >= all.size()) {
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, param(), new MsgNode[0]);
            return;
        }
        // For example, 450 nodes go out as 0..200, 200..400 and 400..450.
        int end = Math.min(next + BATCH, all.size());
        batch = all.subList(next, end).toArray(new MsgNode[end - next]);
        next = end;
        UniMsg[] uniMsgs = new UniMsg[batch.length];
        for (int i = 0; i < batch.length; i++) {
            uniMsgs[i] = new UniMsg();
            // true sends the text base64-encoded with txtType 4.
            DBHandler.getInstance().msgNode2UniMsg(batch[i], uniMsgs[i], true);
        }
        request = new AddMultiMsg(mInvoker, this);
        request.input = new AddMultiMsgReq();
        request.input.account = McsConfig.get("user_account");
        request.input.uniMsgs = uniMsgs;
        request.send();
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // Stale replies from an earlier request, or replies arriving after a pause or cancel, are
        // dropped.
        if (req != request || status != McsStatus.running) {
            return 0;
        }
        result = req.result;
        if (event == McsEvent.error) {
            // An error reply ends the chain, since sendNext is not called.
            doError();
            return 0;
        }
        if (event != McsEvent.success) {
            return 0;
        }
        // Every node starts as failed; only seqs named in the success or duplicate lists turn into
        // success.
        for (MsgNode n : batch) {
            n.result = MsgNode.Result.fail;
        }
        AddMultiMsgRt rt = request.output == null ? null : request.output.addMultiMsgRt;
        int batchSucc = 0;
        int batchDup = 0;
        if (rt != null && rt.succMsgRtList != null && rt.succMsgRtList.succAddMsgRtList != null) {
            for (SuccAddMsgRt s : rt.succMsgRtList.succAddMsgRtList) {
                batchSucc += mark(s.seq);
            }
        }
        if (rt != null && rt.dupMsgRtList != null && rt.dupMsgRtList.dupMsgRtList != null) {
            for (DupMsgRt d : rt.dupMsgRtList.dupMsgRtList) {
                // Duplicates already in the cloud are also marked success but counted separately.
                batchDup += mark(d.seq);
            }
        }
        succ += batchSucc;
        dup += batchDup;
        // The rest counts as failed; for example, a batch of 200 with 180 successes and 15
        // duplicates adds 5.
        fail += batch.length - batchSucc - batchDup;
        callback(McsEvent.progress, null, null, param(), batch);
        // Progress is reported before the next batch is sent.
        sendNext();
        return 0;
    }

    /** Marks the batch's message at seq (from 1) as backed up; returns 1 when there is one. */
    private int mark(String seq) {
        try {
            // For example, seq " 3 " is index 2. A null or non-numeric seq is caught and counts 0.
            int i = Integer.parseInt(seq.trim()) - 1;
            // Out-of-range seqs count 0, and so does a node already marked, so a seq listed twice
            // counts once.
            if (i >= 0 && i < batch.length && batch[i].result != MsgNode.Result.success) {
                batch[i].result = MsgNode.Result.success;
                return 1;
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "bad seq " + seq);
        }
        return 0;
    }

    private McsParam param() {
        McsParam p = new McsParam();
        // The order is {total, backed up, already in the cloud, failed}, with total 0 before exec
        // has filled all.
        p.paramInt = new int[]{all == null ? 0 : all.size(), succ, dup, fail};
        return p;
    }

    @Override
    public void pause() {
        if (prePause()) {
            // The in-flight request is cancelled so its reply cannot start another batch.
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.paused, null, null, param(), new MsgNode[0]);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.canceled, null, null, param(), new MsgNode[0]);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Callbacks from the base class are passed on with an empty node array.
        callback(event, error, desc, param, new MsgNode[0]);
    }

    private void callback(McsEvent event, McsError error, String desc, McsParam param, MsgNode[] nodes) {
        // An error marks the operation as failed and records the error in result.
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        // Without a callback, events are dropped silently.
        if (callback != null) {
            callback.msgCallback(mInvoker, this, event, param, nodes);
        }
    }
}
