/*
 * Checks every 30 seconds whether the lock pattern screen should be shown. A self-reposting
 * Runnable calls checkIdle. checkIdle stops the service once the login is gone; otherwise it shows
 * LockPatternActivity over the current screen when the app has been idle too long and the gesture
 * lock is fully enabled. The callbacks it installs on LockPatternActivity decide where the back
 * key, the login choice and the settings choice lead.
 */
package com.melrolix.gxmobile.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.ui.GestureSettingActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * 手势密码检查：登录后由启动页启动。用户开启了手势密码时，应用闲置（最近一次页面加载之后）超过
 * {@link #LOCK_AFTER} 仍在前台，就要求重新绘制手势；用户退出登录后服务自行停止。
 * 最近活动时间由网页界面写入：{@link #lastActiveTime}，旧写法 {@link #startTime}。
 */
public class GestureCheckService extends Service {
    public static long lastActiveTime;
    public static long startTime;
    static final long LOCK_AFTER = 5 * 60 * 1000;
    private static final long CHECK_EVERY = 30 * 1000;

    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // The loop ends only when checkIdle returns false; every other result reposts the
            // check 30 seconds later.
            if (!checkIdle()) {
                stopSelf();
                return;
            }
            handler.postDelayed(this, CHECK_EVERY);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting counts as activity, and removing before posting keeps repeated starts from
        // running two check loops at once.
        lastActiveTime = System.currentTimeMillis();
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_EVERY);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    /** Shows the lock when the app has been idle too long; false once nobody is logged in. */
    boolean checkIdle() {
        final UserSession session = UserSession.getInstance(this);
        if (!App.isLoggedIn() || !session.hasSession()) {
            return false;
        }
        final Activity top = App.currentActivity;
        // The later of the two timestamps counts, so an update through either field delays the
        // lock; for example, with the last activity 4 minutes ago, 4 is under 5, so nothing
        // happens yet.
        long last = Math.max(lastActiveTime, startTime);
        // No lock when no screen is showing or the lock screen is already on top, so a second lock
        // screen is never stacked.
        if (top == null || top instanceof LockPatternActivity || System.currentTimeMillis() - last < LOCK_AFTER) {
            return true;
        }
        // All three must hold: the session's flag, the "is_open_gesture" preference and a saved
        // pattern; otherwise the check just continues.
        if (!session.isGestureEnabled() || !App.getPrefs().getBoolean("is_open_gesture")
                || !LockPatternHelper.isLockPatternSet(this)) {
            return true;
        }
        // Reset before showing the lock, so the next checks wait another full five minutes instead
        // of launching it again every 30 seconds.
        lastActiveTime = System.currentTimeMillis();
        LockPatternActivity.callBackInterface = new LockPatternActivity.CallBackInterface() {
            @Override
            public void onKeyDownForBack() {
                App.exitApp();
            }

            @Override
            public void gotoLogin() {
                // Clearing the session makes the next checkIdle return false, which stops this
                // service.
                session.clearSession();
                Intent login = new Intent(top, LoginActivity.class);
                login.putExtra("fromActivity", "fromLockPattern");
                top.startActivity(login);
            }

            @Override
            public void gotoSetting() {
                Intent setting = new Intent(top, GestureSettingActivity.class);
                setting.putExtra("fromActivity", "fromLockPattern");
                top.startActivity(setting);
            }
        };
        LockPatternHelper.startLockPatternActivityWithFlag(top, session.getAccount(), true);
        return true;
    }
}
