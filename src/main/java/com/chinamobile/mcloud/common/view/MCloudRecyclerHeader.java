package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The line above the list: shown while the list refreshes, folded away otherwise.
 */
public class MCloudRecyclerHeader extends TextView {

    public MCloudRecyclerHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRefreshing(false);
    }

    void setRefreshing(boolean refreshing) {
        setText(refreshing ? "正在刷新..." : "");
        setVisibility(refreshing ? VISIBLE : GONE);
    }
}
