/*
 * Shows a five-page swipeable intro, each page the same layout with a different background image.
 * The pager adapter hands out the views pre-inflated in pageViews, showing the go button only on
 * the last page and the skip button on every page. Either button stores the app's version name
 * under "is_first_steup" and closes the screen, while the back key does nothing here.
 */
package com.melrolix.gxmobile.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private ViewPager pager;
	/**
	 * Pages are built once in onCreate; the adapter adds and removes these same views rather than
	 * inflating new ones.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private PrefsStore prefs;
	private GuidePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome_guide);
		prefs = App.getPrefs();
		pager = (ViewPager) findViewById(R.id.welcome_guide_pager);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View view1 = mInflater.inflate(R.layout.guide_pager_list, null);
		View view2 = mInflater.inflate(R.layout.guide_pager_list, null);
		View view3 = mInflater.inflate(R.layout.guide_pager_list, null);
		View view4 = mInflater.inflate(R.layout.guide_pager_list, null);
		View view5 = mInflater.inflate(R.layout.guide_pager_list, null);
		((ImageView) view1.findViewById(R.id.iv_bg)).setImageResource(R.drawable.guide01);
		((ImageView) view2.findViewById(R.id.iv_bg)).setImageResource(R.drawable.guide02);
		((ImageView) view3.findViewById(R.id.iv_bg)).setImageResource(R.drawable.guide03);
		((ImageView) view4.findViewById(R.id.iv_bg)).setImageResource(R.drawable.guide04);
		((ImageView) view5.findViewById(R.id.iv_bg)).setImageResource(R.drawable.guide05);

		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);

		pagerAdapter = new GuidePagerAdapter();
		pager.setAdapter(pagerAdapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// 引导页屏蔽返回键
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches them.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			View pager = pageViews.get(position);
			Button btnGo = ((Button) pager.findViewById(R.id.bt_go));
			// The last index is size - 1, i.e. 4 for the five pages.
			if (position == (pageViews.size() - 1)) {
				// 一次性，最后一页现实 按钮；
				btnGo.setVisibility(View.VISIBLE);
				btnGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Stores the installed versionName; on NameNotFoundException nothing
							// is stored but the screen still closes.
							prefs.putString("is_first_steup", getPackageManager()
									.getPackageInfo(getPackageName(), 0).versionName);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			} else {
				btnGo.setVisibility(View.INVISIBLE);
			}
			Button btnPass = ((Button) pager.findViewById(R.id.bt_pass));
			btnPass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 点击跳过，将标识存入共享参数
					try {
						// Skip stores the same value as the go button, so both exits leave
						// identical state.
						prefs.putString("is_first_steup", getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					finish();
				}
			});

			((ViewPager) view).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}
	}
}
