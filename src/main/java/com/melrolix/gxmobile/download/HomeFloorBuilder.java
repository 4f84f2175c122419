/*
 * Builds the home screen's floor views from SectionData. Each build method inflates one layout,
 * copies the section's items, binds text, colors and remote images (or a grid adapter), and
 * attaches a FloorClickListener that routes taps. One instance is kept. The host MainActivity sits
 * in a static field that getInstance refreshes on every call: the builders inflate with it, and
 * the listener reads it at click time to start activities and record clicks. Binding failures are
 * caught inside each builder, so a view is still returned when binding fails, possibly only partly
 * filled.
 */
package com.melrolix.gxmobile.download;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.BadgeGridAdapter;
import com.melrolix.gxmobile.adapter.FloorGridAdapter;
import com.melrolix.gxmobile.adapter.TemplateGridAdapter;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.SectionData;
import com.melrolix.gxmobile.ui.BusinessListActivity;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页楼层样式
 */
public class HomeFloorBuilder {
	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static HomeFloorBuilder instance = null;
	/**
	 * Shared by every builder and by every FloorClickListener. It is static and replaced on each
	 * getInstance call, so a listener created earlier starts activities from whichever
	 * MainActivity was passed most recently, not the one current when its view was built.
	 */
	public static MainActivity activity;

	/**
	 * Private, so instances come only from getInstance. It sets the static activity, which
	 * getInstance then sets again.
	 */
	private HomeFloorBuilder(MainActivity activity) {
		super();
		HomeFloorBuilder.activity = activity;
	}

	/**
	 * The first call fixes the instance for the life of the process; each call points the static
	 * activity at the caller, so the builders inflate and route with the current MainActivity.
	 */
	public static HomeFloorBuilder getInstance(MainActivity activity) {
		if (instance == null) {
			instance = new HomeFloorBuilder(activity);
		}
		HomeFloorBuilder.activity = activity;
		return instance;
	}

	/**
	 * 三项楼层（home_layout_floor_three）
	 */
	public View buildFloorThree(SectionData section) {
		// Full width, height from content. It is applied only as the last step inside the try, so
		// a failure earlier in binding leaves the returned view without these params.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inflated with a null parent, so the root element's own layout attributes from XML are
		// not turned into params. That is why lp is set explicitly later.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_floor_three, null);// 初始化模板
		try {
			LinearLayout layout1, layout2, layout3;
			TextView title_1, title_2, title_3, slogan_1, slogan_2, slogan_3;
			SmartImageView pic_1, pic_2, pic_3, siv_title_pic;
			// The listener and the bindings both read this copy. It needs at least three entries:
			// with fewer, items.get(n) throws, the catch logs it, and the view is returned with
			// only the slots before the failure bound.
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			items.addAll(section.getItems());
			// The listener stores its arguments by position. The second goes into its url field
			// and the third into its title field, so here url holds the section title and title
			// holds the section id. onClick later tests url against "#" and puts both into intent
			// extras.
			FloorClickListener clickListener = new FloorClickListener(items,
					section.getSectionTitle(), section.getSectionId());
			layout1 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_1);
			layout2 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_2);
			layout3 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_3);
			siv_title_pic = (SmartImageView) view
					.findViewById(R.id.siv_title_pic);
			title_1 = (TextView) view.findViewById(R.id.tv_template_title_1);
			title_2 = (TextView) view.findViewById(R.id.tv_template_title_2);
			title_3 = (TextView) view.findViewById(R.id.tv_template_title_3);
			slogan_1 = (TextView) view.findViewById(R.id.tv_template_slogan_1);
			slogan_2 = (TextView) view.findViewById(R.id.tv_template_slogan_2);
			slogan_3 = (TextView) view.findViewById(R.id.tv_template_slogan_3);
			pic_1 = (SmartImageView) view.findViewById(R.id.iv_template_pic_1);
			pic_2 = (SmartImageView) view.findViewById(R.id.iv_template_pic_2);
			pic_3 = (SmartImageView) view.findViewById(R.id.iv_template_pic_3);
			// A non-empty background URL shows the header image and makes it clickable. An empty
			// or null one hides it with GONE, so it takes no space.
			if (!TextUtils.isEmpty(section.getBackground())) {
				siv_title_pic.setImageUrl(section.getBackground());
				siv_title_pic.setVisibility(View.VISIBLE);
				siv_title_pic.setOnClickListener(clickListener);
			} else {
				siv_title_pic.setVisibility(View.GONE);
			}

			// Slot n shows item n-1. Subtitle becomes the title, content becomes the slogan, and
			// getDate() is the image URL, with icon_default as the placeholder. getLabel() and
			// getValue() are parsed by ColorUtil.parseRgba into the two text colors.
			title_1.setText(items.get(0).getSubtitle());
			slogan_1.setText(items.get(0).getContent());
			pic_1.setImageUrl(items.get(0).getDate(), R.drawable.icon_default);
			// onClick maps home_template_layout_1, 2 and 3 to items 0, 1 and 2, matching the slots
			// bound here.
			layout1.setOnClickListener(clickListener);
			title_1.setTextColor(ColorUtil.parseRgba(items.get(0).getLabel()));
			slogan_1.setTextColor(ColorUtil.parseRgba(items.get(0).getValue()));

			title_2.setText(items.get(1).getSubtitle());
			slogan_2.setText(items.get(1).getContent());
			pic_2.setImageUrl(items.get(1).getDate(), R.drawable.icon_default);
			layout2.setOnClickListener(clickListener);
			title_2.setTextColor(ColorUtil.parseRgba(items.get(1).getLabel()));
			slogan_2.setTextColor(ColorUtil.parseRgba(items.get(1).getValue()));
			slogan_3.setText(items.get(2).getContent());
			title_3.setText(items.get(2).getSubtitle());
			pic_3.setImageUrl(items.get(2).getDate(), R.drawable.icon_default);
			layout3.setOnClickListener(clickListener);
			title_3.setTextColor(ColorUtil.parseRgba(items.get(2).getLabel()));
			slogan_3.setTextColor(ColorUtil.parseRgba(items.get(2).getValue()));

			// Reached only when all three slots bound without an exception.
			view.setLayoutParams(lp);

		} catch (Exception e) {
			// Only this builder prints the stack trace; the other builders swallow exceptions
			// silently.
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 左侧三项楼层（home_layout_floor_left_three）
	 */
	public View buildFloorLeftThree(SectionData section) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Looks up the same view ids as buildFloorThree, so this layout must define them too. A
		// missing id makes findViewById return null and the next call throw into the empty catch.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_floor_left_three, null);// 初始化模板
		try {
			LinearLayout layout1, layout2, layout3;
			TextView title_1, title_2, title_3, slogan_1, slogan_2, slogan_3;
			SmartImageView pic_1, pic_2, pic_3, siv_title_pic;
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			// Also needs three items. A shorter list stops binding part way and, with the empty
			// catch below, leaves no trace.
			items.addAll(section.getItems());
			FloorClickListener clickListener = new FloorClickListener(items,
					section.getSectionTitle(), section.getSectionId());
			layout1 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_1);
			layout2 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_2);
			layout3 = (LinearLayout) view
					.findViewById(R.id.home_template_layout_3);
			siv_title_pic = (SmartImageView) view
					.findViewById(R.id.siv_title_pic);
			title_1 = (TextView) view.findViewById(R.id.tv_template_title_1);
			title_2 = (TextView) view.findViewById(R.id.tv_template_title_2);
			title_3 = (TextView) view.findViewById(R.id.tv_template_title_3);
			slogan_1 = (TextView) view.findViewById(R.id.tv_template_slogan_1);
			slogan_2 = (TextView) view.findViewById(R.id.tv_template_slogan_2);
			slogan_3 = (TextView) view.findViewById(R.id.tv_template_slogan_3);
			pic_1 = (SmartImageView) view.findViewById(R.id.iv_template_pic_1);
			pic_2 = (SmartImageView) view.findViewById(R.id.iv_template_pic_2);
			pic_3 = (SmartImageView) view.findViewById(R.id.iv_template_pic_3);

			if (!TextUtils.isEmpty(section.getBackground())) {
				siv_title_pic.setImageUrl(section.getBackground());
				siv_title_pic.setVisibility(View.VISIBLE);
				siv_title_pic.setOnClickListener(clickListener);
			} else {
				siv_title_pic.setVisibility(View.GONE);
			}

			title_1.setText(items.get(0).getSubtitle());
			slogan_1.setText(items.get(0).getContent());
			pic_1.setImageUrl(items.get(0).getDate(), R.drawable.icon_default);
			title_1.setTextColor(ColorUtil.parseRgba(items.get(0).getLabel()));
			slogan_1.setTextColor(ColorUtil.parseRgba(items.get(0).getValue()));
			// Slot order matches buildFloorThree, so the click mapping to items 0 to 2 is the
			// same.
			layout1.setOnClickListener(clickListener);

			title_2.setText(items.get(1).getSubtitle());
			slogan_2.setText(items.get(1).getContent());
			pic_2.setImageUrl(items.get(1).getDate(), R.drawable.icon_default);
			title_2.setTextColor(ColorUtil.parseRgba(items.get(1).getLabel()));
			slogan_2.setTextColor(ColorUtil.parseRgba(items.get(1).getValue()));
			layout2.setOnClickListener(clickListener);

			title_3.setText(items.get(2).getSubtitle());
			slogan_3.setText(items.get(2).getContent());
			pic_3.setImageUrl(items.get(2).getDate(), R.drawable.icon_default);
			title_3.setTextColor(ColorUtil.parseRgba(items.get(2).getLabel()));
			slogan_3.setTextColor(ColorUtil.parseRgba(items.get(2).getValue()));
			layout3.setOnClickListener(clickListener);

			// Skipped when any slot above fails, as in the other builders.
			view.setLayoutParams(lp);

		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * 宫格楼层（home_layout_template_gridview）
	 */
	public View buildGridFloor(SectionData section) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_template_gridview, null);// 初始化模板
		try {
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			// Needs no minimum item count here; the grid shows whatever list TemplateGridAdapter
			// is given.
			items.addAll(section.getItems());
			FloorClickListener clickListener = new FloorClickListener(items,
					section.getSectionTitle(), section.getSectionId());
			MeasureGridView gridView = (MeasureGridView) view
					.findViewById(R.id.gridView);
			// clickListener is attached only to the header image below. The grid's cells are left
			// to TemplateGridAdapter.
			gridView.setAdapter(new TemplateGridAdapter(activity, items));
			SmartImageView siv_title_pic = (SmartImageView) view
					.findViewById(R.id.siv_title_pic);
			// Same header rule as the three-item floors: an empty background hides the image.
			if (!TextUtils.isEmpty(section.getBackground())) {
				siv_title_pic.setImageUrl(section.getBackground());
				siv_title_pic.setVisibility(View.VISIBLE);
				siv_title_pic.setOnClickListener(clickListener);
			} else {
				siv_title_pic.setVisibility(View.GONE);
			}
			view.setLayoutParams(lp);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * 四宫格楼层（home_layout_floor_gridview_four）
	 */
	public View buildGridFourFloor(SectionData section) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_floor_gridview_four, null);// 初始化模板
		try {
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			items.addAll(section.getItems());
			FloorClickListener clickListener = new FloorClickListener(items,
					section.getSectionTitle(), section.getSectionId());
			// Same shape as buildGridFloor, but it uses the gridView_quanqu id and
			// FloorGridAdapter.
			MeasureGridView gridView = (MeasureGridView) view
					.findViewById(R.id.gridView_quanqu);
			SmartImageView siv_title_pic = (SmartImageView) view
					.findViewById(R.id.siv_title_pic);
			// The adapter gets the same copied list that the listener holds.
			gridView.setAdapter(new FloorGridAdapter(activity, items));
			if (!TextUtils.isEmpty(section.getBackground())) {
				siv_title_pic.setImageUrl(section.getBackground());
				siv_title_pic.setVisibility(View.VISIBLE);
				siv_title_pic.setOnClickListener(clickListener);
			} else {
				siv_title_pic.setVisibility(View.GONE);
			}
			view.setLayoutParams(lp);

		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * 猜你想要楼层（home_layout_template_guess）
	 */
	public View buildGuessFloor(SectionData section) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_template_guess, null);// 初始化模板
		try {
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			items.addAll(section.getItems());
			// The listener gets the copy, while the image below reads section.getItems() directly;
			// both resolve to the same first item.
			FloorClickListener clickListener = new FloorClickListener(
					items, section.getSectionTitle(), section.getSectionId());
			SmartImageView siv_guess_pic = (SmartImageView) view
					.findViewById(R.id.iv_home_guess_pic);
			// Shows only the first item's getDate() image. An empty item list throws here; the
			// catch swallows it, and the view comes back with no image, no click handling and no
			// layout params.
			siv_guess_pic.setImageUrl(section.getItems().get(0).getDate(),R.drawable.icon_default);
			// onClick maps iv_home_guess_pic to items.get(0), the same item whose image is shown.
			siv_guess_pic.setOnClickListener(clickListener);
			view.setLayoutParams(lp);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * banner宫格楼层（home_layout_floor_banner_gridview）
	 */
	public View buildBannerGridFloor(SectionData section) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.home_layout_floor_banner_gridview, null);// 初始化模板
		try {
			List<ItemInfo> items = new ArrayList<ItemInfo>();
			items.addAll(section.getItems());
			FloorClickListener clickListener = new FloorClickListener(items,
					section.getSectionTitle(), section.getSectionId());
			SmartImageView image_banner = (SmartImageView) view
					.findViewById(R.id.image_banner);
			ImageView iv_line = (ImageView) view.findViewById(R.id.iv_line);
			SmartImageView siv_title_pic = (SmartImageView) view
					.findViewById(R.id.siv_title_pic);
			// Here the background drives the banner image and its separator line together, shown
			// or hidden as a pair. The header icon comes from getSectionUrl() instead.
			if (TextUtils.isEmpty(section.getBackground())) {
				image_banner.setVisibility(View.GONE);
				iv_line.setVisibility(View.GONE);
			} else {
				image_banner.setVisibility(View.VISIBLE);
				iv_line.setVisibility(View.VISIBLE);
				image_banner.setImageUrl(section.getBackground());
				// The banner and the header icon share one listener. onClick tells them apart by
				// view id, and both branches read the same url and title fields.
				image_banner.setOnClickListener(clickListener);
			}
			if (!TextUtils.isEmpty(section.getSectionUrl())) {
				siv_title_pic.setImageUrl(section.getSectionUrl());
				siv_title_pic.setVisibility(View.VISIBLE);
				siv_title_pic.setOnClickListener(clickListener);
			} else {
				siv_title_pic.setVisibility(View.GONE);
			}
			MeasureGridView gridView = (MeasureGridView) view
					.findViewById(R.id.measuregridview_banner);
			// One column per item, so every item sits in a single row; for example, 5 items give 5
			// columns. It is set before the adapter is attached.
			gridView.setNumColumns(items.size());
			gridView.setAdapter(new BadgeGridAdapter(activity, items));
			view.setLayoutParams(lp);
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * 楼层 通用点击事件
	 */
	class FloorClickListener implements View.OnClickListener {

		/**
		 * Holds the list reference it is given; each builder passes its own copy, not the
		 * section's list.
		 */
		public List<ItemInfo> items;
		public String url, title;

		/**
		 * Stores the second argument in url and the third in title, whatever names the caller
		 * gives its values.
		 */
		public FloorClickListener(List<ItemInfo> sectionItems,
				String sectionUrl, String sectionTitle) {
			items = sectionItems;
			url = sectionUrl;
			title = sectionTitle;
		}

		@Override
		public void onClick(View view) {
			// Every branch runs inside this try, so an out-of-range index or a failed
			// startActivity is swallowed and the tap has no effect.
			try {
				// Dispatches on the tapped view's id, so one instance serves every slot, header
				// icon and banner of a floor. Layout ids 1 to 6 map to item indexes 0 to 5.
				switch (view.getId()) {
				// 点击楼层第一子项
				case R.id.home_template_layout_1:
					// The index must exist in items. A floor with fewer items throws here, and the
					// catch drops the tap.
					ActivityRouter.routeBusinessFromMain(activity, items.get(0),"主页");
					break;
				// 点击楼层第二子项
				case R.id.home_template_layout_2:
					ActivityRouter.routeBusinessFromMain(activity, items.get(1),"主页");
					break;
				// 点击楼层第三子项
				case R.id.home_template_layout_3:
					ActivityRouter.routeBusinessFromMain(activity, items.get(2),"主页");
					break;
				// 点击楼层第四子项
				case R.id.home_template_layout_4:
					// Cases 4 to 6 are reached only by views with those ids; the builders in this
					// class attach the listener to layouts 1 to 3 only.
					ActivityRouter.routeBusinessFromMain(activity, items.get(3),"主页");
					break;
				// 点击楼层第五子项
				case R.id.home_template_layout_5:
					ActivityRouter.routeBusinessFromMain(activity, items.get(4),"主页");
					break;
				// 点击楼层第六子项
				case R.id.home_template_layout_6:
					ActivityRouter.routeBusinessFromMain(activity, items.get(5),"主页");
					break;
				// 点击标题icon
				case R.id.siv_title_pic:
					// Nothing happens for an empty or null url. The literal "#" opens
					// BusinessListActivity with only the title extra; any other value opens
					// InfoViewActivity with both url and title extras. Each branch then records
					// the tap with CalnenixTracker under "activities" and "主页", passing title.
					if (!TextUtils.isEmpty(url)&&null!=url) {
					        if ("#".equals(url)) {
								Intent intent=new Intent(activity, BusinessListActivity.class);
								intent.putExtra("title", title);
								activity.startActivity(intent);
								CalnenixTracker.trackClickDetailed(activity, "activities", "主页",title,
										"", "");
						    }else {
						    	Intent intent=new Intent(activity, InfoViewActivity.class);
			    				intent.putExtra("url", url);
			    				intent.putExtra("title", title);
			    				activity.startActivity(intent);
			    				CalnenixTracker.trackClickDetailed(
			    						activity, "activities", "主页", title,
			    						"", "");
							}

					}
					break;
				// 点击猜你想要
				case R.id.iv_home_guess_pic:
					ActivityRouter.routeBusinessFromMain(activity, items.get(0),"主页");
					break;
				// 点击banner
				case R.id.image_banner:
					// Unlike the header case, url is not checked for emptiness here. Every value
					// other than "#", including an empty one, opens InfoViewActivity.
					if ("#".equals(url)) {
						Intent intent = new Intent(activity,
								BusinessListActivity.class);
						intent.putExtra("title", title);
						activity.startActivity(intent);
						CalnenixTracker.trackClickDetailed(activity,
								"activities", "主页", title, "", "");
					}else {
						Intent intent=new Intent(activity, InfoViewActivity.class);
	    				intent.putExtra("url", url);
	    				intent.putExtra("title", title);
	    				activity.startActivity(intent);
	    				CalnenixTracker.trackClickDetailed(
	    						activity, "activities", "主页", title,
	    						"", "");
					}
					break;
				// Any other id is ignored.
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

}
