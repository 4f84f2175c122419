package com.calnenix.mobile.analytics;

import android.content.Context;

/**
 * Sets up the data collector (the app also calls this h.a). Called from the adapters'
 * constructors before their clicks are tracked.
 */
public class CalnenixConfigurator {
    public static void ConfigureDC(Context context) {
        Analytics.getInstance().configure(context);
    }
}
