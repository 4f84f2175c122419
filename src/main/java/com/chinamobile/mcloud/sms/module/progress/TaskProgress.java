/*
 * Holds the process-wide task state code, the latest progress percentage and its detail map, and
 * references to the backup and restore notifier singletons. Listener registration goes through the
 * add and remove methods here, which delegate to the matching notifier. The notifiers write
 * progress and progressInfo back into this object on every progress event. The state changes only
 * through setState; progress, success and error events leave it as it is, and isBusy and
 * getStateText read it.
 */
package com.chinamobile.mcloud.sms.module.progress;

import com.chinamobile.mcloud.sms.module.sync.SmsOperationCallback;
import com.chinamobile.mcloud.sms.sms.model.BackupModel;
import com.chinamobile.mcloud.sms.sms.model.RestoreModel;

import java.util.Map;

/**
 * 任务进度单例
 * 作为进度通知的中心枢纽，管理备份/恢复操作的状态、进度数据，并分发给各监听器
 */
public class TaskProgress {


    public static final int STATE_IDLE = 0;

    public static final int STATE_READY = 1;

    /**
     * isBusy treats this value and every larger one as busy, so new busy states must be numbered
     * above it and non-busy states below it.
     */
    public static final int STATE_BACKING_UP = 2;

    public static final int STATE_RESTORING = 3;

    public static final int STATE_WAITING_NETWORK = 4;

    private static volatile TaskProgress instance;

    /**
     * Starts at STATE_IDLE; setState accepts any int without a range check.
     */
    private int state = STATE_IDLE;

    /**
     * Stays 0 until the first notifyProgress from either notifier; backup and restore both write
     * this field, so it holds whichever reported last.
     */
    private float progress;

    /**
     * Null until the first progress event; the model's map reference is stored here without
     * copying.
     */
    private Map<String, Integer> progressInfo;

    private BackupProgressNotifier backupNotifier;

    private RestoreProgressNotifier restoreNotifier;


    private TaskProgress() {
        // Building TaskProgress also creates both notifiers; their constructors are empty and call
        // TaskProgress only from notifyProgress, so construction does not loop back here.
        backupNotifier = BackupProgressNotifier.getInstance();
        restoreNotifier = RestoreProgressNotifier.getInstance();
    }

    public static TaskProgress getInstance() {
        if (instance == null) {
            synchronized (TaskProgress.class) {
                if (instance == null) {
                    // Same double-checked lazy creation as the notifiers; the first caller to
                    // reach here also triggers creation of both notifier singletons.
                    instance = new TaskProgress();
                }
            }
        }
        return instance;
    }

    /**
     * 添加备份进度监听器
     *
     * @param listener 备份回调监听器
     */
    public void addBackupListener(SmsOperationCallback<BackupModel> listener) {
        backupNotifier.addListener(listener);
    }

    /**
     * 移除备份进度监听器
     *
     * @param listener 备份回调监听器
     */
    public void removeBackupListener(SmsOperationCallback<BackupModel> listener) {
        backupNotifier.removeListener(listener);
    }

    /**
     * 添加恢复进度监听器
     *
     * @param listener 恢复回调监听器
     */
    public void addRestoreListener(SmsOperationCallback<RestoreModel> listener) {
        restoreNotifier.addListener(listener);
    }

    /**
     * 移除恢复进度监听器
     *
     * @param listener 恢复回调监听器
     */
    public void removeRestoreListener(SmsOperationCallback<RestoreModel> listener) {
        restoreNotifier.removeListener(listener);
    }

    /**
     * 获取备份进度通知器
     *
     * @return 备份进度通知器实例
     */
    public BackupProgressNotifier getBackupNotifier() {
        return backupNotifier;
    }

    /**
     * 获取恢复进度通知器
     *
     * @return 恢复进度通知器实例
     */
    public RestoreProgressNotifier getRestoreNotifier() {
        return restoreNotifier;
    }

    /**
     * 设置当前状态
     *
     * @param state 状态值
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 获取当前状态
     *
     * @return 状态值
     */
    public int getState() {
        return state;
    }

    /**
     * 是否处于备份、恢复或等待网络状态
     *
     * @return 是否处于忙碌状态
     */
    public boolean isBusy() {
        // Example: STATE_READY (1) gives false and STATE_WAITING_NETWORK (4) gives true; an
        // unknown value such as 7 also counts as busy.
        return state >= STATE_BACKING_UP;
    }

    /**
     * 获取当前进度百分比
     *
     * @return 进度百分比
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置当前进度（由进度通知器调用）
     *
     * @param progress 进度百分比
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 获取进度详细信息
     *
     * @return 进度详细信息Map
     */
    public Map<String, Integer> getProgressInfo() {
        return progressInfo;
    }

    /**
     * 设置进度详细信息（由进度通知器调用）
     *
     * @param progressInfo 进度详细信息Map
     */
    public void setProgressInfo(Map<String, Integer> progressInfo) {
        this.progressInfo = progressInfo;
    }

    /**
     * 获取状态描述文本
     *
     * @return 状态描述字符串
     */
    public String getStateText() {
        // STATE_IDLE, STATE_READY and any unknown value fall to the default and return the empty
        // string.
        switch (state) {
            case STATE_BACKING_UP:
                return "正在备份";
            case STATE_RESTORING:
                return "正在恢复";
            case STATE_WAITING_NETWORK:
                return "等待网络";
            default:
                return "";
        }
    }
}
