package com.huawei.mcs.base;

import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The operations started in this process that have not ended, so they can be paused and resumed
 * together.
 */
public final class McsTask {
    private static final List<McsOperation> TASKS = new ArrayList<McsOperation>();

    private McsTask() {
    }

    public static synchronized void add(McsOperation op) {
        if (!TASKS.contains(op)) {
            TASKS.add(op);
        }
    }

    /** The operations not yet succeeded, failed or canceled. */
    public static synchronized List<McsOperation> list() {
        Iterator<McsOperation> it = TASKS.iterator();
        while (it.hasNext()) {
            McsStatus s = it.next().status;
            if (s == McsStatus.succeed || s == McsStatus.failed || s == McsStatus.canceled) {
                it.remove();
            }
        }
        return new ArrayList<McsOperation>(TASKS);
    }
}
