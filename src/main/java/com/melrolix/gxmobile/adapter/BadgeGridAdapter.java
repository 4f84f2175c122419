/*
 * Supplies the main screen's grid cells for a list of ItemInfo entries, each showing an icon
 * loaded from a URL and a title in a colour taken from the item. getView inflates a cell once and
 * caches its child views in a holder stored in the view's tag, then rebinds the data and click
 * listener for the current position. A click on the item whose subtitle is "更多查询" records a
 * tracking click and opens QueryActivity. Any other item is handed to ActivityRouter with the
 * source label "主页".
 */
package com.melrolix.gxmobile.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.QueryActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import java.util.List;

/**
 * 主页宫格图标Adapter
 */
public class BadgeGridAdapter extends BaseAdapter {
    private List<ItemInfo> items;
    private MainActivity activity;

    public BadgeGridAdapter(MainActivity activity, List<ItemInfo> items) {
        this.items = items;
        this.activity = activity;
        // The analytics configurator runs on every adapter construction, with the hosting activity
        // as context.
        com.calnenix.mobile.analytics.CalnenixConfigurator.ConfigureDC(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    public ItemInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BadgeHolder holder;
        if (convertView == null) {
            holder = new BadgeHolder();
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the grid.
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_pagedgrid_item, null);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.gridview_item_iconimageview);
            // The four corner badge views are looked up and kept in the holder, but getView never
            // sets them, so they show whatever the layout defines.
            holder.badge1 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_1);
            holder.badge2 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_2);
            holder.badge3 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_3);
            holder.badge4 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_4);
            holder.title = (TextView) convertView.findViewById(R.id.gridview_item_textview);
            convertView.setTag(holder);
        }
        else {
            holder = (BadgeHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind, recycled views included, so a reused cell
        // routes to the item it now shows, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an exact match on this subtitle text goes to the query screen; every other
                // cell takes the router path.
                if (items.get(position).getSubtitle().equals("更多查询")) {
                    CalnenixTracker.trackClick(activity, "activities", "查询");
                    activity.startActivity(new Intent(activity, QueryActivity.class));
                }
                else {
                    ActivityRouter.routeBusinessFromMain(activity, items.get(position), "主页");
                }
            }
        });
        // getDate supplies the icon URL, and icon_default_circle is the fallback resource handed
        // to the image loader.
        holder.icon.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);

        holder.title.setText(items.get(position).getSubtitle());
        // getLabel holds the colour string that ColorUtil.parseRgba turns into the title's text
        // colour.
        holder.title.setTextColor(ColorUtil.parseRgba(items.get(position).getLabel()));

        return convertView;
    }

    /**
     * Holds the looked-up child views so a recycled cell skips findViewById.
     */
    private class BadgeHolder {
        public SmartImageView icon;
        public SmartImageView badge1;
        public SmartImageView badge2;
        public SmartImageView badge3;
        public SmartImageView badge4;
        public TextView title;
    }
}
