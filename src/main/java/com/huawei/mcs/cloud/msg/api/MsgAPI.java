package com.huawei.mcs.cloud.msg.api;

import android.content.Context;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.operation.DeleteMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsgSession;
import com.huawei.mcs.cloud.msg.operation.RestoreMsg;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

/**
 * Entry of the cloud message operations; call exec() on what they return. Pages are given as a
 * start (from 1) and a size, a size below 1 meaning everything from the start.
 */
public final class MsgAPI {
    private MsgAPI() {
    }

    /** Backs up the given messages, or all the phone's (in the conversations keys, null for all). */
    public static McsOperation backupMsg(Context context, MsgNode[] nodes, String[] keys, MsgCallback callback) {
        return new BackupMsg(context, nodes, keys, callback);
    }

    /** Restores the given cloud messages, or all of them (of the contacts keys, null for all). */
    public static McsOperation restoreMsg(Context context, MsgNode[] nodes, String[] keys, MsgCallback callback) {
        return new RestoreMsg(context, nodes, keys, callback);
    }

    /** Deletes cloud messages: the given ones, then the conversations with the contacts keys. */
    public static McsOperation deleteMsg(Context context, MsgNode[] nodes, String[] keys, boolean recycle, MsgCallback callback) {
        return new DeleteMsg(context, nodes, keys, recycle, callback);
    }

    /** Counts messages: type 0 in the cloud, 1 on the phone. */
    public static McsOperation sumMsg(Context context, MsgCallback callback, int type) {
        return new SumMsg(context, callback, type);
    }

    /** A page of the cloud's conversations. */
    public static McsOperation listMsgSession(Object invoker, int start, int size, MsgCallback callback) {
        ListMsgSession op = ListMsgSession.getInstance();
        op.init(invoker, start, end(start, size), callback);
        return op;
    }

    /** A page of the cloud's messages (of a contact when contact is set). */
    public static McsOperation listMsg(Object invoker, int start, int size, MsgNode.Order order, String contact,
            MsgCallback callback) {
        ListMsg op = ListMsg.getInstance();
        op.init(invoker, start, end(start, size), order, contact, callback);
        return op;
    }

    private static int end(int start, int size) {
        return size < 1 ? 0 : start + size - 1;
    }
}
