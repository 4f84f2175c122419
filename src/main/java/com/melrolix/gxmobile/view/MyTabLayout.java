/*
 * A TabLayout subclass that only passes its three constructors through and adds no behaviour of
 * its own.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 优惠页的频道标签栏（design TabLayout，标签用自定义视图）。
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
