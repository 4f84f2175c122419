package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

/**
 * Reply to a virtual-folder change: only the result code.
 */
public class MgtVirDirOutput {
    public int resultCode;

    @Override
    public String toString() {
        return "MgtVirDirOutput [resultCode=" + resultCode + "]";
    }
}
