package com.huawei.mcs.cloud.file.api;

import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;

/**
 * Entry of the cloud-disk operations.
 */
public final class FileAPI {
    private FileAPI() {
    }

    /** Details of folders and files by path or ID (see GetFileInfo); call exec() on the result. */
    public static McsOperation getFileInfo(Object invoker, FileCallback callback, String[] pathsOrIds, boolean useCache) {
        return new GetFileInfo(invoker, callback, pathsOrIds, useCache);
    }
}
