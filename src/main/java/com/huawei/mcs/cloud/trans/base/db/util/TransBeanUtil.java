/*
 * Maps TransNode kinds and modes to the integers the transfer tables store, and back. Any value
 * outside the listed ones, null included, falls to the first case.
 */
package com.huawei.mcs.cloud.trans.base.db.util;

import com.huawei.mcs.cloud.trans.node.TransNode;

/**
 * The numbers the transfer tables keep for a transfer's kind and mode.
 */
public final class TransBeanUtil {
    private TransBeanUtil() {
    }

    /** manual 0, auto 1. */
    public static int convertTransMode2Int(TransNode.Mode mode) {
        // null and manual both give 0.
        return mode == TransNode.Mode.auto ? 1 : 0;
    }

    public static TransNode.Mode convertInt2TransMode(int mode) {
        // Any number but 1 reads as manual, so 0 and 5 both give manual.
        return mode == 1 ? TransNode.Mode.auto : TransNode.Mode.manual;
    }

    /** download 0, upload 1, downloadURL 2. */
    public static int convertTransType2Int(TransNode.Type type) {
        if (type == TransNode.Type.upload) {
            return 1;
        }
        // download and null both give 0.
        return type == TransNode.Type.downloadURL ? 2 : 0;
    }

    public static TransNode.Type convertInt2TransType(int type) {
        // 2 gives downloadURL; 7, like 0, gives download.
        return type == 1 ? TransNode.Type.upload : type == 2 ? TransNode.Type.downloadURL : TransNode.Type.download;
    }
}
