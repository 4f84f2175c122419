/*
 * Builds the cells of a paged grid of ItemInfo entries and pads the count up to a multiple of
 * four, so the last row ends in blank cells instead of gaps. Each real cell shows a picture, a
 * title colored from getLabel, and an optional corner image from getType. The "我的礼品" cell carries
 * a badge with the PageParams page index, and the "我的设置" cell shows a dot while the
 * "has_new_version" preference is true. A click on "在线客服", "我的消息" or "我的设置" starts that screen
 * directly and logs a detailed click; any other subtitle goes through ActivityRouter with source
 * "我的移动". Padding cells are blanked and lose their click listener.
 */
package com.melrolix.gxmobile.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.PageParams;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.MySettingActivity;
import com.melrolix.gxmobile.ui.OnlineServiveActivity;
import com.melrolix.gxmobile.ui.PublicNoticeActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import java.util.List;

public class MyMobileGridAdapter extends BaseAdapter {
	private MainActivity activity;
	private List<ItemInfo> items;
	/**
	 * May be null. The badge count is then taken as 0 and no badge appears.
	 */
	private PageParams stats;

	public MyMobileGridAdapter(MainActivity activity, List<ItemInfo> items,
			PageParams stats) {
		super();
		this.activity = activity;
		this.items = items;
		this.stats = stats;
	}

	@Override
	public int getCount() {
		// pad the count up to a multiple of 4 so the last row is filled
		int count = items.size();
		// Example: 5 items give 5 % 4 == 1, so the count becomes 8 and positions 5 to 7 are
		// padding. Both 8 items and 0 items keep their count.
		if (count % 4 == 1) {
			count = count + 3;
		} else if (count % 4 == 2) {
			count = count + 2;
		} else if (count % 4 == 3) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below items.size(). The padded positions have no entry behind
		// them.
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
					R.layout.mymobile_pagedgrid_item, null);
			holder.picture = (SmartImageView) convertView
					.findViewById(R.id.iv_taocan_pic_1);
			holder.corner = (SmartImageView) convertView
					.findViewById(R.id.siv_corner_new);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_taocan_title_1);
			holder.badge = (TextView) convertView.findViewById(R.id.tv_new);
			holder.dot = (ImageView) convertView.findViewById(R.id.iv_newPoint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions from items.size() up to getCount() are padding. They are cleared here, and
		// their click listener is removed.
		if (position >= items.size()) {
			holder.picture.setImageUrl(null, Integer.valueOf(R.drawable.icon_default));
			holder.title.setText("");
			// Badge, dot and corner are all hidden because a recycled view may still carry them
			// from a real item.
			holder.badge.setVisibility(View.GONE);
			holder.dot.setVisibility(View.GONE);
			holder.corner.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		} else {
			// The page index is used as the number shown in the gift badge.
			int pageIndex = 0;
			if (stats != null) {
				pageIndex = stats.getPageIndex();
			}
			if (pageIndex > 0
					&& items.get(position).getSubtitle().equals("我的礼品")) {
				// Example: 150 shows "99..", 7 shows "7", and 0 or a negative value hides the
				// badge through the else branch.
				if (pageIndex > 99) {
					holder.badge.setText("99..");
				} else {
					holder.badge.setText(pageIndex + "");
				}
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
			// Only the "我的设置" cell can show the dot. Every other cell hides it explicitly, because
			// of view recycling.
			if (App.getPrefs().getBoolean("has_new_version")
					&& items.get(position).getSubtitle().equals("我的设置")) {
				holder.dot.setVisibility(View.VISIBLE);
			} else {
				holder.dot.setVisibility(View.GONE);
			}
			holder.picture.setImageUrl(items.get(position).getDate(), Integer
					.valueOf(R.drawable.icon_default));
			holder.title.setText(items.get(position).getSubtitle());
			// The entry's getLabel string supplies the title color through ColorUtil.parseRgba.
			holder.title.setTextColor(ColorUtil.parseRgba(items
					.get(position).getLabel()));
			// A corner image is shown only for a non-null, non-empty getType URL. Otherwise it is
			// hidden, so a recycled view drops a previous corner.
			if (items.get(position).getType() != null
					&& !items.get(position).getType().isEmpty()) {
				holder.corner.setImageUrl(items.get(position).getType());
				holder.corner.setVisibility(View.VISIBLE);
			} else {
				holder.corner.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The subtitle is compared at click time, so it must be non-null for any real
					// position.
					if (items.get(position).getSubtitle().equals("在线客服")) {
						Intent intent = new Intent(activity,
								OnlineServiveActivity.class);
						activity.startActivity(intent);
						// The tracked name is the remark when it is non-empty, and the subtitle
						// otherwise. Price and stock are passed along as extra tracking values.
						CalnenixTracker.trackClickDetailed(activity, "activities", "我的",
								TextUtils.isEmpty(items.get(position).getRemark()) ?
										items.get(position).getSubtitle() : items.get(position).getRemark(), items
										.get(position).getPrice(), items.get(position).getStock());
					} else if (items.get(position).getSubtitle().equals("我的消息")) {
						Intent intent = new Intent(activity,
								PublicNoticeActivity.class);
						activity.startActivity(intent);
						CalnenixTracker.trackClickDetailed(activity, "activities", "我的",
								TextUtils.isEmpty(items.get(position).getRemark()) ?
										items.get(position).getSubtitle() : items.get(position).getRemark(), items
										.get(position).getPrice(), items.get(position).getStock());
					} else if (items.get(position).getSubtitle()
							.equals("我的设置")) {
						Intent intent = new Intent(activity,
								MySettingActivity.class);
						activity.startActivity(intent);
						CalnenixTracker.trackClickDetailed(activity, "activities", "我的",
								TextUtils.isEmpty(items.get(position).getRemark()) ?
										items.get(position).getSubtitle() : items.get(position).getRemark(), items
										.get(position).getPrice(), items.get(position).getStock());
					} else {
						// Subtitles that match none of the three fixed screens are handed to the
						// router along with their entry.
						ActivityRouter.routeBusinessFromMain(activity, items
								.get(position), "我的移动");
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public SmartImageView picture;
		public TextView title;
		public TextView badge;
		public SmartImageView corner;
		public ImageView dot;
	}
}
