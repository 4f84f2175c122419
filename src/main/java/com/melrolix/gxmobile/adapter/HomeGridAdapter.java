/*
 * Supplies the home screen grid cells from a list of ItemInfo entries, one cell per entry, with no
 * padding. Each cell shows a picture loaded from the entry's getDate value, the subtitle as its
 * title and the content as its slogan. getView inflates a cell only when no recycled view is
 * passed in, and otherwise reuses the ViewHolder kept in the view's tag. Position 0 is drawn
 * differently: its title may span two lines and its slogan is hidden, while every other cell gets
 * a single ellipsized title and a visible slogan. A click on any cell hands the entry and the
 * source label "主页" to ActivityRouter.routeBusinessFromMain.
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

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	private MainActivity activity;
	private List<ItemInfo> items;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public HomeGridAdapter(MainActivity activity, List<ItemInfo> items) {
		super();
		this.items = items;
		this.activity = activity;
		// Each time an adapter is built, the analytics configurator is also run against the
		// activity.
		com.calnenix.mobile.analytics.CalnenixConfigurator.ConfigureDC(activity);
	}

	@Override
	public int getCount() {
		// The count is the plain list size, so every position from 0 to count minus one maps to a
		// real entry in getEntry.
		int count = items.size();
		return count;
	}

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
					R.layout.home_layout_template_gridview_item, null);
			holder.picture = (SmartImageView) convertView
					.findViewById(R.id.iv_template_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_template_title);
			holder.slogan = (TextView) convertView
					.findViewById(R.id.tv_template_slogan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default circle drawable is passed as SmartImageView's fallback image for when the
		// URL gives no picture.
		holder.picture.setImageUrl(items.get(position).getDate(),
				Integer.valueOf(R.drawable.icon_default_circle));
		// Views are recycled, so both branches set title line mode and slogan visibility
		// explicitly. Without this, a view reused from position 0 would keep its hidden slogan and
		// multi-line title.
		if (position == 0) {
			// the first title wraps after six characters
			String title = items.get(0).getSubtitle();
			if (title.length() > 6) {
				StringBuilder builTitle = new StringBuilder(title);
				// The subtitle must be non-null because its length is read. Example: "ABCDEFGH"
				// has 8 characters and becomes "ABCDEF\nGH". A title of exactly six characters
				// goes to the else branch unchanged.
				builTitle.insert(6, "\n");
				holder.title.setText(builTitle.toString());
			} else {
				holder.title.setText(items.get(0).getSubtitle());
			}
			holder.title.setSingleLine(false);
			holder.slogan.setVisibility(View.GONE);
		} else {
			holder.slogan.setVisibility(View.VISIBLE);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setText(items.get(position).getSubtitle());
		}
		// The slogan text is set at every position, including position 0, where the view is
		// hidden.
		holder.slogan.setText(items.get(position).getContent());
		// A new listener is attached on every bind so that the captured position matches the entry
		// now shown in this recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityRouter.routeBusinessFromMain(activity,
						items.get(position), "主页");
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public SmartImageView picture;
		public TextView title, slogan;
	}
}
