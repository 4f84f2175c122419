/*
 * Fills image-only grid cells from ItemInfo entries and routes a clicked cell's item through
 * ActivityRouter with the source label "主页". A flag fixed at construction chooses which item field
 * supplies the image URL. Views are inflated once and reused through a holder in the view's tag.
 */
package com.melrolix.gxmobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;

import java.util.List;

/**
 * 图片格子Adapter
 */
public class ImageGridAdapter extends BaseAdapter {
    private List<ItemInfo> items;
    private MainActivity activity;
    /**
     * true makes getView load the image from getDate, false from getRank. The flag cannot change
     * after construction, so one adapter always uses one field.
     */
    private boolean useSecondaryImage;

    public ImageGridAdapter(MainActivity activity, List<ItemInfo> items, boolean useSecondaryImage) {
        this.items = items;
        this.activity = activity;
        this.useSecondaryImage = useSecondaryImage;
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
        // The position is returned as the id.
        return position;
    }

    public ItemInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.home_layout_quanqu_gridview_item, null);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.iv_home_activity_pic);
            convertView.setTag(holder);
        }
        else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Both branches use icon_default_circle as the loader's fallback image.
        if (useSecondaryImage) {
            holder.icon.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);
        }
        else {
            holder.icon.setImageUrl(items.get(position).getRank(), R.drawable.icon_default_circle);
        }

        // icon相关
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reattached on each bind, so recycled cells route the item at their current
                // position.
                ActivityRouter.routeBusinessFromMain(activity, items.get(position), "主页");
            }
        });
        return convertView;
    }

    /**
     * Caches the single image view in the view's tag.
     */
    private class ImageHolder {
        public SmartImageView icon;
    }
}
