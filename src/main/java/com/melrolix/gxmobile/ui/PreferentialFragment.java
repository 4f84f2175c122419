/*
 * Shows the offers screen: cached main-resource JSON is parsed into item groups, each group
 * becomes a ListView page in a ViewPager, and a scrollable tab strip is built over those pages
 * with one custom tab per group. onCreateView inflates the layout once and sets isCreate, and only
 * after that can onResume's refreshData rebuild pages, tabs and the header image. The rebuild
 * happens only when the login key has changed. The "new" badge state lives in the shared newIds
 * list: buildPages fills it from items whose author is "new", a signed request then replaces it
 * with the server's list, and tapping an item removes that item's id and reports it. Every
 * ChannelAdapter reads newIds when it draws a row.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ItemMatrix;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.interfaces.HostCallback;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.view.FunctionPopup;
import com.melrolix.gxmobile.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠窗口
 */
public class PreferentialFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; the cast means the host activity must be a MainActivity, or attaching
     * throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Cached root view, kept across onCreateView calls so the pages and tabs survive the
     * fragment's view being recreated.
     */
    private View view = null;
    private ViewPager viewPager;
    private List<View> pageViews;
    private HostCallback hostCallback;
    private MyTabLayout tabLayout;
    private ImageView loginLogImage;
    private SmartImageView headerRightImage;
    private RelativeLayout titleLayout;
    private TextView tab_title;
    private LinearLayout layout_root;
    /**
     * Parsed groups; each row list is one page and one tab, and the first item of a row supplies
     * that tab's title and icon.
     */
    private ItemMatrix channelGroups;
    private TabPagerAdapter tabPagerAdapter;
    private ChannelAdapter channelAdapter;
    private TextView userinfo_dotnum;
    /**
     * Set in onStop; onActivityCreated registers the click listeners only while it is still false.
     */
    private boolean mIsDestroy = false;
    /**
     * Becomes true once the view is inflated; refreshData and refreshUnRead do nothing before
     * that, because they touch views.
     */
    private boolean isCreate = false;
    private boolean isShow = false;
    /**
     * Login key used for the last build; refreshData compares against it to skip rebuilding for
     * the same user.
     */
    private String lastUserKey = "";
    private List<ItemInfo> items;
    /**
     * Titles of items that should show the New mark, shared by every ChannelAdapter and changed by
     * fetchNewNavIds and removeNewBadge.
     */
    private ArrayList<String> newIds = new ArrayList<String>();
    /**
     * Adapters in page order, so a 1-based group number g maps to adapters.get(g - 1).
     */
    private ArrayList<ChannelAdapter> adapters = new ArrayList<ChannelAdapter>();

    @Override
    public void onAttach(Activity activity) {
        mainActivity = (MainActivity) activity;
        hostCallback = mainActivity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and a View can have only one
        // parent, so it is detached before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_preferential, container, false);
            viewPager = (ViewPager) view.findViewById(R.id.PreferentialViewPager);
            tabLayout = (MyTabLayout) view.findViewById(R.id.tab_FindFragment_title);
            loginLogImage = (ImageView) view.findViewById(R.id.iv_login_log);
            headerRightImage = (SmartImageView) view.findViewById(R.id.header_right);
            titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
            userinfo_dotnum = (TextView) view.findViewById(R.id.home_top_userinfo_dotnum);
            layout_root = (LinearLayout) view.findViewById(R.id.layout_root);
            isCreate = true;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(!mIsDestroy) {
            loginLogImage.setOnClickListener(this);
            headerRightImage.setOnClickListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isShow = true;
        } else {
            isShow = false;
        }
    }

    @Override
    public void onStop() {
        mIsDestroy = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        // Recounts unread messages on every resume, while the page data is rebuilt only when the
        // login changes.
        refreshUnRead();  //计算未读消息小圆点的个数
        refreshData();
        super.onResume();
    }

    public void refreshData() {
        String userKey = App.getLoginState();
        // Skips the rebuild if no view exists yet or the same user is still logged in; for
        // example, a second resume with key X after a build for X returns here, while a login
        // switch to Y rebuilds.
        if (!isCreate || lastUserKey.equals(userKey)) {
            return;
        }
        lastUserKey = userKey;
        // 解析请求数据
        channelGroups = ResponseParser.parseGroupedItems(readMainResource());

        buildPages();
        setupTabs();
        loadHeaderImage();

    }

    /**
     * 刷新显示未读消息的圆点
     */
    private void refreshUnRead() {
        if (isCreate) {
            // Counts unread pushed messages for the current login key; any positive count is shown
            // as a number on the dot, and zero hides it.
            int num = PushMessageDao.getInstance().countUnreadByUser(App.getLoginState());
            if (num > 0) {
                // 设置图标和文字
                userinfo_dotnum.setVisibility(View.VISIBLE);
                userinfo_dotnum.setText(num + "");
            } else {
                userinfo_dotnum.setVisibility(View.GONE);
            }
        }
    }

    private String readMainResource() {
        String result = "";
        try {
            // Reads the cached JSON stored under "MAINRESOURCE" for this user and keeps only its
            // "youhui" field; if the cache is missing or not valid JSON, the exception is
            // swallowed and an empty string is returned.
            String resourceJson = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            result = new JSONObject(resourceJson).optString("youhui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right:
                // Opens the function popup with the items found by loadHeaderImage, anchored on
                // the title bar.
                new FunctionPopup(mainActivity, items, "", "SHARE_TYPE_YOUHUI", false, "", titleLayout,
                        new FunctionPopup.FunctionCallback() {
                            @Override
                            public void onOpenUrl(String url) {
                            }

                            @Override
                            public void onBeforeShare() {
                                // Before sharing, the whole root layout is captured into
                                // FunctionPopup's shared cached bitmaps so the share can use a
                                // screenshot of this screen.
                                StatusBarUtil.saveLinearLayoutShot(layout_root, FunctionPopup.cachedBitmap, FunctionPopup.cachedBitmapAlt);
                            }

                            @Override
                            public void onDismissed() {
                            }
                        });
                break;
            case R.id.iv_login_log:
                mainActivity.openSlidingMenu();
                break;

            default:
                break;
        }
    }

    private void loadHeaderImage() {
        try {
            // The same list is kept in items and handed to the popup when the header image is
            // tapped.
            items = ResponseParser.findItemsBySmallTitle("");
            // Only a result of exactly one item supplies a remote image, from its getDate() value;
            // zero or several items fall back to the built-in user icon, which is also the
            // placeholder while the URL loads.
            if (items.size() != 1) {
                headerRightImage.setImageResource(R.drawable.icon_userinfo);
            } else {
                headerRightImage.setImageUrl(items.get(0).getDate(), R.drawable.icon_userinfo);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setupTabs() {
        tabPagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager creates one tab per pager page, so buildPages must have filled
        // pageViews before this runs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            MyTabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each default tab is replaced by an inflated view that shows the first item's code as
            // its title and the first item's note as its icon URL.
            tab.setCustomView(tabPagerAdapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Choosing a tab also closes the host's sliding menu.
                mainActivity.closeSlidingMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void buildPages() {
        try {
            // 初始化每页的数据
            pageViews = new ArrayList<View>();
            int group = 0;
            // One page per row group; group is pre-incremented, so the first adapter gets 1,
            // matching its position plus one in adapters.
            for (List<ItemInfo> rows : channelGroups.getRows()) {
                ListView lv = new ListView(mainActivity);
                lv.setDivider(new ColorDrawable(0xff93a1ac));
                lv.setDividerHeight(20);
                channelAdapter = new ChannelAdapter(rows, ++group);
                adapters.add(channelAdapter);
                lv.setAdapter(channelAdapter);
                pageViews.add(lv);
                //判断有没有新标识的
                for (ItemInfo item : rows) {
                    // Items without an author are skipped; an author of "new" in any letter case
                    // adds the item's title to newIds.
                    if (TextUtils.isEmpty(item.getAuthor())) {
                        continue;
                    }
                    if (item.getAuthor().equalsIgnoreCase("new")) { //new代表有新标识
                        newIds.add(item.getTitle());
                    }
                }
            }
            // The server is asked about the collected ids only for a logged-in user; otherwise the
            // locally collected ids stay in newIds.
            if (App.isLoggedIn()) {
                fetchNewNavIds();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchNewNavIds() {
        // 构造请求数据
        String IDS = "";
        // Joins the ids with a trailing comma, then trims it: [a, b] gives "a,b," and then "a,b",
        // while an empty list leaves "" and takes the else branch.
        for (String id : newIds) {
            IDS += id + ",";
        }

        if (IDS.length() > 1 && IDS.lastIndexOf(",") == IDS.length() - 1) {
            IDS = IDS.substring(0, IDS.length() - 1);
        } else {
            IDS = "";
        }
        JSONObject json = new JSONObject();
        try {
            // The request carries the cached version of the main resource together with the joined
            // ids.
            json.put("navVer", CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE"));
            json.put("navIds", IDS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignedRequest sr = new SignedRequest("1309", json.toString());
        // 网络访问
        new ApiClient(mainActivity, "http://mobile-portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String response) {
                String result = TextUtils.isEmpty(response) ? "" : response;
                try {
                    // 数据解析与交互
                    JSONObject json = new JSONObject(result);
                    // A missing statusCode defaults to a non-zero value, so only an explicit 0
                    // updates the badges.
                    int statusCode = json.optInt("statusCode", 999);
                    if (statusCode == 0) {
                        JSONObject respJson = json.optJSONObject("response");
                        String navIds = respJson.optString("navIds");
                        // 清理旧数据，防止重复累加
                        newIds.clear();
                        // 按照ID逐一存在本地
                        if (!TextUtils.isEmpty(navIds)) {
                            String[] IDs = navIds.split(",");
                            if (IDs == null) {
                                IDs = new String[]{};
                            }
                            for (String navId : IDs) {
                                newIds.add(navId);
                            }
                        }
                        // 如果集合为空，则不显示Badge
                        App.getPrefs().putBoolean("is_preferential_showpointer", newIds.size() > 0);
                        // Every page is redrawn because any page may contain a listed id.
                        for (int i = 0; i < adapters.size(); i++) {
                            adapters.get(i).notifyDataSetChanged();
                        }
                        mainActivity.updateTabIcons();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing changes and newIds keeps its previous contents.
            @Override
            public void onFailure(String response) {
            }
        }).sendRequest(sr, mainActivity);
    }

    private void removeNewBadge(final ChannelAdapter adapter, String navId) {
        // The id is dropped locally at once, but the flag and the list are refreshed only when the
        // server answers successfully.
        newIds.remove(navId);
        // 拼接请求数据
        JSONObject json = new JSONObject();
        try {
            json.put("navVer", CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE"));
            json.put("navId", navId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignedRequest sr = new SignedRequest("1310", json.toString());
        // 网络访问
        new ApiClient(mainActivity, "http://mobile-portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String response) {
                // 数据解析与交互
                App.getPrefs().putBoolean("is_preferential_showpointer", newIds.size() > 0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {
            }
        }).sendRequest(sr, mainActivity);
    }

    private class ChannelAdapter extends BaseAdapter {
        private List<ItemInfo> items;
        // 1-based page number
        private int group;

        public ChannelAdapter(List<ItemInfo> items, int group) {
            this.items = items;
            this.group = group;
        }

        @Override
        public int getCount() {
            // A null list behaves as an empty page.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? 0 : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mainActivity).inflate(R.layout.preferential_activity_grid_item, null);
                holder.gridImage = (SmartImageView) convertView.findViewById(R.id.grid_item_imageview);
                holder.badgeImage1 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_1);
                holder.badgeImage2 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_2);
                holder.badgeImage3 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_3);
                holder.badgeImage4 = (SmartImageView) convertView.findViewById(R.id.iv_jiaobiao_4);
                holder.newMarkImage = (ImageView) convertView.findViewById(R.id.list_item_imageview_new);
                holder.titleText = (TextView) convertView.findViewById(R.id.grid_item_textview);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position is checked against the list size before any item is read.
            if (position < items.size()) {
                holder.gridImage.setImageUrl(items.get(position).getRank(), R.drawable.icon_default);
                holder.titleText.setText(items.get(position).getSubtitle());
                holder.contentText.setText(items.get(position).getContent());
                holder.newMarkImage.setVisibility(View.GONE);
                // 展示New标识
                if ((App.isLoggedIn() && newIds != null && newIds.size() > 0) && !TextUtils.isEmpty(items.get(position).getAuthor()) && items.get(position).getAuthor().equalsIgnoreCase("new")) {
                    for (String hintNavId : newIds) {
                        if (hintNavId.equals(items.get(position).getTitle())) {
                            holder.newMarkImage.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                // A recycled row drops the last item's badges, and a badge load still running for it no longer lands.
                for (SmartImageView badge : new SmartImageView[] {holder.badgeImage1, holder.badgeImage2, holder.badgeImage3, holder.badgeImage4}) {
                    badge.setImageUrl(null);
                    badge.setImageDrawable(null);
                }
                // The target value picks the badge slot for the type image URL: "0" uses badge 1,
                // "1" badge 3, "2" badge 2 and "3" badge 4; any other value leaves all four
                // cleared.
                if (items.get(position).getTarget().equals("0")) {
                    holder.badgeImage1.setImageUrl(items.get(position).getType());
                } else if (items.get(position).getTarget().equals("1")) {
                    holder.badgeImage3.setImageUrl(items.get(position).getType());
                } else if (items.get(position).getTarget().equals("2")) {
                    holder.badgeImage2.setImageUrl(items.get(position).getType());
                } else if (items.get(position).getTarget().equals("3")) {
                    holder.badgeImage4.setImageUrl(items.get(position).getType());
                }
            }

            // A fresh listener is set on every bind so that a recycled row opens the item now at
            // its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (items != null && items.size() > position) {
                            ActivityRouter.routeBusinessFromMain(mainActivity, items.get(position), "");
                            // group is 1-based, so group - 1 is this adapter's index in adapters,
                            // and that adapter is refreshed once the badge removal is confirmed.
                            removeNewBadge(adapters.get(group - 1), items.get(position).getTitle());
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }

    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows pageViews, which buildPages recreates on each rebuild.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are always rebuilt from pageViews.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public View createTabView(int position) {
            View v = LayoutInflater.from(mainActivity).inflate(R.layout.tab_item, null);
            tab_title = (TextView) v.findViewById(R.id.tv_title);
            // Reads the first item of the group, so every group must hold at least one item or
            // this throws.
            tab_title.setText(channelGroups.getRows().get(position).get(0).getCode());
            SmartImageView navIcon = (SmartImageView) v.findViewById(R.id.iv_icon);
            navIcon.setImageUrl(channelGroups.getRows().get(position).get(0).getNote());
            return v;

        }
    }

    private class ViewHolder {
        public SmartImageView gridImage;
        public SmartImageView badgeImage1;
        public SmartImageView badgeImage2;
        public SmartImageView badgeImage3;
        public SmartImageView badgeImage4;
        public ImageView newMarkImage;
        public TextView titleText;
        public TextView contentText;
    }
}
