package com.huawei.mcs.cloud.msg.operation.restoremsg;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts of a restore: messages already on the phone (dup), failed, restored (suc), finished,
 * and the phone's own messages (local total, and how many of them were fingerprinted so far).
 */
public class MsgRestoreResult {
    public enum MsgValueType {
        dupMsgNumType, failMsgNumType, sucMsgNumType, finishMsgNumType, localTotalMsgNumType, localCalMsgNumType
    }

    private final Map<MsgValueType, Integer> values = new EnumMap<MsgValueType, Integer>(MsgValueType.class);

    public synchronized void plusResultValue(MsgValueType type, int n) {
        values.put(type, getResultValue(type) + n);
    }

    public synchronized void setResultValue(MsgValueType type, int n) {
        values.put(type, n);
    }

    public synchronized int getResultValue(MsgValueType type) {
        Integer v = values.get(type);
        return v == null ? 0 : v;
    }
}
