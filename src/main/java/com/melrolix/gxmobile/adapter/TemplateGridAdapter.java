/*
 * Fills two-column template cells with an image, a title and a slogan from ItemInfo entries.
 * getCount pads an odd-length list with one blank cell so the last row is full. getView binds real
 * items only for positions below items.size(), and clears the extra cell instead. A real cell's
 * click hands its item to ActivityRouter with the source label "主页". Views are inflated once and
 * cached in a holder in the view's tag.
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
 * 主页模板格子的Adapter适配器
 */
public class TemplateGridAdapter extends BaseAdapter {
    private List<ItemInfo> items;
    private MainActivity activity;

    public TemplateGridAdapter(MainActivity activity, List<ItemInfo> items) {
        this.items = items;
        this.activity = activity;
        com.calnenix.mobile.analytics.CalnenixConfigurator.ConfigureDC(activity);
    }

    @Override
    public int getCount() {
        int count = items.size();
        // For example, 5 items report 6 cells, with position 5 as the blank, while 4 items report
        // 4.
        if (count % 2 == 1) {
            // 如果是单数，加入一个空白项
            return count + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, the padded blank cell included.
        return position;
    }

    public ItemInfo getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TemplateHolder holder;
        if (convertView == null) {
            holder = new TemplateHolder();
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.home_layout_template_gridview_item, null);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.iv_template_pic);
            holder.title = (TextView) convertView.findViewById(R.id.tv_template_title);
            holder.slogan = (TextView) convertView.findViewById(R.id.tv_template_slogan);
            convertView.setTag(holder);
        }
        else {
            holder = (TemplateHolder) convertView.getTag();
        }
        // Only real items are bound; the blank cell is cleared and gets no click listener.
        if (position < items.size()) {
            // The image URL comes from getDate, with icon_default_circle as the loader's fallback.
            holder.icon.setImageUrl(items.get(position).getDate(), R.drawable.icon_default_circle);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.title.setText(items.get(position).getSubtitle());
            holder.slogan.setText(items.get(position).getContent());
            // The title colour is parsed from getLabel and the slogan colour from getValue.
            holder.title.setTextColor(ColorUtil.parseRgba(items.get(position).getLabel()));
            holder.slogan.setTextColor(ColorUtil.parseRgba(items.get(position).getValue()));

            // icon相关
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.routeBusinessFromMain(activity, items.get(position), "主页");
                }
            });
        }
        else {
            // A null URL with icon_default stops a recycled view from keeping the previous item's
            // picture.
            holder.icon.setImageUrl(null, R.drawable.icon_default);
            holder.title.setText("");
            holder.slogan.setText("");
            // Removing the listener stops a recycled blank cell from routing to the item it last
            // showed.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Caches the image, title and slogan views between binds.
     */
    private class TemplateHolder {
        public SmartImageView icon;
        public TextView title;
        public TextView slogan;
    }
}
