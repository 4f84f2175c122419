/*
 * Renders settings rows from ItemInfo entries, one row per entry. Each row has a title from
 * getSubtitle colored by getLabel and a slogan colored by getValue. The slogan text depends on the
 * entry's getContent key: "qingchuhuancun" shows the cacheSize string given to the constructor,
 * and "banbenshuoming" shows "V" plus the installed package's versionName, with a dot while the
 * "has_new_version" preference is true. Every other row shows an empty slogan and no dot.
 */
package com.melrolix.gxmobile.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ColorUtil;

import java.util.List;

public class MySettingListAdapter extends BaseAdapter {

	private Activity activity;
	private List<ItemInfo> items;
	/**
	 * Shown as-is on the "qingchuhuancun" row. It is set only by the constructor, so a new value
	 * needs a new adapter.
	 */
	private String cacheSize;

	public MySettingListAdapter(Activity context, List<ItemInfo> items,
			String cacheSize) {
		super();
		this.activity = context;
		this.items = items;
		this.cacheSize = cacheSize;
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
					R.layout.my_setting_list_item, null);
			holder.title = (TextView) convertView
					.findViewById(com.chinamobile.mcloud.sms.R.id.tv_title);
			holder.slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
			holder.dot = (ImageView) convertView
					.findViewById(R.id.iv_mynewPoint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position).getSubtitle());
		holder.title.setTextColor(ColorUtil.parseRgba(items
				.get(position).getLabel()));
		holder.slogan.setTextColor(ColorUtil.parseRgba(items
				.get(position).getValue()));
		// getContent must be non-null because equals is called on it. The slogan text is filled only
		// for the two keys below, and other rows show it empty.
		holder.slogan.setText("");
		if (items.get(position).getContent().equals("qingchuhuancun")) {
			holder.slogan.setText(cacheSize);
		}
		if (items.get(position).getContent().equals("banbenshuoming")) {
			PackageManager pm = activity.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(activity.getPackageName(),
						0);
				// Example: a versionName of "2.1" shows "V2.1". If the lookup throws, the stack
				// trace is printed and the slogan stays empty from the reset above.
				holder.slogan.setText("V" + info.versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dot marks this row when the "has_new_version" preference is true.
			if (App.getPrefs().getBoolean("has_new_version")) {
				holder.dot.setVisibility(View.VISIBLE);
			} else {
				holder.dot.setVisibility(View.GONE);
			}
		} else {
			// Rows other than "banbenshuoming" always hide the dot, so a recycled view does not
			// keep it.
			holder.dot.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title, slogan;
		private ImageView dot;
	}

}
