package com.mob;

import android.content.Context;

/** Stand-in for MobSDK (ShareSDK's base, not served): initialising records the context and app key. */
public class MobSDK {
    private static Context context;
    private static String appKey;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static Context getContext() {
        return context;
    }
}
