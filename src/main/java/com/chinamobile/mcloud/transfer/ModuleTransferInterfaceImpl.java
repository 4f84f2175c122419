/*
 * Implements the transfer module's outward interface, mostly by forwarding to the TransferManager
 * singleton for the given context. Upload and download requests are turned into TransferFileInfo
 * lists by TransferTaskBuilder and queued with a direction code: 2 for upload, 1 for download.
 * Task queries read the manager's transferring tasks, where true selects uploads and false selects
 * downloads. pauseAllTasks bypasses the manager and calls TransTaskManager directly.
 * fetchAllDownloadFiles does its reads on a ThreadManager worker, but the caller waits for the
 * result, and any failure is rethrown through sneakyThrow without being wrapped.
 */
package com.chinamobile.mcloud.transfer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.mcloud.common.dispatch.module.ModuleTransferInterface;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.transfer.database.dao.TransferDao;
import com.chinamobile.mcloud.transfer.model.TransferFileInfo;
import com.chinamobile.mcloud.transfer.model.TransferTask;
import com.chinamobile.mcloud.transfer.util.TransferTaskBuilder;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.TransTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 传输模块提供给外部的接口的实现
 * 
 */
public class ModuleTransferInterfaceImpl implements ModuleTransferInterface {

    /**
     * 开启传输列表界面
     * 
     * @param context
     *            context
     */
    @Override
    public void startTransferActivity(Context context) {
        context.startActivity(new Intent(context, TransferListActivity.class));
    }

    /**
     * 添加上传任务
     * 
     * @param context
     *            context
     * @param fileList
     *            文件列表
     * @param type
     *            上传文件类型，257 为图片，其余按视频处理
     */
    @Override
    public void addUploadTasks(Context context, List<FileBase> fileList, int type) {
        // The remote folder comes from Preferences. Type 257 picks the image folder and every
        // other type picks the video folder, so type 3, for example, uploads into the video
        // folder.
        String targetPath;
        // 图片地址
        if (type == 257) {
            targetPath = Preferences.getInstance(context.getApplicationContext()).getRemoteImageFolderPath();
        } else {
            targetPath = Preferences.getInstance(context.getApplicationContext()).getRemoteVideoFolderPath();
        }
        // A null or empty folder path is turned into "" before the tasks are built. The arguments
        // null, 1 and -1 are passed to buildTasks unchanged.
        List<TransferFileInfo> newTasks = TransferTaskBuilder.buildTasks(fileList, TextUtils.isEmpty(targetPath) ? "" : targetPath, null,
                1, -1);
        // 2：上传
        TransferManager.getInstance(context).addTasks(newTasks, 2);
    }

    /**
     * 添加下载任务
     * 
     * @param fileList
     *            任务列表
     */
    @Override
    public void addDownloadTasks(Context context, List<FileBase> fileList) {
        // Downloads are built with an empty target path and the same trailing arguments as
        // uploads, then queued with direction code 1.
        List<TransferFileInfo> downLoadTask = TransferTaskBuilder.buildTasks(fileList, "", null,
                1, -1);
        // 1：下载
        TransferManager.getInstance(context).addTasks(downLoadTask, 1);

    }

    /**
     * 判断任务是否已经完成
     * 
     * @param context
     *            context
     * @param cloudPath
     *            云路径
     * @param type
     *            上传、下载
     * @return true : 任务完成
     */
    @Override
    public boolean isSucessTask(Context context, String cloudPath, int type) {
        return TransferManager.getInstance(context).isSuccessTask(cloudPath, type);
    }

    /**
     * 获取正在上传的任务列表
     * 
     * @param context
     *            context
     * @return 正在上传的任务列表
     */
    @Override
    public List<String> fetchAllUploadingTasks(Context context) {
        // Any exception while reading upload tasks is printed and swallowed. The caller then gets
        // the keys collected before the failure, possibly an empty list.
        List<String> uploadList = new ArrayList<>();
        try {
            List<TransferTask> tasks = TransferManager.getInstance(context).getTransferringTasks(true);
            for (TransferTask uploadTask : tasks) {
                uploadList.add(uploadTask.getTaskKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadList;
    }

    /**
     * 获取正在下载的任务
     * 
     * @param context
     *            context
     * @return 正在下载的任务的列表
     */
    @Override
    public List<String> fetchAllDownloadingTasks(Context context) {
        // Unlike the upload variant, nothing is caught here, so a failure in the manager reaches
        // the caller.
        List<TransferTask> tasks = TransferManager.getInstance(context).getTransferringTasks(false);
        List<String> list = new ArrayList<>();
        for (TransferTask task : tasks) {
            list.add(task.getTaskKey());
        }
        return list;
    }

    /**
     * 获取上传的任务的数量
     * 
     * @param context
     *            context
     * @return 上传的任务的数量
     */
    @Override
    public int fetchUploadingTaskCount(Context context) {
        return TransferManager.getInstance(context).getTransferringTasks(true).size();
    }

    /**
     * 获取所有上传、下载任务的数量
     * 
     * @param context
     *            context
     * @return 所有上传、下载任务的数量
     */
    @Override
    public int fetchAllTaskCount(Context context) {
        return TransferManager.getInstance(context).getAllTaskCount();
    }

    /**
     * 获取指定目录下正在下载的文件列表
     * 
     * @param context
     *            context
     * @param destPath
     *            目标路径
     * @return ArrayList<String> 文件名列表
     */
    @Override
    public ArrayList<String> fetchAllDownloadFiles(final Context context, final String destPath) {
        // The work is submitted through ThreadManager.executeFuture, but get() below blocks the
        // calling thread until it finishes. Calling this on the main thread still waits for the
        // database read.
        Future<ArrayList<String>> futureResult = ThreadManager.executeFuture(new Callable<ArrayList<String>>() {
            @Override
            public ArrayList<String> call() {
                // The list returned by TransferDao for destPath is extended in place and returned.
                // Content ids of the active downloads are appended after its entries, and null
                // tasks are skipped.
                ArrayList<String> failedDownloadTasksFromDB = TransferDao.getDownloadFiles(context.getApplicationContext(),
                        destPath);
                // 读取正在下载的任务列表
                List<TransferTask> downloadingTaskList = TransferManager.getInstance(context.getApplicationContext()).getTransferringTasks(false);
                List<String> temp = new ArrayList<>();

                for (TransferTask task : downloadingTaskList) {
                    if (task != null) {
                        temp.add(task.getContentId());
                    }
                }

                failedDownloadTasksFromDB.addAll(temp);
                return failedDownloadTasksFromDB;
            }
        });
        try {
            // get() reports a failure inside the callable as an ExecutionException and an
            // interrupt as an InterruptedException. Either one is rethrown as is, not wrapped or
            // unwrapped.
            return futureResult.get();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 初始化已有的云盘传输列表
     * 
     * @param context
     *            上下文
     */
    @Override
    public void initTransList(Context context) {
        TransferManager.getInstance(context).initTransList();
    }

    /**
     * 全部暂停
     */
    @Override
    public void pauseAllTasks(Context context) {
        // Downloads are stopped first, then uploads, directly in TransTaskManager and not through
        // TransferManager.
        TransTaskManager.stopTask(TransNode.Type.download);
        TransTaskManager.stopTask(TransNode.Type.upload);
    }

    /**
     * 全部开始
     */
    @Override
    public void startAllTasks(Context context) {
        TransferManager.getInstance(context).startAllTasks();
    }

    /**
     * 不经包装地重新抛出异常（包括受检异常）
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the given Throwable, checked or not, is thrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)" so the compiler sees the method end.
        throw (T) thrown;
    }

}
