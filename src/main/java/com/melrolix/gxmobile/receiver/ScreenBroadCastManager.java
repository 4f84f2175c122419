package com.melrolix.gxmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 屏幕开关监听: registers for the screen turning on and off and the user unlocking the phone, and
 * keeps whether the screen is on and when it last went off.
 */
public class ScreenBroadCastManager extends BroadcastReceiver {
    private static final String TAG = "ScreenBroadCastManager";
    private boolean screenOn = true;
    private long screenOffTime;

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
            screenOffTime = System.currentTimeMillis();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            screenOn = true;
        }
        Log.i(TAG, "action:" + action);
    }
}
