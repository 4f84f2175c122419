package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.FragmentAdapter;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.BranchData;
import com.melrolix.gxmobile.entity.DetailData;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ResultData;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.FunctionPopup;
import com.melrolix.gxmobile.view.PreferentialViewPager;
import com.melrolix.gxmobile.view.ServiceTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service tab page: a branch list on the left, and for the selected branch a banner plus a tab
 * pager built from the cached main resource config. Data reloads only when the login state string
 * changes.
 */
public class ServiceFragment extends Fragment {

	private boolean stopped = false;
	private ResultData serviceData;
	private ServiceListAdapter serviceAdapter;
	private int selectedIndex = 0;
	private boolean viewCreated = false;
	private boolean visibleToUser = false;
	private ArrayList<Fragment> tabFragments = new ArrayList<>();
	private ArrayList<String> tabTitles = new ArrayList<>();
	private MainActivity activity;
	private String lastUserId = "";
	@BindView(R.id.iv_login_logo)
	ImageView ivLoginLogo;
	@BindView(R.id.tv_sreach_title)
	TextView tvSreachTitle;
	@BindView(R.id.ll_homeBarName)
	RelativeLayout llHomeBarName;
	@BindView(R.id.header_right)
	SmartImageView headerRight;
	@BindView(R.id.home_top_userinfo_dotnum)
	TextView homeTopUserinfoDotnum;
	@BindView(R.id.iv_sreach)
	ImageView ivSreach;
	@BindView(R.id.rll_title_layout)
	RelativeLayout rllTitleLayout;
	@BindView(R.id.root_llyout)
	LinearLayout root_llyout;
	@BindView(R.id.root_service_menu)
	LinearLayout root_service_menu;
	@BindView(R.id.tablayout)
	ServiceTabLayout tablayout;
	@BindView(R.id.siv_banner)
	SmartImageView sivBanner;
	@BindView(R.id.lv_service_list)
	ListView lv_service_list;
	@BindView(R.id.viewpager)
	PreferentialViewPager viewpager;
	private View rootView;
	private List<ItemInfo> shareItems;

	public ServiceFragment() {
	}

	//重写onAttach()方法，保存所在的Activity
	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layoutView;
		// 如果已经加载过则直接用上次的布局，否则加载新的布局
		if (this.rootView != null) {
			// 由于缓存的布局会有parent 如果不移除上次的parent 会产生冲突
			ViewGroup parent = (ViewGroup) this.rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			// The cached view is reused, so its bound fields, adapters and listeners stay as they
			// were; viewCreated stays true.
			layoutView = rootView;
		} else {
			layoutView = inflater.inflate(R.layout.activity_service, container, false);
			ButterKnife.bind(this, layoutView);
			this.rootView = layoutView;
			// viewCreated is set only after binding, so refreshData and updateUnreadBadge never
			// touch unbound fields.
			viewCreated = true;
		}
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 未停止过时才注册顶部栏点击事件
		if (!stopped) {
			// These run only before the first onStop. A later recreation returns the same cached
			// rootView, which still carries these listeners.
			TopBarClickListener listener = new TopBarClickListener();
			headerRight.setOnClickListener(listener);
			llHomeBarName.setOnClickListener(listener);
			ivSreach.setOnClickListener(listener);
			ivLoginLogo.setOnClickListener(listener);
		}
	}

	//加载数据
	@Override
	public void onResume() {
		super.onResume();

		// The badge is refreshed on every resume, but refreshData reloads lists only when the
		// login state has changed.
		updateUnreadBadge();
		this.refreshData();

	}

	@Override
	public void onStop() {
		// This is never reset, so after the first stop onActivityCreated no longer registers
		// listeners.
		this.stopped = true;
		super.onStop();
	}

	//加载左边的分类列表数据
	private void loadServiceList() {
		try {
			// Any exception, including one from a missing or malformed config, is caught below and
			// leaves the list as it was.
			serviceData = ResponseParser.parseNestedSections(getConfigValue("fuwu_504"));
			//服务分类名加载
			if (serviceData.getBranches() != null && serviceData.getBranches().size() > 0) {
				serviceAdapter = new ServiceListAdapter(serviceData.getBranches());

				lv_service_list.setAdapter(serviceAdapter);
				// 读取当前选中分类的内容
				bindSection(serviceData.getBranches().get(selectedIndex));

				lv_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

						// The section is bound before selectedIndex changes. notifyDataSetChanged
						// then redraws rows so the highlight follows the new index.
						bindSection(serviceData.getBranches().get(position));

						selectedIndex = position;
						serviceAdapter.notifyDataSetChanged();

						CalnenixTracker.trackClick(activity, "bussiness", serviceData.getBranches().get(position).getBranchId());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//加载选中分类的横幅和tab页面
	private void bindSection(final BranchData branch) {
		try {
			// 先移除原有tab页面
			tabFragments.clear();
			tabTitles.clear();
			// The banner is shown only when getBranchPhone is non-empty; that value is used as the
			// image URL.
			if (!TextUtils.isEmpty(branch.getBranchPhone())) {
				sivBanner.setVisibility(View.VISIBLE);
				sivBanner.setImageUrl(branch.getBranchPhone(), R.drawable.icon_default);
				sivBanner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 资源跳转的时候需要传递 分类名称、 分类ID传给 mainActivity
						ActivityRouter.routeUrlFromMain(activity, branch.getBranchName(), branch.getBranchId(), "", "服务", "", "", "");
					}
				});

			} else {
				sivBanner.setVisibility(View.GONE);
			}

			List<DetailData> groups = branch.getBranchGroups();

			if (groups != null) {

				for (DetailData group : groups) {

					// The tab title comes from getDetailId; the fragment from getRelatedItems and
					// getDetailAuthor.
					tabTitles.add(group.getDetailId());

					tabFragments.add(TabFragment.newInstance(group.getRelatedItems(), group.getDetailAuthor()));
				}

				// 收到只有一个tab的时候隐藏掉tablayout
				if (tabFragments.size() <= 1) {
					tablayout.setVisibility(View.GONE);
				} else {
					tablayout.setVisibility(View.VISIBLE);
				}

				// A new adapter on the child fragment manager replaces the pager's previous one on
				// every bind.
				FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), tabFragments, tabTitles);

				viewpager.setAdapter(adapter);
				tablayout.setupWithViewPager(viewpager);

				tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
					@Override
					public void onTabSelected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//记录当前fragment是否对用户可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			// 可见
			this.visibleToUser = true;

		} else {
			// 不可见
			this.visibleToUser = false;
		}
	}

	//按条目ID从缓存的主资源配置中读取内容
	private String getConfigValue(String itemId) {
		// optString gives "" for an absent key, and malformed JSON also yields "". Other
		// exceptions reach the caller.
		String result = null;
		try {
			String loginState = App.getLoginState();
			String version = CacheDao.getInstance().getJsonContent(loginState, "MAINRESOURCE");
			JSONObject json = new JSONObject(version);
			result = json.optString(itemId);
		} catch (JSONException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	//根据用户是否登录而加载不同数据
	public void refreshData() {
		// 当登录帐号改变后刷新界面

		String userId = App.getLoginState();

		// lastUserId is updated before loading, so a failed load is not retried until the login
		// state changes again.
		if (viewCreated && !lastUserId.equals(userId)) {

			this.lastUserId = userId;

			// 加载拼装数据的列表
			loadServiceList();

			loadHeaderAd();
		}
	}

	//进入服务页面，根据用户状态判断显示消息个数
	private void updateUnreadBadge() {
		if (viewCreated) {
			// Unread messages are counted per login state.
			int unreadCount = PushMessageDao.getInstance().countUnreadByUser(App.getLoginState());

			if (unreadCount > 0) {
				homeTopUserinfoDotnum.setVisibility(View.VISIBLE);
				// Concatenating with "" passes a String; setText(int) would treat the count as a
				// resource id.
				homeTopUserinfoDotnum.setText("" + unreadCount);
			} else {
				homeTopUserinfoDotnum.setVisibility(View.GONE);
			}
		}
	}

	private void loadHeaderAd() {

		try {

			shareItems = ResponseParser.findItemsBySmallTitle("banli");
			// 默认只设置一个分享图
			if (shareItems.size() == 1) {
				headerRight.setImageUrl(shareItems.get(0).getDate(), R.drawable.icon_userinfo);
			} else {
				headerRight.setImageResource(R.drawable.icon_userinfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches top-bar clicks by view id. Any exception is logged and swallowed.
	 */
	private class TopBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {

				switch (v.getId()) {
					//分享按钮监听事件
					case R.id.header_right:
						new FunctionPopup(activity, shareItems, "",
								"SHARE_TYPE_YOUHUI", false, "服务", rllTitleLayout, new FunctionPopup.FunctionCallback() {
							@Override
							public void onOpenUrl(String url) {
							}

							@Override
							public void onBeforeShare() {

								// Before sharing, the root background is set from the popup's
								// cached bitmaps.
								StatusBarUtil.saveLinearLayoutShot(root_llyout, FunctionPopup.cachedBitmap, FunctionPopup.cachedBitmapAlt);
							}

							@Override
							public void onDismissed() {

							}
						});
						break;
					//搜索事件监听事件
					case R.id.ll_homeBarName:
						// 跳转到搜索页面
						startActivity(new Intent(activity, SreachActivity.class));
						break;
					case R.id.iv_sreach:
						//跳转到搜索页面
						Intent intent = new Intent(activity, SreachActivity.class);
						ServiceFragment.this.startActivity(intent);

						CalnenixTracker.trackClickDetailed(activity, "activities", "我的移动", "搜索", "", "");
						break;
					//菜单键监听事件
					case R.id.iv_login_logo:
						// 展示侧滑菜单
						activity.openSlidingMenu();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//服务页面左边适配器
	private class ServiceListAdapter extends BaseAdapter {
		public List<BranchData> items;

		public ServiceListAdapter(List<BranchData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
		}

		@Override
		public Object getItem(int arg0) {

			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		class ServiceItemHolder {
			private TextView titleView;
			private ImageView divider;
		}

		//从外部获取资源->资源具体显示的效果
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ServiceItemHolder holder = null;

			if (convertView == null) {

				holder = new ServiceItemHolder();
				// Rows are inflated without a parent.
				convertView = LayoutInflater.from(activity).inflate(R.layout.service_section_list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);

				holder.divider = (ImageView) convertView.findViewById(R.id.right_line);
				convertView.setTag(holder);

			} else {
				holder = (ServiceItemHolder) convertView.getTag();
			}

			// Both branches set divider, text colour and background, because recycled rows would
			// otherwise keep a previous row's style.
			if (position == selectedIndex) {
				holder.divider.setVisibility(View.GONE);
				holder.titleView.setTextColor(getResources().getColor(R.color.top_bar_bg));
				convertView.setBackgroundColor(getResources().getColor(R.color.gray3));
			} else {
				holder.divider.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				holder.titleView.setTextColor(getResources().getColor(R.color.text_gray5));
			}

			// The row label is the branch's getBranchId value.
			holder.titleView.setText(items.get(position).getBranchId());

			return convertView;
		}

	}

}
