/*
 * Registered with the Application, it mirrors each activity's lifecycle into shared static state.
 * Creation and destruction add it to and remove it from App's stack, start and stop feed
 * AppState's counter, and resume marks it as the current activity.
 */
package com.melrolix.gxmobile.interfaces;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melrolix.gxmobile.utils.App;

/**
 * Keeps App's activity stack (every activity created and not yet destroyed, for App.exitApp),
 * App.currentActivity (the activity last resumed), and AppState.isForeground (some activity
 * started).
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        App.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppState.onActivityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        App.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppState.onActivityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        App.removeActivity(activity);
        // Cleared only when the destroyed activity is still the current one, since another
        // activity may have resumed in the meantime and must stay current.
        if (App.currentActivity == activity) {
            App.currentActivity = null;
        }
    }
}
