/*
 * Listens through LocalBroadcastManager for the upload-success action so the user-info card can
 * refresh its disk usage. UserInfoPresenter creates it, receives the callback, and unregisters it
 * when the card's view detaches.
 */
package com.chinamobile.mcloud.common.widget.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.tep.utils.Logger;

/**
 * Receiver that reports upload successes as Callback.onDiskSizeChange. It registers itself on
 * construction, until unregisterBroadcast.
 */
class UserInfoBroadcastHelper extends BroadcastReceiver {

    private final String TAG = "UserInfoBroadcastHelper";

    private Context context;
    private Callback callback;

    interface Callback {
        void onDiskSizeChange();
    }

    UserInfoBroadcastHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter intent = new IntentFilter();
        //上传成功
        intent.addAction("action_trans_success_send");

        // This is the same action string TransmissionLogicHelper listens for, so a single upload
        // success notifies both receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intent);
    }

    void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive");
        // A null intent or empty action is logged and dropped; any other action is ignored.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if(action.equals("action_trans_success_send")) {
                Logger.i(TAG, action);
                if(callback != null) {
                    callback.onDiskSizeChange();
                }
            }
        }else {
            Logger.e(TAG,"onReceive empty action");
        }
    }
}
