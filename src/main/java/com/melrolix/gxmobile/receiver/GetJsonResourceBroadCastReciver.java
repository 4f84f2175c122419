/*
 * Passes the "menu resource reloaded" broadcast on to the main screen. It holds the MainActivity
 * it was built with, and onReceive hands each matching broadcast to that activity's
 * onResourceLoaded.
 */
package com.melrolix.gxmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrolix.gxmobile.ui.MainActivity;

/**
 * 菜单资源（MAINRESOURCE）重新下载完成的广播（GetJsonResourceService发出）：
 * 收到后主界面按新的菜单重建Tab并刷新侧滑菜单和各Tab页。
 * 主界面在onStart中注册，在onStop中注销。
 */
public class GetJsonResourceBroadCastReciver extends BroadcastReceiver {
    /** 与 GetJsonResourceService.ACTION_RESOURCE_LOADED 相同 */
    public static final String ACTION = "com.melrolix.gxmobile.action.GET_JSON_RESOURCE";

    private final MainActivity activity;

    public GetJsonResourceBroadCastReciver(MainActivity activity) {
        this.activity = activity;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ACTION);
        // On API 33 and later, RECEIVER_NOT_EXPORTED lets through only broadcasts from this app,
        // such as GetJsonResourceService's package-targeted one.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A failure while rebuilding the screen is caught and logged, so one bad rebuild does not
        // crash the app from inside the receiver.
        try {
            activity.onResourceLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
