/*
 * A horizontal scroller that holds a menu and a content pane side by side. On the first measure it
 * sizes the menu to the width minus 80 dp and the content to the full width. On each changed
 * layout it jumps to the scroll position that matches the open flag. The open flag gates touch:
 * while closed, all touches go to the children; while open, a drag moves the panes and release
 * snaps to the nearer side.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 主界面的侧滑菜单：横向滚动的抽屉，内含一个横向LinearLayout，第一个子视图是菜单，第二个是内容。
 * 菜单宽度为屏幕宽度减去右侧留出的一段；滚到菜单宽度处显示内容，滚到0显示菜单。
 */
public class SlidingMenu extends HorizontalScrollView {
    private int screenWidth;
    private int menuRightPadding;
    private int menuWidth;
    /**
     * This is set once the sizes are applied, so later measures keep the first widths.
     */
    private boolean measured;
    private boolean open;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        menuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured && getChildCount() > 0) {
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                if (width > 0) {
                    // The measured width replaces the display width when it is known, and 0 keeps
                    // the display width. For example, 1080 px at density 3 gives a menu of 1080 -
                    // 240 = 840 px.
                    screenWidth = width;
                }
                menuWidth = screenWidth - menuRightPadding;
                ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
                ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
                menu.getLayoutParams().width = menuWidth;
                content.getLayoutParams().width = screenWidth;
                measured = true;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The position is reset only when the layout changes. Because open starts false, the
            // first layout shows the content at scrollX = menuWidth.
            scrollTo(open ? 0 : menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 菜单收起时触摸交给内容（各Tab页自己横向滑动）；菜单打开时可拖动收起
        return open && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!open) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Releasing past half the menu width shows the content. For example, with an 840 px
            // menu, scrollX 500 snaps to the content and 300 reopens the menu.
            if (getScrollX() >= menuWidth / 2) {
                snapToContent();
            } else {
                openMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 打开菜单 */
    public void openMenu() {
        open = true;
        smoothScrollTo(0, 0);
    }

    /** 收起菜单，显示内容 */
    public void snapToContent() {
        open = false;
        smoothScrollTo(menuWidth, 0);
    }

    /** 菜单打开时收起，收起时打开 */
    public void toggleMenu() {
        if (open) {
            snapToContent();
        } else {
            openMenu();
        }
    }

    public boolean isMenuOpen() {
        return open;
    }
}
