/*
 * TabLayout that asks its parent not to intercept touches on press and on every move, so both
 * horizontal and vertical drags stay with the tabs.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ServiceTabLayout extends TabLayout {

    float downX;
    float downY;

    public ServiceTabLayout(Context context) {
        super(context);
    }

    public ServiceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // Raw coordinates are stored as int values for the direction test in ACTION_MOVE.
                downX = (int) ev.getRawX();
                downY = (int)ev.getRawY() ;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int)ev.getRawY() ;
                int dx = moveX - (int)downX;
                int dy = moveY - (int)downY;
                // Both branches make the same request, so the direction test does not change what
                // the parent is told.
                if(Math.abs(dx)>Math.abs(dy)){
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

        }
        // The parent request does not alter dispatch, so TabLayout still handles each event
        // itself.
        return super.dispatchTouchEvent(ev);
    }

}
