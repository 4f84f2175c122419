/*
 * Runs URL download tasks as a singleton TransTask. Every queue, status and priority operation is
 * delegated to the UrlTaskInfoCenter singleton, which holds the in-memory task state. load
 * rebuilds that state from the URL tasks stored in HiCloudSdkTransListDb. addTask turns one source
 * URL and one target path into a downloadURL task through the inherited addTasks.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.TransTask;
import com.huawei.mcs.cloud.trans.task.info.UrlTaskInfoCenter;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.List;

public class UrlTask extends TransTask {
  private static final String TAG = "UrlTask";

  /**
   * Created eagerly when the class loads, so getInstance always returns this same object.
   */
  private static UrlTask mInstance = new UrlTask();

  public static synchronized UrlTask getInstance() {
    return mInstance;
  }

  @Override
  public TransNode[] list() {
    return getCurTaskLst();
  }

  @Override
  public TransNode[] load() {
    // The center is cleared first so a repeated load does not queue the same tasks twice.
    UrlTaskInfoCenter.getInstance().clear();
    TransNode[] transLst;
    transLst = HiCloudSdkTransListDb.queryUrlTask(McsRuntime.getContext());
    isRunningChange(transLst);
    // Returns null rather than an empty array when nothing is stored, after the center has already
    // been cleared.
    if (transLst == null || transLst.length == 0) {
      return null;
    }

    // Tasks are placed in the wait queue before init is called on the center.
    UrlTaskInfoCenter.getInstance().addTasksToWaitQueue(transLst);
    UrlTaskInfoCenter.getInstance().init();
    return getCurTaskLst();
  }

  @Override
  protected List<TransNode> getTaskToRun() {
    return UrlTaskInfoCenter.getInstance().getUrlTaskToRun();
  }

  @Override
  protected TransNode updateTaskStatusAndPriority(String transID, McsStatus status) {
    return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, status);
  }

  @Override
  protected TransNode updateTaskStatus(String transID, McsStatus status) {
    return UrlTaskInfoCenter.getInstance().updateTaskStatus(transID, status);
  }

  @Override
  protected TransNode increaseTaskPriority(String transID) {
    return UrlTaskInfoCenter.getInstance().increaseTaskPriority(transID);
  }

  @Override
  protected TransNode getLowPriorityRunTask(TransNode waitNode) {
    // Only the waiting node's type is passed on when choosing a lower-priority running task.
    return UrlTaskInfoCenter.getInstance().getLowPriorityRunTask(waitNode.type);
  }

  @Override
  protected Long getNewLowPriority() {
    return UrlTaskInfoCenter.getInstance().getNewLowPriority();
  }

  @Override
  protected Long getNewHighPriority() {
    return UrlTaskInfoCenter.getInstance().getNewHighPriority();
  }

  @Override
  protected TransNode getTransNodeByID(String transID) {
    return UrlTaskInfoCenter.getInstance().getTransNodeByID(transID);
  }

  @Override
  protected TransNode removeTaskInMem(String transID) {
    return UrlTaskInfoCenter.getInstance().removeTaskFromQueue(transID);
  }

  @Override
  protected TransNode stopTaskInMem(String transID) {
    // Stopping maps to paused and hanging up to pendding. Both go through
    // updateTaskStatusAndPriority, so priority may change along with status.
    return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.paused);
  }

  @Override
  protected TransNode hungupTaskInMem(String transID) {
    return UrlTaskInfoCenter.getInstance().updateTaskStatusAndPriority(transID, McsStatus.pendding);
  }

  @Override
  protected TransNode[] getCurTaskLst() {
    return UrlTaskInfoCenter.getInstance().getCurTaskLst();
  }

  @Override
  protected int getTaskNumByStatus(McsStatus status) {
    return UrlTaskInfoCenter.getInstance().getTaskNumByStatus(status);
  }

  @Override
  protected TransNode[] getTaskLstByStatus(McsStatus status) {
    return UrlTaskInfoCenter.getInstance().getCurTaskLstByStatus(status);
  }

  @Override
  protected void addTaskToMem(TransNode transNode, TransNode.Type transType) {
    // Only downloadURL tasks enter the queue; any other type is ignored without a log.
    if (transType == TransNode.Type.downloadURL) {
      UrlTaskInfoCenter.getInstance().addTaskToWaitQueue(transNode);
    }
  }

  @Override
  protected void updateTaskProgress(String transID, long progress) {
    UrlTaskInfoCenter.getInstance().updateTaskProgress(transID, progress);
  }

  @Override
  protected String getTaskKey() {
    // Fixed key that identifies this task kind to the TransTask base.
    return "urlTask";
  }

  public TransNode addTask(String sourceUrl, String targetPath) {
    TransNode mTransNode = null;
    // Rejects a null or empty URL or path: it logs both values and returns null without creating a
    // task.
    if (StringUtil.isNullOrEmpty(sourceUrl) || StringUtil.isNullOrEmpty(targetPath)) {
      Logger.e(TAG, "transTask, addTask, url = " + sourceUrl + ", localPath = " + targetPath);
    } else {
      // Wraps the single URL and path in one-element arrays as a downloadURL task with
      // FileNode.Type.all; the remaining arguments are null.
      TransNode[] transNodeLst = addTasks(
          new String[]{sourceUrl}, new String[]{targetPath}, null, TransNode.Type.downloadURL,
          FileNode.Type.all, null);
      // Returns the first created node, or null when addTasks gives back nothing.
      if (transNodeLst != null && transNodeLst.length >= 1) {
        mTransNode = transNodeLst[0];
      } else {
        Logger.e(TAG, "transTask, addTask, transNodeLst is null or empty.");
      }
    }
    return mTransNode;
  }

  @Override
  protected String getTAG() {
    return TAG;
  }

}
