/*
 * Provides grid cells from a list of ItemInfo entries and pads the count to an even number, so a
 * list of odd length gets one blank cell at the end. Real cells show an icon from getDate, an
 * ellipsized title from getSubtitle colored by getLabel, and a slogan from getContent colored by
 * getValue. The blank cell is cleared and left without a click listener. Recycled views are reused
 * through the ViewHolder in their tag, and building the adapter also runs the analytics
 * configurator's ConfigureDC.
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
 * The mine tab's template grid of ItemInfo cells. Clicks route through ActivityRouter with source "主页".
 */
public class MyMobileTemplateGridAdapter extends BaseAdapter {
	private MainActivity activity;
	private List<ItemInfo> items;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public MyMobileTemplateGridAdapter(MainActivity activity, List<ItemInfo> items) {
		super();
		this.items = items;
		this.activity = activity;
		com.calnenix.mobile.analytics.CalnenixConfigurator.ConfigureDC(activity);
	}

	@Override
	public int getCount() {
		// pad to an even count so the last row is filled
		int count = items.size();
		// Example: 3 items give a count of 4, and position 3 is the blank cell. 4 items stay at 4,
		// and 0 items stay at 0.
		if (count % 2 == 1)
			count = count + 1;
		return count;
	}

	/**
	 * Valid only below items.size(). The padded position has no entry.
	 */
	public ItemInfo getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mymobile_layout_template_gridview_item, null);
			holder.icon = (SmartImageView) convertView
					.findViewById(R.id.iv_template_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_template_title);
			holder.slogan = (TextView) convertView
					.findViewById(R.id.tv_template_slogan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This check separates real cells from the padding cell. Both branches overwrite every
		// field, because the view may be recycled from the other kind.
		if (position < items.size()) {
			holder.icon.setImageUrl(items.get(position).getDate(), Integer
					.valueOf(R.drawable.icon_default_circle));

			// long titles end in an ellipsis
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setText(items.get(position).getSubtitle());
			holder.slogan.setText(items.get(position).getContent());
			holder.title.setTextColor(ColorUtil.parseRgba(items
					.get(position).getLabel()));
			holder.slogan.setTextColor(ColorUtil.parseRgba(items
					.get(position).getValue()));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityRouter.routeBusinessFromMain(activity,
							items.get(position), "主页");
				}
			});
		} else {
			// The padding cell uses the square default drawable rather than the circle used by
			// real cells.
			holder.icon.setImageUrl(null, Integer.valueOf(R.drawable.icon_default));
			holder.title.setText("");
			holder.slogan.setText("");
			// Removing the listener keeps a recycled blank cell from routing the entry it showed
			// before.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		public SmartImageView icon;
		public TextView title, slogan;
	}
}
