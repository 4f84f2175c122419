/*
 * Decides when a list should load its next page: onScroll records whether the last item is
 * visible, and onScrollStateChanged claims a load once scrolling stops there.
 */
package com.chinamobile.mcloud.common.module.loader;

import android.widget.AbsListView;

@Deprecated
public class LoaderDelegate {

    public static final int STATE_DONE = 0x0000;
    public static final int STATE_ERROR = 0x0001;
    public static final int STATE_LOADING = 0x0002;
    public static final int STATE_REFRESHING = 0x0003;
    public static final int STATE_NOMORE = 0x0004;

    public boolean isEnd = false;

    public int state = STATE_DONE;

    public boolean isRefreshing = false;

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 判断滚动到底部
        isEnd = (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount));
    }

    public boolean onScrollStateChanged(AbsListView view, int scrollState) {
        // Only DONE or ERROR (values below LOADING) allow a load, so LOADING, REFRESHING and
        // NOMORE block repeats; state stays LOADING until set lower again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isEnd
                && state < STATE_LOADING) {
            state = STATE_LOADING;
            return true;
        }
        return false;
    }

    public void setState(int state) {
        this.state = state;
    }

}
