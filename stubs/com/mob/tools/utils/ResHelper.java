package com.mob.tools.utils;

import android.content.Context;

/** Stand-in for MobTools' ResHelper (not served): looks up the app's resources by name (0 if none). */
public class ResHelper {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
