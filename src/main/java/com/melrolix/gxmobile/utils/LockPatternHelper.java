package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

/**
 * 手势密码工具: sets up the lock-pattern screen and starts it to create a pattern (result to
 * request 2400) or to check the stored one (request 2401).
 */
public class LockPatternHelper {
    public static final int REQUEST_CREATE_PATTERN = 2400;
    public static final int REQUEST_COMPARE_PATTERN = 2401;

    public static void initLockPattern(Context context, int maxRetries, int minWiredDots) {
        DisplayPrefs.setMaxRetries(context, maxRetries);
        DisplayPrefs.setMinWiredDots(context, minWiredDots);
    }

    public static void clearLockPattern(Context context) {
        SecurityPrefs.setPattern(context, null);
    }

    public static boolean isLockPatternSet(Context context) {
        return SecurityPrefs.getPattern(context) != null;
    }

    /** Opens the screen that draws and stores a new pattern. */
    public static void startLockPatternActivity(Activity activity, String account) {
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, activity,
                LockPatternActivity.class);
        intent.putExtra(LockPatternActivity.EXTRA_ACCOUNT, account);
        activity.startActivityForResult(intent, REQUEST_CREATE_PATTERN);
    }

    /** Opens the screen that checks the stored pattern; {@code appLock} when it guards the app. */
    public static void startLockPatternActivityWithFlag(Activity activity, String account, boolean appLock) {
        Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, activity,
                LockPatternActivity.class);
        intent.putExtra(LockPatternActivity.EXTRA_ACCOUNT, account);
        intent.putExtra(LockPatternActivity.EXTRA_APP_LOCK, appLock);
        activity.startActivityForResult(intent, REQUEST_COMPARE_PATTERN);
    }
}
