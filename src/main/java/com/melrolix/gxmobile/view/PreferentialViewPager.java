/*
 * ViewPager that keeps its parent from intercepting touches, except when a horizontal swipe would
 * run past the first or last page. In that case the parent may take the gesture.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreferentialViewPager extends ViewPager {

    float downX;
    float downY;
    public PreferentialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // Raw screen coordinates are cast to int, and deltas are measured from this press
                // point, not from the previous move.
                downX = (int) ev.getRawX();
                downY = (int)ev.getRawY() ;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int)ev.getRawY() ;
                int dx = moveX - (int)downX;
                int dy = moveY - (int)downY ;
                // Only horizontal-dominant moves can release the parent. Vertical-dominant ones
                // keep it barred.
                if(Math.abs(dx)>Math.abs(dy)){
                    if(dx>0){//向右滑动
                        int currentItem = getCurrentItem();//取到当前条目位置
                        // Swiping right on page 0 has no earlier page, so the parent may
                        // intercept. Example: dx 30 and dy 5 at item 0.
                        if(currentItem == 0){
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                        }else{
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }else{//向左滑动
                        // Reaching here means dx < 0, because |dx| > |dy| rules out a dx of 0.
                        int currentItem = getCurrentItem();//取到当前条目位置
                        // Needs an adapter set. Example: with a count of 5, item 4 releases the
                        // parent on a left swipe.
                        int count = getAdapter().getCount();
                        if(currentItem == (count-1)){
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                        }else{
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }else{
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
