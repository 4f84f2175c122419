/*
 * Fills the business bar's grid cells from ItemInfo entries, each with an icon, a coloured title
 * and an optional collection badge. Views are inflated once and cached in a holder in the view's
 * tag. Every bind sets the icon, title, colour, badge visibility and click listener anew. A click
 * passes the item to ActivityRouter with the source label "主页".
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
 * 业务栏的Adapter适配器
 */
public class IconGridAdapter extends BaseAdapter {
    private List<ItemInfo> items;
    private MainActivity activity;

    public IconGridAdapter(MainActivity activity, List<ItemInfo> items) {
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
        // The position serves as the id, so ids follow list order.
        return position;
    }

    public ItemInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (convertView == null) {
            holder = new GridItemHolder();
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the grid.
            convertView = LayoutInflater.from(activity).inflate(R.layout.business_jichu_pagedgrid_item, null);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.gridview_item_iconimageview);
            holder.collectionIcon =
                    (SmartImageView) convertView.findViewById(R.id.iconInCollection);
            holder.title = (TextView) convertView.findViewById(R.id.gridview_item_textview);
            convertView.setTag(holder);
        }
        else {
            holder = (GridItemHolder) convertView.getTag();
        }

        // 图标
        holder.icon.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);

        // 名称
        holder.title.setText(items.get(position).getSubtitle());
        // The colour string comes from getLabel and is converted by ColorUtil.parseRgba.
        holder.title.setTextColor(ColorUtil.parseRgba(items.get(position).getLabel()));

        // 收藏图标
        if (TextUtils.isEmpty(items.get(position).getType())) {
            // A null or empty type hides the badge with GONE, so it takes no space in the cell.
            holder.collectionIcon.setVisibility(View.GONE);
        } else {
            // Visibility is set explicitly in both branches because a recycled view may still
            // carry the previous item's badge state.
            holder.collectionIcon.setVisibility(View.VISIBLE);
            // A non-empty type is used directly as the badge image URL, with no fallback resource.
            holder.collectionIcon.setImageUrl(items.get(position).getType());
        }

        // icon相关
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebound each time, so a reused cell routes the item now at this
                // position.
                ActivityRouter.routeBusinessFromMain(activity, items.get(position), "主页");
            }
        });
        return convertView;
    }

    /**
     * Holds the icon, badge and title views between binds.
     */
    private class GridItemHolder {
        public SmartImageView icon;
        public SmartImageView collectionIcon;
        public TextView title;
    }
}
