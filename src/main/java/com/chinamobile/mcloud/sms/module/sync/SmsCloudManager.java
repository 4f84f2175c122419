/*
 * Runs cloud SMS operations through MsgAPI: backup, restore, session listing, deletion and
 * counting. It turns the SDK's event callbacks into caller callbacks posted to the main thread
 * through mainHandler. Backup and restore share the TaskProgress singleton: they refuse to start
 * while it is busy and record state codes while running. They also broadcast each event to
 * TaskProgress's backup or restore notifier, so listeners other than the caller see it. Each
 * backup or restore builds one model that every SDK event updates in place and posts. Listing,
 * deletion and counting ignore TaskProgress and report only to their own callback.
 */
package com.chinamobile.mcloud.sms.module.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chinamobile.mcloud.common.module.api.SimpleCallback;
import com.chinamobile.mcloud.common.util.StringUtils;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.sms.contact.BackgroundExecutor;
import com.chinamobile.mcloud.sms.module.contact.ContactNameMapper;
import com.chinamobile.mcloud.sms.module.sync.convert.SmsMsgConverter;
import com.chinamobile.mcloud.sms.module.progress.TaskProgress;
import com.chinamobile.mcloud.sms.module.sync.session.SmsThreadConverter;
import com.chinamobile.mcloud.sms.sms.model.BackupModel;
import com.chinamobile.mcloud.sms.sms.model.RestoreModel;
import com.chinamobile.mcloud.sms.sms.model.SMSModel;
import com.chinamobile.mcloud.sms.sms.model.SMSThreads;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.msg.MsgCallback;
import com.huawei.mcs.cloud.msg.api.MsgAPI;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.operation.DeleteMsg;
import com.huawei.mcs.cloud.msg.operation.RestoreMsg;
import com.huawei.mcs.cloud.msg.operation.SumMsg;
import com.huawei.tep.utils.Logger;

import java.util.List;
import java.util.Map;

public class SmsCloudManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SmsCloudManager instance;
    private Context context;
    /**
     * Bound to the main looper. Every caller callback except onStarted is posted through it.
     */
    private Handler mainHandler;

    /**
     * Only the first call creates the manager, so contexts passed to later calls are ignored.
     */
    public static SmsCloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SmsCloudManager.class) {
                if (instance == null) {
                    instance = new SmsCloudManager(context);
                }
            }
        }
        return instance;
    }

    private SmsCloudManager(Context context) {
        // Keeping the application context means the process-wide singleton retains no Activity.
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void backup(final SmsOperationCallback<BackupModel> callback) {
        // While a task is busy the call returns silently, and the callback hears nothing.
        if (TaskProgress.getInstance().isBusy()) {
            return;
        }
        // Null node and key arrays are passed unchanged to MsgAPI.backupMsg.
        backupNodes(null, null, callback);
    }

    public void backupNodes(MsgNode[] nodes, String[] keys, final SmsOperationCallback<BackupModel> callback) {
        // The whole setup runs on a ThreadManager thread, so onStarted below is called on that
        // thread and not on the main thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again here because backupNodes can be called directly, without going
                // through the check in backup.
                if (TaskProgress.getInstance().isBusy()) {
                    return;
                }

                // State 2 marks a running backup. Success resets it to 0, error sets 1 and pending
                // sets 4, while paused, resumed and canceled leave it unchanged.
                TaskProgress.getInstance().setState(2); // 备份中
                if (callback != null) {
                    callback.onStarted();
                }
                // One model serves the whole operation. Each event overwrites its counts through
                // setIntParam, and the same object is posted to both the callback and the
                // notifier.
                final BackupModel model = new BackupModel();
                ((BackupMsg) MsgAPI.backupMsg(context, nodes, keys, new MsgCallback() {
                    @Override
                    public int msgCallback(Object uiData, McsOperation mcsOperation, McsEvent mcsEvent, McsParam mcsParam, MsgNode[] nodes) {
                        switch (mcsEvent) {
                            case success: {
                                Util.printThread("devuser: th___ ");
                                Logger.d("devuser: received success state from SDK");
                                // State is reset to 0 on the SDK thread before the post, so it is
                                // already 0 when onSuccess runs.
                                TaskProgress.getInstance().setState(0); // 空闲
                                model.setIntParam(mcsParam);
                                // The post delivers to the caller's callback first and then to the
                                // shared backup notifier, both on the main thread.
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(model);
                                        }
                                        TaskProgress.getInstance().getBackupNotifier().notifySuccess(model);
                                    }
                                });
                                break;
                            }
                            case progress: {
                                Util.printThread("devuser: th___ ");
                                Logger.d("devuser: received progress state from SDK");
                                // The posted runnable reads the shared model when it runs, so it
                                // may see counts already overwritten by a later event.
                                model.setIntParam(mcsParam);
                                // When the model reports failed items, saveFailSMS receives this
                                // event's nodes and paramInt[3].
                                if (model.backUpFailed > 0) {
                                    model.saveFailSMS(context, nodes, mcsParam.paramInt[3]);
                                }
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onProgress(model);
                                        }
                                        TaskProgress.getInstance().getBackupNotifier().notifyProgress(model);
                                        Log.e("progress:++", System.currentTimeMillis() + "");
                                    }
                                });
                                break;
                            }

                            case error: {
                                Logger.d("devuser: received error state from SDK");
                                // Errors always report the generic McsError.McsError, whereas
                                // listThreads and deleteMessages pass
                                // mcsOperation.result.mcsError.
                                TaskProgress.getInstance().setState(1); // 出错

                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onError(McsError.McsError);
                                        }
                                        TaskProgress.getInstance().getBackupNotifier().notifyError(McsError.McsError);
                                    }
                                });
                                break;
                            }

                            case pendding:
                                Logger.d("devuser: received pendding state from SDK");
                                // Pending reaches the caller as onPending and the notifier as
                                // notifyPause.
                                TaskProgress.getInstance().setState(4); // 等待
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onPending();
                                        }
                                        TaskProgress.getInstance().getBackupNotifier().notifyPause();
                                    }
                                });
                                break;

                            // Resumed, paused and canceled are only logged: the callback, the
                            // notifier and TaskProgress are not told.
                            case resumed:
                                Logger.d("devuser: received resumed state from SDK");
                                break;
                            // Only the notifier hears about started here, because the callback
                            // already got onStarted before the SDK call.
                            case started:
                                Logger.d("devuser: received started state from SDK");
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        TaskProgress.getInstance().getBackupNotifier().notifyStart();
                                        Log.e("started:++", System.currentTimeMillis() + "");
                                    }
                                });
                                break;
                            case paused:
                                Logger.d("devuser: received paused state from SDK");
                                break;

                            case canceled:
                                Logger.d("devuser: received canceled state from SDK");
                                break;
                        }
                        return 0;
                    }

                })).exec();
            }
        });
    }


    /**
     * Contact name lookup with resolver cursor is done on a background thread,
     * the result is posted to the main thread;
     *
     * @param callback
     */
    public void listThreads(final int offset,final int limit, final SimpleCallback<List<SMSThreads>> callback) {
        // Offset and limit go unchanged to listMsgSession. Progress and all other events are
        // ignored, and no TaskProgress check gates the call.
        MsgAPI.listMsgSession(context, offset,limit,new MsgCallback() {

            @Override
            public int msgCallback(Object uiData, final McsOperation mcsOperation, McsEvent arg2, McsParam arg3, final MsgNode[] nodes) {
                switch (arg2) {

                    case progress:
                        break;
                    case success:
                        Util.printThread("devuser: th___ ");
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<SMSThreads> list = SmsThreadConverter.toSmsThreads(nodes);
                                Map<String, String> map = ContactNameMapper.getContactNameMap(context);
                                // Each thread's person name is the mapped name when one exists,
                                // otherwise the address itself, and a null map also falls back to
                                // the address. An empty address leaves the person name untouched.
                                for (SMSThreads t : list) {
                                    if (map != null && !StringUtils.isEmpty(t.getAddress())) {
                                        t.setPersonName(map.get(t.getAddress()) == null ? t.getAddress() : map.get(t.getAddress()));
                                    } else {
                                        if (!StringUtils.isEmpty(t.getAddress())) {
                                            t.setPersonName(t.getAddress());
                                        }
                                    }
                                }
                                // The list, with names filled in, reaches the callback on the main
                                // thread only after the contact lookup has finished.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(list);
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case error:
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Errors pass on the operation's own error code.
                                    callback.onError(mcsOperation.result.mcsError);
                                }
                            }
                        });
                        break;
                    default:
                        break;

                }
                return 0;
            }
        }).exec();
    }

    /**
     * The SMS models are converted to MsgNodes on the calling thread before deleteMsg starts. Only
     * success and error reach the callback.
     */
    public void deleteMessages(List<SMSModel> list, String[] keys, final SimpleCallback<int[]> callback) {
        ((DeleteMsg) MsgAPI.deleteMsg(context, SmsMsgConverter.toMsgNodes(context,list, false), keys, false, new MsgCallback() {

            @Override
            public int msgCallback(Object uiData, McsOperation mcsOperation, McsEvent mcsEvent, McsParam mcsParam, MsgNode[] nodes) {
                switch (mcsEvent) {
                    case success:
                        Util.printThread("devuser: th___ ");
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    // Success delivers paramInt[1] and paramInt[3] as a
                                    // two-element array, with -1 in both slots when mcsParam is
                                    // null.
                                    callback.onSuccess(new int[]{mcsParam != null ? mcsParam.paramInt[1] : -1, mcsParam != null ? mcsParam.paramInt[3] : -1});
                                }
                            }
                        });
                        break;
                    case error:
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(mcsOperation.result.mcsError);
                                }
                            }
                        });
                        break;
                }
                return 0;
            }
        })).exec();
    }

    public void restore(final SmsOperationCallback<RestoreModel> callback) {
        // Both restore and restoreNodes check the busy state, so direct calls to restoreNodes are
        // gated as well.
        if ( TaskProgress.getInstance().isBusy()) {
            return;
        }
        restoreNodes(null, null, callback);
    }

    public void restoreNodes(MsgNode[] nodes, String[] keys, final SmsOperationCallback<RestoreModel> callback) {
        if ( TaskProgress.getInstance().isBusy()) {
            return;
        }
        // Unlike backupNodes, this runs on the calling thread: state 3, onStarted and notifyStart
        // all happen before restoreMsg starts.
        TaskProgress.getInstance().setState(3); // 恢复中
        if (callback != null) {
            callback.onStarted();
        }
        TaskProgress.getInstance().getRestoreNotifier().notifyStart();
        // One RestoreModel is shared by all events of this restore and updated in place, as in
        // backup.
        final RestoreModel model = new RestoreModel();
        ((RestoreMsg) MsgAPI.restoreMsg(context, nodes, keys, new MsgCallback() {

            @Override
            public int msgCallback(Object uiData, McsOperation mcsOperation, McsEvent mcsEvent, McsParam mcsParam, MsgNode[] nodes) {

                // Event handling mirrors backupNodes, except that failures are saved with only the
                // nodes and the started event sends no notification.
                switch (mcsEvent) {
                    case success:
                        Util.printThread("devuser: th___ ");
                        Logger.d("devuser: restore received success state from SDK");
                        TaskProgress.getInstance().setState(0); // 空闲
                        model.setIntParam(mcsParam);
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(model);
                                }
                                TaskProgress.getInstance().getRestoreNotifier().notifySuccess(model);
                            }
                        });
                        break;
                    case progress:
                        Util.printThread("devuser: th___ ");
                        Logger.d("devuser: restore received progress state from SDK");
                        model.setIntParam(mcsParam);
                        // This event's failed nodes are saved only when the model reports failed
                        // restores.
                        if (model.restoreFailed > 0) {
                            model.saveFailSMS(nodes);
                        }
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(model);
                                }
                                TaskProgress.getInstance().getRestoreNotifier().notifyProgress(model);
                            }
                        });
                        break;
                    case error:
                        Util.printThread("devuser: th___ ");
                        Logger.d("devuser: restore received error state from SDK");
                        // As in backup, errors set state 1 and report the generic
                        // McsError.McsError.
                        TaskProgress.getInstance().setState(1); // 出错
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(McsError.McsError);
                                }
                                TaskProgress.getInstance().getRestoreNotifier().notifyError(McsError.McsError);
                            }
                        });
                        break;
                    case pendding:
                        Logger.d("devuser: restore received pendding state from SDK");
                        TaskProgress.getInstance().setState(4); // 等待
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onPending();
                                }
                                TaskProgress.getInstance().getRestoreNotifier().notifyPause();
                            }
                        });
                        break;
                    case resumed:
                        Logger.d("devuser: restore received resumed state from SDK");
                        break;
                    // Started is only logged here because notifyStart was already sent before the
                    // SDK call.
                    case started:
                        Logger.d("devuser: restore received started state from SDK");
                        break;
                    case paused:
                        Logger.d("devuser: restore received paused state from SDK");
                        break;

                    case canceled:
                        Logger.d("devuser: restore received canceled state from SDK");
                        break;
                }

                return 0;
            }
        })).exec();
    }


    /**
     * Success is posted as onSuccess with paramInt[0] (-1 when mcsParam is null), error as
     * onError. Other events are ignored. The callback must not be null.
     */
    public void countMessages(final SimpleCallback<Integer> callback) {
      ((SumMsg) MsgAPI.sumMsg(context, new MsgCallback() {

            // Only success and error are posted. mcsEvent is read again inside the posted runnable
            // to choose between onError and onSuccess.
            @Override
            public int msgCallback(Object uiData, McsOperation mcsOperation, McsEvent mcsEvent, final McsParam mcsParam, MsgNode[] nodes) {
                if (mcsEvent == McsEvent.success || mcsEvent == McsEvent.error) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mcsEvent == McsEvent.error) {
                                callback.onError(mcsOperation.result.mcsError);
                            } else {
                                callback.onSuccess(mcsParam != null ? mcsParam.paramInt[0] : -1);
                            }
                        }
                    });
                }
                // The SDK receives paramInt[0] as this callback's return value, or 0 when mcsParam
                // is null, unlike the -1 that onSuccess receives in that case.
                return mcsParam != null ? mcsParam.paramInt[0] : 0;
            }

        }, 1)).exec();
    }


}
