/*
 * Builds a user card in code and exposes it through getView(). The card has a 56dp portrait, then
 * a column with the account, a 0 to 100 progress bar, a size line and a state line, and a
 * membership text at the right end. The owner fills it through the setters. It switches between
 * the state line and the bar plus size line with showLoginSucceedView and showLoginFailView. Taps
 * on the state line and on the membership text go back to the owner through ViewCallback.
 */
package com.chinamobile.mcloud.common.widget.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.util.DensityUtil;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;

/**
 * The user card: portrait, account, a bar and a line for the used disk space, and the membership
 * button. Until the disk space arrives, and after it fails, the card says so instead; a tap on
 * that line asks again.
 */
class UserInfoViewController {

    private final Context context;
    private final ViewCallback callback;
    private final LinearLayout rootView;
    private ImageView iconView;
    private TextView accountView;
    private ProgressBar diskProgress;
    private TextView diskInfoView;
    private TextView stateView;

    /**
     * Implemented by the card's owner; both methods are called from click listeners here, so they
     * run on the UI thread.
     */
    interface ViewCallback {
        void gotoMemberShip();

        void refreshUserInfo();
    }

    UserInfoViewController(Context context, ViewCallback callback) {
        this.context = context;
        this.callback = callback;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 16);
        rootView.setPadding(padding, padding, padding, padding);
        initViews();
    }

    private void initViews() {
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_default_circle);
        int iconSize = DensityUtil.dip2px(context, 56);
        rootView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the info column all the width that the portrait and the
        // membership text leave.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        infoParams.leftMargin = DensityUtil.dip2px(context, 12);
        rootView.addView(info, infoParams);

        accountView = text(16, Color.parseColor("#333333"));
        info.addView(accountView);

        diskProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        diskProgress.setMax(100);
        info.addView(diskProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 6)));

        diskInfoView = text(12, Color.parseColor("#666666"));
        info.addView(diskInfoView);

        stateView = text(12, Color.parseColor("#666666"));
        stateView.setText("正在获取空间信息...");
        // The tap asks for a refresh in any state, including while the first request is still
        // running, so refreshUserInfo can be called again before any result arrives.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.refreshUserInfo();
            }
        });
        info.addView(stateView);
        // Only the state line is visible at first; the bar and the size line appear once
        // showLoginSucceedView runs.
        diskProgress.setVisibility(View.GONE);
        diskInfoView.setVisibility(View.GONE);

        TextView memberShip = text(14, context.getResources().getColor(R.color.mcloud_sdk_common_title_bar_bg));
        memberShip.setText(R.string.mcloud_sdk_common_meal_order);
        memberShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.gotoMemberShip();
            }
        });
        rootView.addView(memberShip);
    }

    /**
     * Shared factory for the card's texts; it sets only a size in sp and a colour.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    View getView() {
        return rootView;
    }

    void setAccountInfo(String account) {
        accountView.setText(account);
    }

    /**
     * used of total, as a share of the bar.
     */
    void setDiskSizeProgress(int used, int total) {
        // The product is computed in long so that a large used value cannot overflow int:
        // 30,000,000 times 100 is 3,000,000,000, which is past the int range. For example, used 25
        // of total 200 gives 2500 / 200 = 12. A total of 0 or less sets 0 instead of dividing by
        // zero.
        diskProgress.setProgress(total > 0 ? (int) ((long) used * 100 / total) : 0);
    }

    void setDisckInfoTextColor(int color) {
        diskInfoView.setTextColor(color);
    }

    void setDiskSizeInfo(String info) {
        diskInfoView.setText(info);
    }

    void showLoginSucceedView() {
        // The reverse of the start state and of showLoginFailView. The size line keeps whatever
        // text setDiskSizeInfo last gave it.
        diskProgress.setVisibility(View.VISIBLE);
        diskInfoView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    void showLoginFailView() {
        diskProgress.setVisibility(View.GONE);
        diskInfoView.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        // The state line now offers a retry; the click listener set in initViews calls
        // refreshUserInfo.
        stateView.setText("空间信息获取失败，点击重试");
    }

    void updateUserIcon(String url) {
        // GlideImageLoader gets the default circle as its placeholder resource, the same drawable
        // the portrait starts with.
        GlideImageLoader.create(iconView).loadImage(url, R.drawable.icon_default_circle);
    }
}
