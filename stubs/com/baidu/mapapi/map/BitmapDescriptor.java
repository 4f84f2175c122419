package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for the Baidu Map SDK's BitmapDescriptor (not served): an icon from a resource or a view. */
public class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Frees the icon's bitmap; this stand-in holds none. */
    public void recycle() {
    }
}
