/*
 * Bridges the transfer module's local broadcasts to TransmissionIcon, and reads the task count on
 * demand from the transfer module through ModuleDispatcher. Four transfer actions, covering batch
 * add, upload success, download success and delete-all, each trigger the same callback with no
 * payload; the owner then asks for the count itself.
 */
package com.chinamobile.mcloud.common.widget.transmissionicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.huawei.tep.utils.Logger;

/**
 * Receiver that turns transfer broadcasts into Callback.onTransmissionTaskChange. It registers
 * itself on construction, until unregisterBroadcast.
 */
class TransmissionLogicHelper extends BroadcastReceiver {

    private final String TAG = "TransmissionLogicHelper";

    private Context context;
    private Callback callback;

    interface Callback {
        void onTransmissionTaskChange();
    }

    TransmissionLogicHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        registerBroadcast();
    }

    private void registerBroadcast() {
        // The same four action strings are checked again in onReceive, so a new action has to be
        // added in both places to reach the callback.
        IntentFilter intent = new IntentFilter();
        //开始传输
        intent.addAction("action_transfer_task_batch_add");
        //上传成功
        intent.addAction("action_trans_success_send");
        //下载成功
        intent.addAction("action_download_success_send");
        //删除所有任务
        intent.addAction("action_trans_task_deleteall");

        // Registered through LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app arrive here.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intent);
    }

    void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");
        // A null intent or an empty action is logged as an error and dropped; a non-empty action
        // outside the four is ignored silently.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if(action.equals("action_transfer_task_batch_add") ||
                    action.equals("action_trans_success_send") ||
                    action.equals("action_download_success_send") ||
                    action.equals("action_trans_task_deleteall")) {
                Logger.i(TAG, action);
                if(callback != null) {
                    callback.onTransmissionTaskChange();
                }
            }
        }else {
            Logger.e(TAG,"onReceive empty action");
        }
    }

    /**
     * Runs synchronously on the caller's thread; TransmissionIcon calls it from a runnable posted
     * to its view, which runs on the UI thread.
     */
    int getTransmissionTaskCount() {
        Logger.i(TAG, "getTransmissionTaskCount");
        return ModuleDispatcher.requestTransferContact().fetchAllTaskCount(context);
    }
}
