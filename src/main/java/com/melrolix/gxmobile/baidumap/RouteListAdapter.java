/*
 * Feeds a list view with route summaries, each held as a map of strings, and reuses inflated rows
 * through a ViewHolder stored as the view tag. getView picks a top, middle or bottom background by
 * position, and bindItem fills in the texts. Tapping the show-map link takes the route line at the
 * same index from BusinessLocationMainActivity.mTransitResult and stores it in mTransitRouteLine.
 * It then closes the hosting RouteActivity with an OK result.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteResult;
import com.melrolix.gxmobile.ui.R;

import java.util.List;
import java.util.Map;

public class RouteListAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<Map<String, String>> items;
	Context context;
	
	/**
	 * The context must be a RouteActivity, because the show-map click casts it to one to set the
	 * result and finish.
	 */
	public RouteListAdapter(Context context, List<Map<String, String>> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		View view = null;
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.businesslocation_route_list_item, parent, false);
			// The title view is found through com.velrivan.R, so the item layout must use that
			// id.
			holder.nameView = (TextView) view.findViewById(com.velrivan.R.id.text);
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.showMapView = (TextView) view.findViewById(R.id.show_map);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// With a single item, position 0 is also the last one, and the top background wins.
		if(position == 0) {
			view.setBackgroundResource(R.drawable.businesslocation_listitembg_top);
		} else if(position == this.getCount()-1) {
			view.setBackgroundResource(R.drawable.businesslocation_listitembg_bottom);
		} else {
			view.setBackgroundResource(R.drawable.businesslocation_listitembg_middle);
		}
		bindItem(position, holder);
		return view;
	}
	
	public class ViewHolder{
		public TextView nameView;
		public TextView contentView;
		public TextView showMapView;
	}

	private void bindItem(final int position, ViewHolder holder) {
		// Each item needs a show entry, because its value is used directly. A value of 1 reveals
		// both the content text and the map link; any other value hides both.
		Map<String, String> map = items.get(position);
		if(map != null) {
			holder.nameView.setText(map.get("name"));
			holder.contentView.setText(map.get("content"));
			holder.contentView.setVisibility(map.get("show").equals("1") ? View.VISIBLE : View.GONE);
			holder.showMapView.setText(Html.fromHtml("<u>" + "查看地图" + "</u>"));
			holder.showMapView.setVisibility(map.get("show").equals("1") ? View.VISIBLE : View.GONE);
			// A new listener is set on every bind, so a recycled row never keeps the position of
			// the item it showed before.
			holder.showMapView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing until BusinessLocationMainActivity.mTransitResult is set. List
					// positions must match the indexes of its route lines.
					if(BusinessLocationMainActivity.mTransitResult != null) {
						TransitRouteResult transResult = BusinessLocationMainActivity.mTransitResult;
						BusinessLocationMainActivity.mTransitRouteLine = transResult.getRouteLines().get(position);
						Intent intent = new Intent();
						// The result carries t=1, r=0 and the tapped position back to the activity
						// that started this one, through its onActivityResult.
						intent.putExtra("t", 1);
						intent.putExtra("r", 0);
						intent.putExtra("position", position);
						((RouteActivity)context).setResult(Activity.RESULT_OK, intent);
						((RouteActivity)context).finish();
					}
				}
			});
		}
	}
}
