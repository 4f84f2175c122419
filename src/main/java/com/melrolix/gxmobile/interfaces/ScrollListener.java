/*
 * Callback that receives the view's new and previous scroll offsets as x, y, oldx and oldy.
 */
package com.melrolix.gxmobile.interfaces;

import com.melrolix.gxmobile.view.ObservableScrollView;

/**
 * Told when an ObservableScrollView scrolls.
 */
public interface ScrollListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
