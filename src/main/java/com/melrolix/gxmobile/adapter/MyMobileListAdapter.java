/*
 * Fills list rows from ItemInfo entries, one row per entry with no padding. Each row shows an icon
 * from getDate, a title from getSubtitle colored by getLabel, and a slogan from getContent colored
 * by getValue. Rows reuse their inflated views through a ViewHolder kept in the view tag. A click
 * on the "我的设置" row opens MySettingActivity and logs a detailed click with that fixed name; any
 * other row goes through ActivityRouter with source "我的".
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
import com.melrolix.gxmobile.ui.MySettingActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import java.util.List;

public class MyMobileListAdapter extends BaseAdapter {
	private MainActivity activity;
	private List<ItemInfo> items;

	public MyMobileListAdapter(MainActivity activity, List<ItemInfo> items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.mymobile_list_item, null);
			holder.icon = (SmartImageView) convertView
					.findViewById(R.id.iv_icon);
			// The title id is resolved from a different R class than the other views, so the row
			// layout must contain a view with that id.
			holder.title = (TextView) convertView
					.findViewById(com.chinamobile.mcloud.sms.R.id.tv_title);
			holder.slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The drawable is the fallback SmartImageView uses when the icon URL yields no image.
		holder.icon.setImageUrl(items.get(position).getDate(), Integer
				.valueOf(R.drawable.icon_default));
		holder.title.setText(items.get(position).getSubtitle());
		holder.slogan.setText(items.get(position).getContent());
		// Both colors are reapplied on every bind, so a recycled row never keeps the colors of an
		// earlier entry.
		holder.title.setTextColor(ColorUtil.parseRgba(items
				.get(position).getLabel()));
		holder.slogan.setTextColor(ColorUtil.parseRgba(items
				.get(position).getValue()));

		// The listener is replaced at each bind so it reads the entry at the position this view
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (items.get(position).getSubtitle().equals("我的设置")) {
					Intent intent = new Intent(activity,
							MySettingActivity.class);
					activity.startActivity(intent);
					// Unlike the grid, the tracked name here is always the literal "我的设置", not the
					// entry's remark or subtitle.
					CalnenixTracker.trackClickDetailed(activity, "activities", "我的",
							"我的设置", items.get(position).getPrice(), items.get(position).getStock());
				} else {
					ActivityRouter.routeBusinessFromMain(activity, items.get(position), "我的");
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public SmartImageView icon;
		public TextView title, slogan;
	}
}
