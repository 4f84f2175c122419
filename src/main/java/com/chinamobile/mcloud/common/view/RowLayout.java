/*
 * A FrameLayout that adds nothing of its own; its two constructors let it be created in code or,
 * through the AttributeSet one, inflated from layout XML.
 */
package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tappable row of a settings-like list.
 */
public class RowLayout extends FrameLayout {

    public RowLayout(Context context) {
        super(context);
    }

    public RowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
