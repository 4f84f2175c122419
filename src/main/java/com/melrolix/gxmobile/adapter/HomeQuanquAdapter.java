/*
 * Builds the home screen's activity cells from a list of ItemInfo entries, one cell per entry.
 * Each cell shows a picture taken from getDate, a title from getSubtitle and a content line from
 * getContent. Recycled views are reused through the ViewHolder stored in their tag. The first cell
 * is laid out apart from the rest: it gets a wrapped multi-line title and its content is hidden,
 * while later cells get a single ellipsized title with the content shown. Every click routes the
 * tapped entry through ActivityRouter with the source label "主页".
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

public class HomeQuanquAdapter extends BaseAdapter {
	private MainActivity activity;
	private List<ItemInfo> items;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public HomeQuanquAdapter(MainActivity activity, List<ItemInfo> items) {
		super();
		this.items = items;
		this.activity = activity;
		// Building the adapter also runs the analytics configurator's ConfigureDC on the activity.
		com.calnenix.mobile.analytics.CalnenixConfigurator.ConfigureDC(activity);
	}

	@Override
	public int getCount() {
		// No padding is added, so getEntry is valid for each position the list reports.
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
					R.layout.home_layout_template_quanqu_item, null);
			holder.picture = (SmartImageView) convertView
					.findViewById(R.id.iv_home_activity_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_home_quanqu_activity_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_home_quanqu_activity_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The drawable id is SmartImageView's fallback image, shown when nothing loads from the
		// entry's getDate URL.
		holder.picture.setImageUrl(items.get(position).getDate(),
				Integer.valueOf(R.drawable.icon_default_circle));
		// Each branch resets title line mode and content visibility, because a recycled view may
		// come from the other branch.
		if (position == 0) {
			// the first title wraps after six characters
			String title = items.get(0).getSubtitle();
			if (title.length() > 6) {
				StringBuilder builTitle = new StringBuilder(title);
				// Example: the 9-character title "123456789" is shown as "123456" and "789" on two
				// lines. A title of six characters or fewer is shown as it is. The subtitle must
				// not be null.
				builTitle.insert(6, "\n");
				holder.title.setText(builTitle.toString());
			} else {
				holder.title.setText(items.get(0).getSubtitle());
			}
			holder.title.setSingleLine(false);
			holder.content.setVisibility(View.GONE);
		} else {
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setText(items.get(position).getSubtitle());
			holder.content.setVisibility(View.VISIBLE);
		}
		// Content text is assigned at every position, even position 0, where it stays hidden.
		holder.content.setText(items.get(position).getContent());
		// The listener is replaced on each bind so the click routes the entry at the position
		// currently bound, not the position this view showed before.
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
		public TextView title, content;
	}
}
