/*
 * Shows station rows built from maps with the keys name, address, icon and url, and wires each
 * row's two buttons. The list passed to the constructor is kept by reference, so the caller can
 * refill it and call notifyDataSetChanged to redraw. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, then calls bindView to fill them. The map button finishes the
 * hosting StationListActivity with the row position as its result. The activity button opens
 * StationMessageActivity with the row's url value.
 */
package com.melrolix.gxmobile.baidumap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

import java.util.List;
import java.util.Map;

public class StationAdapter extends BaseAdapter {
	/**
	 * Each map is read by key: name and address as text, icon as a drawable id written as a
	 * decimal string, and url as the message text.
	 */
	List<Map<String, String>> items;
	LayoutInflater inflater;
	Context context;
	/**
	 * Static, so the width measured by the most recently built adapter applies to every instance.
	 */
	private static int itemIconWidth = 0;
	
	public StationAdapter(Context context, List<Map<String, String>> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Measuring the start-line drawable gives one icon width for all rows, so rows using
		// either line drawable stay aligned.
		itemIconWidth = context.getResources().getDrawable(R.drawable.businesslocation_line_start).getIntrinsicWidth();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it only identifies an item while the list keeps its
		// order.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a new row is inflated; recycled rows get their cached
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.businesslocation_station_list_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(com.velrivan.R.id.title);
			holder.addressView = (TextView) convertView.findViewById(com.velrivan.R.id.text);
			holder.mapButton = (TextView) convertView.findViewById(R.id.show_map);
			holder.activityButton = (TextView) convertView.findViewById(R.id.show_activity);
			holder.iconView = (ImageView) convertView.findViewById(com.velrivan.R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置item的背景
		if(position == (getCount() - 1)){
			// The background is set on every bind in both branches, because a recycled row may
			// still carry the other background.
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_bottom);
		}else{
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_middle);
		}
		bindView(position, holder);
		return convertView;
	}

	public class ViewHolder {
		public TextView titleView;
		public TextView addressView;
		public TextView mapButton;
		public TextView activityButton;
		public ImageView iconView;
	}

	/**
	 * If the map is null, the row keeps whatever a recycled view last showed. position is final so
	 * the click listeners can capture it.
	 */
	private void bindView(final int position, ViewHolder holder) {
		final Map<String, String> map = items.get(position);
		if (map != null) {
			holder.titleView.setText(map.get("name"));
			holder.addressView.setText(map.get("address"));
			// The icon value must be a numeric string; if it is missing or not a number,
			// Integer.valueOf throws NumberFormatException.
			holder.iconView.setImageResource(Integer.valueOf(map.get("icon")));
			// Forces every icon view to the shared measured width.
			holder.iconView.getLayoutParams().width = itemIconWidth;
			holder.mapButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns result code 0 with t=1 and the row position. The casts require the
					// context to be a StationListActivity; otherwise they throw
					// ClassCastException.
					if(position>=0){
						Intent in = new Intent();
						in.putExtra("t", 1);
						in.putExtra("position", position);
						((StationListActivity)context).setResult(0,in);
						((StationListActivity)context).finish();
					}
				}
			});
			// The button is hidden when url is null or empty, so it only shows for rows that have
			// message text.
			if(TextUtils.isEmpty(map.get("url"))){
				holder.activityButton.setVisibility(View.GONE);
			}else{
				holder.activityButton.setVisibility(View.VISIBLE);
			}
			// The listener is attached even while the button is hidden. It reads url from the same
			// map when clicked.
			holder.activityButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, StationMessageActivity.class);
					in.putExtra("url", map.get("url"));
					context.startActivity(in);
				}
			});
		}
	}
}
