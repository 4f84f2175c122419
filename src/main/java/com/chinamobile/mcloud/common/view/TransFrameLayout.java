/*
 * A FrameLayout with no behaviour beyond its parent's; the AttributeSet constructor is the one
 * layout inflation calls, so it can be declared in XML.
 */
package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The title bar's button frames.
 */
public class TransFrameLayout extends FrameLayout {

    public TransFrameLayout(Context context) {
        super(context);
    }

    public TransFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
