/*
 * Entry points the transfer module offers: its screen, queuing uploads and downloads of FileBase
 * lists, querying tasks, counts and downloaded files, and pausing or starting all tasks. Each call
 * takes a context, and the meaning of the int type arguments is set by the implementation.
 */
package com.chinamobile.mcloud.common.dispatch.module;

import android.content.Context;

import com.chinamobile.mcloud.common.entity.FileBase;

import java.util.ArrayList;
import java.util.List;

public interface ModuleTransferInterface {
    void startTransferActivity(Context context);

    void addUploadTasks(Context context, List<FileBase> fileList, int type);

    void addDownloadTasks(Context context, List<FileBase> fileList);

    boolean isSucessTask(Context context, String cloudPath, int type);

    List<String> fetchAllUploadingTasks(Context context);

    List<String> fetchAllDownloadingTasks(Context context);

    int fetchUploadingTaskCount(Context context);

    int fetchAllTaskCount(Context context);

    ArrayList<String> fetchAllDownloadFiles(Context context, String destPath);

    void initTransList(Context context);

    void pauseAllTasks(Context context);

    void startAllTasks(Context context);
}
