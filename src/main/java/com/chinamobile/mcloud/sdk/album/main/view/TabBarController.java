/*
 * Inflates the photo/video tab bar into a given ViewStub, using the layout chosen by TabStyle. The
 * photo tab starts selected. Each click marks the tapped tab selected and the other unselected
 * before notifying the TabClickListener, so exactly one tab shows as selected.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.album.R;
import com.huawei.tep.utils.Logger;

class TabBarController {

    interface TabClickListener {
        void onPhotoTabClick();
        void onVideoTabClick();
    }

    private Context context;
    private View rootView;
    private ViewStub tabStub;
    private TabStyle tabStyle;
    private TextView photoTab;
    private TextView videoTab;
    private TabClickListener listener;

    private final String logTag = "TabBarController";


    /**
     * Inflates at once, and a ViewStub can be inflated only once, so each stub supports a single
     * controller.
     */
    public TabBarController(Context context, TabStyle tabStyle, ViewStub tabStub, TabClickListener listener) {
        this.context = context;
        this.tabStyle = tabStyle;
        this.tabStub = tabStub;
        this.listener = listener;
        initView();
    }

    private void initView() {
        int rootViewId = -1;
        // Both TabStyle values are handled, so the default branch is not reached. A null tabStyle
        // throws here, because Java switches on an enum cannot take null.
        switch (tabStyle) {
            case SIMPLE:
                rootViewId = R.layout.mcloud_sdk_album_tab_bar_simple_style;
                break;
            case FILL:
                rootViewId = R.layout.mcloud_sdk_album_tab_bar_fill_style;
                break;
            default:
                Logger.e(logTag, "initView switch to default");
                break;
        }

        tabStub.setLayoutResource(rootViewId);
        rootView = tabStub.inflate();
        photoTab = (TextView) rootView.findViewById(R.id.tv_picture);
        photoTab.setSelected(true);
        photoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips even when the listener is null, and tapping the tab that is
                // already selected notifies again.
                photoTab.setSelected(true);
                videoTab.setSelected(false);
                if (listener != null) {
                    listener.onPhotoTabClick();
                }
            }
        });
        // photoTab's click handler reads videoTab only when clicked, by which time this assignment
        // has run.
        videoTab = (TextView) rootView.findViewById(R.id.tv_video);
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoTab.setSelected(false);
                videoTab.setSelected(true);
                if (listener != null) {
                    listener.onVideoTabClick();
                }
            }
        });
    }


}
