/*
 * Decides whether to show the gesture lock screen and sets what that screen does on its exits. It
 * checks the login state, saved credentials, the gesture preference and whether a pattern exists.
 * If all pass, it installs a callback in a static field on LockPatternActivity and then starts
 * that activity. Back exits the app. The login path clears the saved login and opens the login
 * screen. The settings path opens the gesture settings screen. The callback must be in place
 * before the launch, since the lock screen reads it from that shared field.
 */
package com.melrolix.gxmobile.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melrolix.gxmobile.constants.ConfigConstants;
import com.melrolix.gxmobile.manager.UserManager;
import com.melrolix.gxmobile.ui.GestureSettingActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class BaseHandler  {

    public static void checkLockParten(final Activity context, final UserManager userManager){
        // Every check must pass, or the method does nothing. The && short-circuits, so if
        // App.isLoggedIn() is false, userManager is never queried and the stored pattern is never
        // checked.
        if (App.isLoggedIn()&& userManager.getStartingModeByAutoLogin() &&App.getPrefs().getBoolean(ConfigConstants.PREFERENCE_KEY_OPEN_GESTURE) && !TextUtils.isEmpty(userManager.getUserName()) && !TextUtils.isEmpty(userManager.getUserPSWD()) && LockPatternHelper.isLockPatternSet(context.getApplicationContext())){

            // Writing to this static field replaces any callback set by an earlier call. The
            // anonymous class keeps a reference to the given activity.
            LockPatternActivity.callBackInterface= new LockPatternActivity.CallBackInterface() {
                @Override
                public void onKeyDownForBack() {
                    App.exitApp();
                }

                @Override
                public void gotoLogin() {
                    // Uses UserManager.getInstance(context) rather than the userManager argument.
                    // It clears the saved login before the login screen opens.
                    UserManager.getInstance(context).clearUserLoginInfo();
                    Intent loginIntent = new Intent(context,LoginActivity.class);
                    // Both extras mark the launch as coming from the lock screen. The receiving
                    // activities can use them to tell this entry apart from a normal launch.
                    loginIntent.putExtra("fromActivity","fromLockPattern");
                    loginIntent.putExtra("fromLockPatternbackground","fromLockPatternbackground");
                    context.startActivity(loginIntent);
                }

                @Override
                public void gotoSetting() {
                    Intent settingIntent = new Intent(context, GestureSettingActivity.class);
                    settingIntent.putExtra("fromActivity","fromLockPattern");
                    settingIntent.putExtra("fromLockPatternbackground","fromLockPatternbackground");
                    context.startActivity(settingIntent);
                }
            };
            LockPatternHelper.startLockPatternActivityWithFlag(context, App.getLoginState(),true);

        }

    }


}
