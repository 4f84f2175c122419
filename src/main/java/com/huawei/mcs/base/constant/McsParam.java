package com.huawei.mcs.base.constant;

/**
 * Numbers carried with a callback event, such as counts or {done, total} progress.
 */
public class McsParam {
    public int[] paramInt;
    public long[] paramLong;
}
