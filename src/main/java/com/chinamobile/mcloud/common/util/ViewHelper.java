package com.chinamobile.mcloud.common.util;

import android.app.Activity;
import android.view.View;

public class ViewHelper {

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets one listener on every view of the activity with the given ids; ids not in the layout
     * are skipped.
     */
    public static void setOnClick(Activity activity, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
