/*
 * Inflates the home screen's section blocks from SectionData: fixed-slot layouts with three, five
 * or six cells, and two grid layouts backed by adapters. One shared builder keeps the current
 * MainActivity in a static field, so callers go through getInstance before building, and every
 * inflation and click route uses that activity. Each slot cell is filled from the item at the same
 * index and gets a per-section TemplateClickListener. That listener maps the clicked view's id
 * back to the index and routes to the item; for the banner image it opens either the business list
 * or a web page. The banner shows only when the section has a background URL.
 */
package com.melrolix.gxmobile.download;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.HomeGridAdapter;
import com.melrolix.gxmobile.adapter.HomeQuanquAdapter;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.SectionData;
import com.melrolix.gxmobile.ui.BusinessListActivity;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeTemplateBuilder {
	/**
	 * Static, so it outlives any one builder call; each getInstance call sets it to the caller's
	 * activity, so a recreated MainActivity inflates and routes with itself.
	 */
	public static MainActivity mainActivity;
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static HomeTemplateBuilder instance = null;
	
	private HomeTemplateBuilder(MainActivity activity) {
		mainActivity = activity;
	}
	
	/**
	 * Always returns the first instance created, now working for the activity passed in.
	 */
	public static HomeTemplateBuilder getInstance(MainActivity activity) {
		if (instance == null) {
			instance = new HomeTemplateBuilder(activity);
		}
		mainActivity = activity;
		return instance;
	}

	/**
	 * Fills the three-cell layout from the first three items. The section needs at least three,
	 * since list.get(2) throws IndexOutOfBoundsException otherwise, and items past the third are
	 * ignored. The returned view has no parent and carries full-width, wrap-height LinearLayout
	 * params.
	 */
	public View buildThreeTemplate(SectionData sectionData) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Inflating with a null root drops the layout root's own params, which is why lp is set on
		// the view before returning.
		final View v = LayoutInflater.from(mainActivity).inflate(
				R.layout.home_layout_template_three, null);
		// The items are copied into a new list, but the click listener reads the section's own
		// list, not this copy.
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		list.addAll(sectionData.getItems());
		
		// One listener serves every cell and the banner of this section; onClick tells them apart
		// by view id.
		TemplateClickListener tcl = new TemplateClickListener(sectionData);
		
		LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.home_template_layout_1);
		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.home_template_layout_2);
		LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.home_template_layout_3);
		
		SmartImageView siv = (SmartImageView) v.findViewById(R.id.siv_title_pic);

		TextView tv_title_1 = (TextView) v.findViewById(R.id.tv_template_title_1);
		TextView tv_title_2 = (TextView) v.findViewById(R.id.tv_template_title_2);
		TextView tv_title_3 = (TextView) v.findViewById(R.id.tv_template_title_3);

		TextView tv_slogan_1 = (TextView) v.findViewById(R.id.tv_template_slogan_1);
		TextView tv_slogan_2 = (TextView) v.findViewById(R.id.tv_template_slogan_2);
		TextView tv_slogan_3 = (TextView) v.findViewById(R.id.tv_template_slogan_3);

		SmartImageView iv_pic_1 = (SmartImageView) v.findViewById(R.id.iv_template_pic_1);
		SmartImageView iv_pic_2 = (SmartImageView) v.findViewById(R.id.iv_template_pic_2);
		SmartImageView iv_pic_3 = (SmartImageView) v.findViewById(R.id.iv_template_pic_3);

		// Only the first cell's title is wrapped. A title longer than six characters gets a
		// newline after the sixth, so "Promotions" (10) shows as "Promot" over "ions"; six or
		// fewer is shown as is.
		String title = list.get(0).getSubtitle();
		if (title.length() > 6) {
			StringBuilder mTitleStrbd = new StringBuilder(title);
			mTitleStrbd.insert(6, "\n");
			tv_title_1.setText(mTitleStrbd.toString());
		} else {
			tv_title_1.setText(title);
		}
		tv_slogan_1.setText(list.get(0).getContent());
		// The item's getDate value is used as the image URL, with icon_default as the fallback
		// resource.
		iv_pic_1.setImageUrl(list.get(0).getDate(), R.drawable.icon_default);
		// Layout_1 maps to index 0 in onClick, layout_2 to 1, and so on, so each cell must show
		// the item at its own index.
		ll1.setOnClickListener(tcl);
		tv_title_2.setText(list.get(1).getSubtitle());
		tv_slogan_2.setText(list.get(1).getContent());
		iv_pic_2.setImageUrl(list.get(1).getDate(), R.drawable.icon_default);
		ll2.setOnClickListener(tcl);
		
		tv_title_3.setText(list.get(2).getSubtitle());
		tv_slogan_3.setText(list.get(2).getContent());
		iv_pic_3.setImageUrl(list.get(2).getDate(), R.drawable.icon_default);
		ll3.setOnClickListener(tcl);
		

		// With a background URL the banner is shown and clickable. With a null or empty one it is
		// GONE, so it takes no space and gets no listener.
		if (!TextUtils.isEmpty(sectionData.getBackground())) {
			siv.setImageUrl(sectionData.getBackground());
			siv.setVisibility(View.VISIBLE);
			siv.setOnClickListener(tcl);
		}else{
			siv.setVisibility(View.GONE);
		}
		
		v.setLayoutParams(lp);
		return v;
	}
	/**
	 * Works like the three-cell build but for five cells. It needs at least five items and reads
	 * the section's list directly rather than a copy.
	 */
	public View buildFiveTemplate(SectionData sectionData){
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final View v = LayoutInflater.from(mainActivity).inflate(
				R.layout.home_layout_template_five, null);
		List<ItemInfo> list = sectionData.getItems();
		
		TemplateClickListener tcl = new TemplateClickListener(sectionData);
		
		SmartImageView siv = (SmartImageView) v.findViewById(R.id.siv_title_pic);

		LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.home_template_layout_1);
		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.home_template_layout_2);
		LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.home_template_layout_3);
		LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.home_template_layout_4);
		LinearLayout ll5 = (LinearLayout) v.findViewById(R.id.home_template_layout_5);
		TextView tv_title_1 = (TextView) v.findViewById(R.id.tv_template_title_1);
		TextView tv_title_2 = (TextView) v.findViewById(R.id.tv_template_title_2);
		TextView tv_title_3 = (TextView) v.findViewById(R.id.tv_template_title_3);
		TextView tv_title_4 = (TextView) v.findViewById(R.id.tv_template_title_4);
		TextView tv_title_5 = (TextView) v.findViewById(R.id.tv_template_title_5);

		TextView tv_slogan_1 = (TextView) v.findViewById(R.id.tv_template_slogan_1);
		TextView tv_slogan_2 = (TextView) v.findViewById(R.id.tv_template_slogan_2);
		TextView tv_slogan_3 = (TextView) v.findViewById(R.id.tv_template_slogan_3);
		TextView tv_slogan_4 = (TextView) v.findViewById(R.id.tv_template_slogan_4);
		TextView tv_slogan_5 = (TextView) v.findViewById(R.id.tv_template_slogan_5);
		
		SmartImageView iv_pic_1 = (SmartImageView) v.findViewById(R.id.iv_template_pic_1);
		SmartImageView iv_pic_2 = (SmartImageView) v.findViewById(R.id.iv_template_pic_2);
		SmartImageView iv_pic_3 = (SmartImageView) v.findViewById(R.id.iv_template_pic_3);
		SmartImageView iv_pic_4 = (SmartImageView) v.findViewById(R.id.iv_template_pic_4);
		SmartImageView iv_pic_5 = (SmartImageView) v.findViewById(R.id.iv_template_pic_5);

		// Again, only the first title is split after six characters.
		String title = list.get(0).getSubtitle();
		if (title.length() > 6) {
			StringBuilder mTitleStrbd = new StringBuilder(title);
			mTitleStrbd.insert(6, "\n");
			tv_title_1.setText(mTitleStrbd.toString());
		} else {
			tv_title_1.setText(title);
		}
		tv_slogan_1.setText(list.get(0).getContent());
		iv_pic_1.setImageUrl(list.get(0).getDate(), R.drawable.icon_default);
		ll1.setOnClickListener(tcl);
		tv_title_2.setText(list.get(1).getSubtitle());
		tv_slogan_2.setText(list.get(1).getContent());
		iv_pic_2.setImageUrl(list.get(1).getDate(), R.drawable.icon_default);
		ll2.setOnClickListener(tcl);
		
		tv_title_3.setText(list.get(2).getSubtitle());
		tv_slogan_3.setText(list.get(2).getContent());
		iv_pic_3.setImageUrl(list.get(2).getDate(), R.drawable.icon_default);
		ll3.setOnClickListener(tcl);
		

		tv_title_4.setText(list.get(3).getSubtitle());
		tv_slogan_4.setText(list.get(3).getContent());
		iv_pic_4.setImageUrl(list.get(3).getDate(), R.drawable.icon_default);
		ll4.setOnClickListener(tcl);

		tv_title_5.setText(list.get(4).getSubtitle());
		tv_slogan_5.setText(list.get(4).getContent());
		iv_pic_5.setImageUrl(list.get(4).getDate(), R.drawable.icon_default);
		ll5.setOnClickListener(tcl);
		

		if (!TextUtils.isEmpty(sectionData.getBackground())) {
			siv.setImageUrl(sectionData.getBackground());
			siv.setVisibility(View.VISIBLE);
			siv.setOnClickListener(tcl);
		}else{
			siv.setVisibility(View.GONE);
		}
		
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * The whole item list goes to HomeGridAdapter. This method indexes no item itself, so it sets
	 * no minimum count, and tcl is attached only to the banner.
	 */
	public View buildGridTemplate(SectionData sectionData) {

		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final View v = LayoutInflater.from(mainActivity).inflate(
				R.layout.home_layout_template_gridview, null);
		List<ItemInfo> list = sectionData.getItems();
		
		TemplateClickListener tcl = new TemplateClickListener(sectionData);

		SmartImageView siv = (SmartImageView) v.findViewById(R.id.siv_title_pic);

		MeasureGridView gridView1 = (MeasureGridView) v.findViewById(R.id.gridView);

		gridView1.setAdapter(new HomeGridAdapter(mainActivity, list));
		if (!TextUtils.isEmpty(sectionData.getBackground())) {
			siv.setImageUrl(sectionData.getBackground());
			siv.setVisibility(View.VISIBLE);
			siv.setOnClickListener(tcl);
		}else{
			siv.setVisibility(View.GONE);
		}
		v.setLayoutParams(lp);
		return v;
	}
	/**
	 * Same shape as the grid build, using HomeQuanquAdapter and the gridView_quanqu grid in the
	 * quanqu layout.
	 */
	public View buildQuanquTemplate(SectionData sectionData){
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final View v = LayoutInflater.from(mainActivity).
				inflate(R.layout.home_layout_template_quanqu, null);
		List<ItemInfo> list = sectionData.getItems();
		
		TemplateClickListener tcl = new TemplateClickListener(sectionData);

		SmartImageView siv = (SmartImageView) v.findViewById(R.id.siv_title_pic);

		MeasureGridView gridView_quanqu = (MeasureGridView) v.findViewById(R.id.gridView_quanqu);

		gridView_quanqu.setAdapter(new HomeQuanquAdapter(mainActivity, list));
		if (!TextUtils.isEmpty(sectionData.getBackground())) {
			siv.setImageUrl(sectionData.getBackground());
			siv.setVisibility(View.VISIBLE);
			siv.setOnClickListener(tcl);
		}else{
			siv.setVisibility(View.GONE);
		}
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * Fills the six-cell layout. It needs at least six items and, like the five-cell build, uses
	 * the section's list without copying it.
	 */
	public View buildSixTemplate(SectionData sectionData) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final View v = LayoutInflater.from(mainActivity).inflate(
				R.layout.home_layout_template_six, null);
		List<ItemInfo> sixList = sectionData.getItems();
		
		TemplateClickListener tcl = new TemplateClickListener(sectionData);
		
		LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.home_template_layout_1);
		LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.home_template_layout_2);
		LinearLayout ll3 = (LinearLayout) v.findViewById(R.id.home_template_layout_3);
		LinearLayout ll4 = (LinearLayout) v.findViewById(R.id.home_template_layout_4);
		LinearLayout ll5 = (LinearLayout) v.findViewById(R.id.home_template_layout_5);
		LinearLayout ll6 = (LinearLayout) v.findViewById(R.id.home_template_layout_6);
		
		SmartImageView siv = (SmartImageView) v.findViewById(R.id.siv_title_pic);

		TextView tv_title_1 = (TextView) v.findViewById(R.id.tv_template_title_1);
		TextView tv_title_2 = (TextView) v.findViewById(R.id.tv_template_title_2);
		TextView tv_title_3 = (TextView) v.findViewById(R.id.tv_template_title_3);
		TextView tv_title_4 = (TextView) v.findViewById(R.id.tv_template_title_4);
		TextView tv_title_5 = (TextView) v.findViewById(R.id.tv_template_title_5);
		TextView tv_title_6 = (TextView) v.findViewById(R.id.tv_template_title_6);

		TextView tv_slogan_1 = (TextView) v.findViewById(R.id.tv_template_slogan_1);
		TextView tv_slogan_2 = (TextView) v.findViewById(R.id.tv_template_slogan_2);
		TextView tv_slogan_3 = (TextView) v.findViewById(R.id.tv_template_slogan_3);
		TextView tv_slogan_4 = (TextView) v.findViewById(R.id.tv_template_slogan_4);
		TextView tv_slogan_5 = (TextView) v.findViewById(R.id.tv_template_slogan_5);
		TextView tv_slogan_6 = (TextView) v.findViewById(R.id.tv_template_slogan_6);

		SmartImageView iv_pic_1 = (SmartImageView) v.findViewById(R.id.iv_template_pic_1);
		SmartImageView iv_pic_2 = (SmartImageView) v.findViewById(R.id.iv_template_pic_2);
		SmartImageView iv_pic_3 = (SmartImageView) v.findViewById(R.id.iv_template_pic_3);
		SmartImageView iv_pic_4 = (SmartImageView) v.findViewById(R.id.iv_template_pic_4);
		SmartImageView iv_pic_5 = (SmartImageView) v.findViewById(R.id.iv_template_pic_5);
		SmartImageView iv_pic_6 = (SmartImageView) v.findViewById(R.id.iv_template_pic_6);

		String title = sixList.get(0).getSubtitle();
		if (title.length() > 6) {
			StringBuilder mTitleStrbd = new StringBuilder(title);
			mTitleStrbd.insert(6, "\n");
			tv_title_1.setText(mTitleStrbd.toString());
		} else {
			tv_title_1.setText(title);
		}
		tv_slogan_1.setText(sixList.get(0).getContent());
		iv_pic_1.setImageUrl(sixList.get(0).getDate(), R.drawable.icon_default);
		ll1.setOnClickListener(tcl);
		tv_title_2.setText(sixList.get(1).getSubtitle());
		tv_slogan_2.setText(sixList.get(1).getContent());
		iv_pic_2.setImageUrl(sixList.get(1).getDate(), R.drawable.icon_default);
		ll2.setOnClickListener(tcl);
		
		tv_title_3.setText(sixList.get(2).getSubtitle());
		tv_slogan_3.setText(sixList.get(2).getContent());
		iv_pic_3.setImageUrl(sixList.get(2).getDate(), R.drawable.icon_default);
		ll3.setOnClickListener(tcl);
		

		tv_title_4.setText(sixList.get(3).getSubtitle());
		tv_slogan_4.setText(sixList.get(3).getContent());
		iv_pic_4.setImageUrl(sixList.get(3).getDate(), R.drawable.icon_default);
		ll4.setOnClickListener(tcl);

		tv_title_5.setText(sixList.get(4).getSubtitle());
		tv_slogan_5.setText(sixList.get(4).getContent());
		iv_pic_5.setImageUrl(sixList.get(4).getDate(), R.drawable.icon_default);
		ll5.setOnClickListener(tcl);
		
		tv_title_6.setText(sixList.get(5).getSubtitle());
		tv_slogan_6.setText(sixList.get(5).getContent());
		iv_pic_6.setImageUrl(sixList.get(5).getDate(), R.drawable.icon_default);
		ll6.setOnClickListener(tcl);

		if (!TextUtils.isEmpty(sectionData.getBackground())) {
			siv.setImageUrl(sectionData.getBackground());
			siv.setVisibility(View.VISIBLE);
			siv.setOnClickListener(tcl);
		}else{
			siv.setVisibility(View.GONE);
		}
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * Inner class, but it routes through the static mainActivity. A click therefore goes to
	 * whichever activity last called getInstance, not necessarily the one that built the view. It
	 * keeps the section and reads its items at click time.
	 */
	class TemplateClickListener implements OnClickListener {

		public SectionData section;

		public TemplateClickListener(SectionData section) {
			super();
			this.section = section;
		}

		@Override
		public void onClick(View view) {
			// Cell ids 1 to 6 map to item indexes 0 to 5, each routed with the same "主页" label;
			// ids not listed here do nothing.
			switch (view.getId()) {
			case R.id.home_template_layout_1:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(0),"主页");
				break;
			case R.id.home_template_layout_2:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(1),"主页");
				break;
			case R.id.home_template_layout_3:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(2),"主页");
				break;
			case R.id.home_template_layout_4:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(3),"主页");
				break;
			case R.id.home_template_layout_5:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(4),"主页");
				break;
			case R.id.home_template_layout_6:
				ActivityRouter.routeBusinessFromMain(mainActivity, section.getItems().get(5),"主页");
				break;
			// The banner's target comes from getSectionTitle, not from an item; a null or empty
			// value makes the click do nothing.
			case R.id.siv_title_pic:
				String titleUrl = section.getSectionTitle();
				if (!TextUtils.isEmpty(titleUrl)) {
					// "#" opens the business list instead of a web page
					if ("#".equals(titleUrl)) {
						// Both targets receive the section id as the "title" extra.
						Intent intent = new Intent(mainActivity, BusinessListActivity.class);
						intent.putExtra("title", section.getSectionId());
						mainActivity.startActivity(intent);
						// Each screen opened is followed by a tracking event with category
						// "activities", the "主页" label and the section id.
						CalnenixTracker.trackEvent(mainActivity,"activities", "主页", section.getSectionId(), "", "");
					} else {
						Intent intent = new Intent(mainActivity, InfoViewActivity.class);
						intent.putExtra("url", titleUrl);
						intent.putExtra("title", section.getSectionId());
						mainActivity.startActivity(intent);
						CalnenixTracker.trackEvent(mainActivity, "activities", "主页", section.getSectionId(), "", "");
					}
				}
				break;
			default:

				break;
			}
		}

	}

}
