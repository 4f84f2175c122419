package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The line below the list: what loading more gave.
 */
public class MCloudRecyclerFooter extends TextView {

    public MCloudRecyclerFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void setState(int state) {
        switch (state) {
            case MCloudRecyclerView.STATE_LOADING:
                setText("正在加载...");
                break;
            case MCloudRecyclerView.STATE_ERROR:
                setText("加载失败");
                break;
            case MCloudRecyclerView.STATE_NO_MORE:
                setText("没有更多了");
                break;
            default:
                setText("");
                break;
        }
    }
}
