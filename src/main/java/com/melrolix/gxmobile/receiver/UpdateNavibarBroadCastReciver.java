/*
 * Passes the navigation-bar update broadcast on to the main screen. onReceive first redraws the
 * tab icons and badges through the held MainActivity, then refreshes its fragments.
 */
package com.melrolix.gxmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrolix.gxmobile.ui.MainActivity;

/**
 * 底部导航栏更新广播：收到后主界面重画Tab图标与角标，各Tab页刷新未读消息数。
 * 主界面在onStart中注册，在onStop中注销。
 */
public class UpdateNavibarBroadCastReciver extends BroadcastReceiver {
    public static final String ACTION = "com.melrolix.gxmobile.action.UPDATE_NAVIBAR";

    private final MainActivity activity;

    public UpdateNavibarBroadCastReciver(MainActivity activity) {
        this.activity = activity;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33, only this app's own broadcasts are accepted; older versions register
        // without that flag.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both calls share one catch, so if updateTabIcons throws, refreshFragments is skipped for
        // that broadcast.
        try {
            activity.updateTabIcons();
            activity.refreshFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
