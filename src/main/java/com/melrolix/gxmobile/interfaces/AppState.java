/*
 * Counts started activities to derive isForeground; each start must be paired with a stop.
 */
package com.melrolix.gxmobile.interfaces;

/**
 * 应用是否在前台：有已启动（onStart 之后、onStop 之前）的界面即为前台
 */
public class AppState {

    public static boolean isForeground;

    private static int startedActivities;

    public static void onActivityStarted() {
        isForeground = ++startedActivities > 0;
    }

    public static void onActivityStopped() {
        // A stop without a matching start cannot push the count below 0.
        startedActivities = Math.max(0, startedActivities - 1);
        isForeground = startedActivities > 0;
    }
}
