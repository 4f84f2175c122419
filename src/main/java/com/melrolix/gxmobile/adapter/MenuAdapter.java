/*
 * Drives a side-menu list whose rows pair a drawable from iconIds with a label from labels, both
 * indexed by row position. getCount comes from labels, which holds five entries, so rows 0 to 4
 * are shown. A row click is dispatched by position to share, messages, settings, scanner or
 * search. Each navigation also records a tracking event. The container layout passed in is kept so
 * the share action can capture it as a bitmap.
 */
package com.melrolix.gxmobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.melrolix.gxmobile.ui.StepActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.ui.MySettingActivity;
import com.melrolix.gxmobile.ui.PublicNoticeActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.ui.SreachActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.FunctionPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单Adapter
 */
public class MenuAdapter extends BaseAdapter {
    private Activity activity;
    private RelativeLayout container;
    /**
     * Indexed by the same position as labels, so its order must line up with the label order added
     * in the constructor.
     */
    private int[] iconIds = {R.drawable.index_slide_share, R.drawable.index_slide_msg,
            R.drawable.index_slide_step, R.drawable.icon_scan_logo, R.drawable.search_btn,
            R.drawable.index_slide_share,};
    /**
     * Filled in the constructor; its size is the row count reported by getCount.
     */
    private List<String> labels = new ArrayList<>();

    public MenuAdapter(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        labels.add("分享推荐");
        labels.add("我的消息");
        labels.add("我的设置");
        labels.add("扫一扫");
        labels.add("搜   索");
        // Runs StatusBarUtil.loadBackgroundImages once per adapter construction.
        StatusBarUtil.loadBackgroundImages();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if (convertView == null) {
            holder = new MenuHolder();
            convertView = View.inflate(activity, R.layout.menuleft_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.label = (TextView) convertView.findViewById(R.id.tv_listTitle);
            convertView.setTag(holder);
        }
        else {
            holder = (MenuHolder) convertView.getTag();
        }
        // The drawable is set as the view's background rather than its image source.
        holder.icon.setBackgroundResource(iconIds[position]);
        holder.label.setText(labels.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, and the listener is replaced on
                // every bind, so it always matches the row now displayed.
                switch (position) {
                    case 0:
                        // 分享推荐
                        StatusBarUtil.saveRelativeLayoutShot(container, FunctionPopup.cachedBitmap, FunctionPopup.cachedBitmapAlt);
                        // The loader gets an empty second argument and "侧滑" as its source label.
                        ShareTemplateLoader loader = new ShareTemplateLoader(activity, "", "侧滑");
                        loader.load();
                        break;
                    case 1:
                        // 我的消息
                        if (!App.isLoggedIn()) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            CalnenixTracker.trackEvent(activity, "login", "DL", "服务密码登录", "20", "");

                        }
                        else {
                            // 已登录
                            activity.startActivity(new Intent(activity, PublicNoticeActivity.class));
                            CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "我的消息", "", "");
                        }
                        break;
                    case 2:
                        // 我的设置
                        activity.startActivity(new Intent(activity, MySettingActivity.class));
                        CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "我的设置", "", "");
                        break;
                    case 3:
                        // 扫一扫
                        activity.startActivity(new Intent(activity, CaptureActivity.class));
                        CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "扫一扫", "", "");
                        break;
                    // Row 4 opens the search screen and logs it under the "搜索" label.
                    case 4:
                        activity.startActivity(new Intent(activity, SreachActivity.class));
                        CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "搜索", "", "");
                        break;
                    case 5:

                        activity.startActivity(new Intent(activity, StepActivity.class));
                        CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "我的运动", "", "");
                        break;
                    default:
                        break;
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the row's icon and label views in the view's tag.
     */
    private class MenuHolder {
        private ImageView icon;
        private TextView label;
    }
}
