/*
 * ViewPager whose swipe paging can be turned off: with scrollable false it neither intercepts nor
 * handles touches, so children still get them and pages change only from code.
 */
package com.chinamobile.mcloud.common.base.tabpresenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the tab presenters; with scrolling off, pages change only through setCurrentItem.
 */
public class TabPresenterContainer extends ViewPager {

    private boolean scrollable = true;

    public TabPresenterContainer(Context context) {
        super(context);
    }

    public TabPresenterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting means the superclass never sees the event while scrolling is off.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
