package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for ShareSDK's resource helper R (not served): looks up the app's resources by name. */
public class R {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
