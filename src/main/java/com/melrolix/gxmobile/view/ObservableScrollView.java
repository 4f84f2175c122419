/*
 * ScrollView that reports every scroll position change to an optional ScrollListener and, on each
 * press, asks its parent not to intercept the touch stream.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.melrolix.gxmobile.interfaces.ScrollListener;

/**
 * 监听内容滚动的ScrollView
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Null until setScrollViewListener is called. onScrollChanged skips the callback while it is
     * null.
     */
    private ScrollListener scrollListener = null;
    private float downY;
    private float deltaY;
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 方法设置处理滚动的监听器
     * @param scrollViewListener: 处理滚动的监听器
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the ScrollView's own handling is done before the listener receives
        // the new and old positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            // 通过回调实现滚动的函数
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float moveY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Barring the parent on press keeps an enclosing scrolling container from taking
                // this view's drags. The framework clears the request at the next press.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                deltaY = moveY - downY;
                break;
        }
        // Every event still reaches ScrollView, so scrolling and flinging behave normally.
        return super.onTouchEvent(event);
    }

}
