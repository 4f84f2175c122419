package com.chinamobile.mcloud.common.record.core;

import android.content.Context;

import com.huawei.tep.utils.Logger;

/**
 * Usage records of the SDK's screens ("ZT.SDK.Andriod.*" events). The records are only written
 * to the log; no collector is set up to receive them.
 */
public class RecordPackageUtils {

    private static final String TAG = "RecordPackageUtils";

    private static final RecordPackageUtils INSTANCE = new RecordPackageUtils();

    private Context context;

    public static RecordPackageUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Record get(String eventKey) {
        return new Record(eventKey);
    }

    public static class Record {
        private final String eventKey;

        Record(String eventKey) {
            this.eventKey = eventKey;
        }

        public void finishSimple(Context context, boolean success) {
            Logger.i(TAG, "record " + eventKey + " success:" + success);
        }
    }
}
