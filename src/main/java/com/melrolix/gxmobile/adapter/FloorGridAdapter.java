/*
 * Fills floor-style grid cells from a list of ItemInfo entries, each with an image, a one-line
 * title and a content line. The colours for the title and the content line also come from the
 * item. Views are inflated once and reused through a holder kept in the view's tag. Every bind
 * resets the image, text, colours and click listener for the current position. Clicking any cell
 * hands its item to ActivityRouter with the source label "主页".
 */
package com.melrolix.gxmobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.ColorUtil;

import java.util.List;

/**
 * 楼层的Adapter适配器
 */
public class FloorGridAdapter extends BaseAdapter {
    private List<ItemInfo> items;
    private MainActivity activity;

    public FloorGridAdapter(MainActivity activity, List<ItemInfo> items) {
        this.items = items;
        this.activity = activity;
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
        // The position is returned as the id, so ids change if the list is reordered.
        return position;
    }

    public ItemInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FloorHolder holder;
        if (convertView == null) {
            holder = new FloorHolder();
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.home_layout_floor_gridview_item, null);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.iv_home_activity_pic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_home_quanqu_activity_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_home_quanqu_activity_content);
            convertView.setTag(holder);
        }
        else {
            holder = (FloorHolder) convertView.getTag();
        }

        // The image URL comes from getDate, with icon_default_circle as the loader's fallback.
        holder.icon.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);
        // Single-line mode plus end ellipsis keeps a long title on one row, cut off with an
        // ellipsis instead of wrapping.
        holder.title.setSingleLine(true);
        holder.title.setEllipsize(TextUtils.TruncateAt.END);
        holder.title.setText(items.get(position).getSubtitle());
        holder.content.setText(items.get(position).getContent());
        // The title colour is parsed from getLabel and the content colour from getValue, both
        // through ColorUtil.parseRgba.
        holder.title.setTextColor(ColorUtil.parseRgba(items.get(position).getLabel()));
        holder.content.setTextColor(ColorUtil.parseRgba(items.get(position).getValue()));

        // icon相关
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is reattached on each bind, so a recycled cell always routes the
                // item at its current position.
                ActivityRouter.routeBusinessFromMain(activity, items.get(position), "主页");
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views in the view's tag between binds.
     */
    private class FloorHolder {
        public SmartImageView icon;
        public TextView title;
        public TextView content;
    }
}
