package com.huawei.mcs.log.record;

import com.huawei.tep.utils.Logger;

/**
 * Notes, for the SDK's log, that a transfer was hung up (network lost) or left pending.
 */
public final class SmsLogRecord {
    private static volatile boolean hangup;
    private static volatile boolean pending;

    private SmsLogRecord() {
    }

    public static void setHangup(boolean value) {
        hangup = value;
        Logger.i("SmsLogRecord", "hangup = " + value);
    }

    public static void setPending(boolean value) {
        pending = value;
        Logger.i("SmsLogRecord", "pending = " + value);
    }

    public static boolean isHangup() {
        return hangup;
    }

    public static boolean isPending() {
        return pending;
    }
}
