/*
 * Feeds EntryItem rows to a ListView. setItems copies a new list into the adapter and refreshes
 * it. getView inflates a row or reuses one, keeping the row's child views in a ViewHolder stored
 * as its tag, then binds the background, icon and both names from the item at that position.
 */
package com.chinamobile.mcloud.sdk.launcher.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.util.DensityUtil;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.sdk.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class EntryAdapter extends BaseAdapter {

	private Context context;
	private List<EntryItem> items = new ArrayList<>();
	private LayoutInflater inflater;

	public EntryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<EntryItem> newItems) {
		// A null list is ignored and the current rows are kept, while any non-null list, even an
		// empty one, replaces them. Because the list is copied, later changes to the caller's list
		// do not reach the adapter.
		if (newItems != null) {
			items.clear();
			items.addAll(newItems);
			notifyDataSetChanged();
		}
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
		// Ids are just positions, so an id does not stay with the same item across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout's root parameters, so the height is
			// set here explicitly: 102 dp, converted to pixels by DensityUtil.
			convertView = inflater.inflate(R.layout.mcloud_sdk_launcher_item_home_listview, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 102)));
			holder.container = (LinearLayout) ViewHelper.findView(convertView, R.id.mcloud_sdk_launcher_item);
			holder.icon = (ImageView) ViewHelper.findView(convertView, R.id.mcloud_sdk_launcher_item_icon);
			holder.chineseNameView = (TextView) ViewHelper.findView(convertView, R.id.mcloud_sdk_launcher_tv_chinese_name);
			holder.englishNameView = (TextView) ViewHelper.findView(convertView, R.id.mcloud_sdk_launcher_tv_english_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		EntryItem item = items.get(position);

		// All four fields are rebound on every call, so a recycled row never shows the previous
		// item's content.
		holder.container.setBackgroundResource(item.backgroundRes);
		holder.icon.setImageDrawable(ContextCompat.getDrawable(context, item.iconRes));
		holder.chineseNameView.setText(item.chineseName);
		holder.englishNameView.setText(item.englishName);

		return convertView;
	}

	class ViewHolder {
		LinearLayout container;
		ImageView icon;
		TextView chineseNameView;
		TextView englishNameView;
	}
}
