/*
 * Pauses or resumes all MCS operations in bulk by walking McsTask.list() in a task handed to
 * BackgroundExecutor. Pausing hangs up only running operations and resuming executes only pending
 * ones; neither method uses its context argument.
 */
package com.chinamobile.mcloud.sms.module.task.notify;

import android.content.Context;

import com.chinamobile.mcloud.sms.contact.BackgroundExecutor;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;

/**
 * MCS任务控制器
 * 提供全局的MCS任务管理功能，包括暂停和恢复所有MCS任务
 */
public class McsTaskController {

    /**
     * 恢复所有MCS任务
     * 遍历所有MCS任务，对处于等待状态的任务重新执行
     *
     * @param context Android上下文对象
     */
    public static void resumeAll(Context context) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (McsOperation operation : McsTask.list()) {
                    // Null entries and operations in any status other than pendding are skipped.
                    if (operation != null && McsStatus.pendding == operation.status) {
                        operation.exec();
                    }
                }
            }
        });
    }

    /**
     * 暂停所有MCS任务
     * 遍历所有MCS任务，对处于运行状态的任务执行暂停操作
     *
     * @param context Android上下文对象
     */
    public static void pauseAll(Context context) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (McsOperation operation : McsTask.list()) {
                    // Only running operations are hung up; null entries and operations in any
                    // other status are left untouched.
                    if (operation != null && McsStatus.running == operation.status) {
                        operation.hangup();
                    }
                }
            }
        });
    }
}
