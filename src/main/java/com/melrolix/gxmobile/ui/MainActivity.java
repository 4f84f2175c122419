/*
 * Runs the main screen: a five-tab bottom bar on a TabHost that the inner TabsAdapter keeps in
 * step with a ViewPager, plus a sliding side menu that shows login state, a row of five star icons
 * and a MenuAdapter list. Most tab and menu content comes from the cached "MAINRESOURCE" JSON read
 * through CacheDao: its "caidan" part gives tab labels and icon URLs, "wode_501" gives the
 * star-level link, and "youhui" gives the ids sent to the server for the preferential marker.
 * onCreate builds the views and tabs, schedules the notice alarm and starts background helpers.
 * onStart registers two broadcast receivers, reloads the tab items and posts a delayed Runnable
 * that refreshes icons, sidebar and preferential data, and onStop unregisters the receivers. A
 * Handler runs the double-back exit timer, tab rebuilds and guide popups, while EventBus strings
 * or a "tag" intent extra switch tabs from elsewhere.
 */
package com.melrolix.gxmobile.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.MenuAdapter;
import com.melrolix.gxmobile.base.BaseFragmentActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.PushAdDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.download.WebFileDownloader;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ItemMatrix;
import com.melrolix.gxmobile.entity.PageParams;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.interfaces.HostCallback;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.network.PushAdThread;
import com.melrolix.gxmobile.receiver.GetJsonResourceBroadCastReciver;
import com.melrolix.gxmobile.receiver.UpdateNavibarBroadCastReciver;
import com.melrolix.gxmobile.service.NoticeService;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.GuideDialog;
import com.melrolix.gxmobile.utils.LocationReporter;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.utils.PopupAdManager;
import com.melrolix.gxmobile.view.SlidingMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen hosting the bottom tabs and the sliding menu.
 */
public class MainActivity extends BaseFragmentActivity implements HostCallback {
    private TabHost tabHost;
    private ViewPager tabViewPager;
    /**
     * Passed to ResponseParser.findItemsByTitleWithCornerImg in loadUserInfo to pick the items
     * that carry the star-level link.
     */
    private String topLinkType = "dingbulianjie";
    /**
     * Indexed by tab position 0–4 and used as the fallback resource in SmartImageView.setImageUrl
     * for the current tab; unselectedIcons does the same for the other tabs.
     */
    private int[] selectedIcons = {R.drawable.icon_home_selected, R.drawable.icon_service_selected, R.drawable.icon_shop_selected, R.drawable.icon_preferential_selected, R.drawable.icon_my_selected};
    private int[] unselectedIcons = {R.drawable.icon_home_unselected, R.drawable.icon_service_unselected, R.drawable.icon_shop_unselected, R.drawable.icon_preferential_unselected, R.drawable.icon_my_unselected};
    /**
     * Default labels, used when tabItems has no content for a position, and also the
     * click-tracking label in onTabChanged.
     */
    private String[] tabTitles = {"\u9996\u9875", "\u529e\u7406", "\u5546\u54c1", "\u4f18\u60e0", "\u6211\u7684"};
    /**
     * Parsed from "caidan". Entry i (0–4) gives tab i's label and selected-icon URL, and entry i+5
     * gives its unselected-icon URL, so updateTabIcons needs at least ten entries.
     */
    private List<ItemInfo> tabItems;
    /**
     * Both fields are overwritten by each createTabIndicator call, so after setupTabs they point
     * at the views of the last indicator built, tab 4; updateNewPointVisibility depends on this.
     */
    private TextView tabTextView;
    private ImageView newPointView;
    /**
     * Set to this in onCreate and used by the Handler, the click handler and onActivityResult
     * wherever an Activity reference is needed.
     */
    public MainActivity activity;
    private AlarmManager alarmManager;
    private PendingIntent noticePendingIntent;
    private UpdateNavibarBroadCastReciver navbarReceiver;
    private GetJsonResourceBroadCastReciver jsonResourceReceiver;
    private LayoutInflater inflater;
    private GuideDialog popupDialog;
    private TabsAdapter tabsAdapter;
    private SlidingMenu slidingMenu;
    private ListView menuListView;
    /**
     * Kept across loads, so a failed parse in loadUserInfo leaves the previous value in place.
     */
    private PageParams userInfo;
    private String userInfoJson;
    private LinearLayout wdxjContainer;
    private LinearLayout noLoginLayout,hasLoginLayout,infoDataLayout;
    private RelativeLayout slidingMenuLayout,cancelLoginLayout;
    private TextView loginTimeView,phoneNumberView,starTitleView;//phone number, star title, login time.
    private FragmentManager fragmentManager;
    /**
     * These five fields are filled by loadUserInfo from the item whose subtitle contains
     * "xingjifuwu", and are passed to ActivityRouter when the info area of the sidebar is tapped.
     */
    private String starLevelUrl;
    private String starLevelId;
    private String myMobileUrl;
    private String myMobileId;
    private String myMobileParam;

    /**
     * True during the one-second window after the first back press; cleared by message 0.
     */
    private boolean exitPending = false;
    /**
     * Compared with the incoming request code in onActivityResult; only results for 1001 are
     * passed on.
     */
    private int requestCode = 1001;
    /**
     * what 0 ends the exit window, 11 rebuilds every tab, and 2001 shows a guide whose text is
     * msg.obj. The dialog is created on first use and reused after that.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    exitPending = false;
                    break;
                case 11:
                    setupTabs();
                    break;
                case 2001:
                    if (popupDialog == null) {
                        popupDialog = new GuideDialog(activity);
                    }
                    // Concatenating with "" turns any object into its string, and turns a null obj
                    // into "null".
                    popupDialog.showGuide(msg.obj + "");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.slidingmenu_layout);
        // Registered here and unregistered in onDestroy, so onComeTagIndex receives events from
        // creation until destruction, including while the activity is stopped.
        EventBus.getDefault().register(this);
        // All steps share one try, so an exception in any step skips every step after it; for
        // example, a failure in setupTabs means the notice alarm is never scheduled.
        try {
            activity = this;
            initViews();
            if (savedInstanceState != null) {
                tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
            }
            // On a fresh create tabItems is still null. The lookup in createTabIndicator therefore
            // throws inside its own try, and each indicator keeps the layout's text until
            // onStart's delayed task runs updateTabIcons.
            setupTabs();
            scheduleNoticeService();
            new PushAdThread(this).start();
            new LocationReporter(this).startLocating();
            App.appKey = "";
            requestFaultInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "tab" and read back in onCreate when the activity is recreated.
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each onStart creates new receiver instances, and onStop unregisters those same
        // instances, so the two calls always come in pairs.
        navbarReceiver = new UpdateNavibarBroadCastReciver(this);
        navbarReceiver.register();
        jsonResourceReceiver = new GetJsonResourceBroadCastReciver(this);
        jsonResourceReceiver.register();

        // Acts only when the "isExit" preference is set, and clears it first, so it runs once per
        // flag.
        showExitAd();
        loadTabItems();// menu items of the bottom tab bar
        /** Handles the star level and the sliding menu */
        messageHandler.postDelayed(task, 500);
    }
    //get notification from EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComeTagIndex(String index){
        if ("0".equals(index)){
            tabViewPager.setCurrentItem(0,false);
        }else if ("1".equals(index)){
            tabViewPager.setCurrentItem(1,false);
        }else if ("2".equals(index)){
            tabViewPager.setCurrentItem(2,false);
        }else if ("3".equals(index)){
            tabViewPager.setCurrentItem(3,false);
        }else if ("4".equals(index)){
            tabViewPager.setCurrentItem(4,false);
        }
    }
    @Override
    protected void onStop() {// close the sliding menu and unregister the receivers
        // The menu is snapped closed so the activity comes back to the content view when it is
        // shown again.
        closeSlidingMenu();
        unregisterReceiver(navbarReceiver);
        unregisterReceiver(jsonResourceReceiver);
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Set on every resume, so App.currentActivity holds the most recently resumed activity.
        App.currentActivity = this;
        super.onResume();
    }

    // switch to the tab named by the "tag" extra
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tag is matched to a tab index, not to a TabSpec tag, so these names do not need to
        // equal the ones in setupTabs; an unknown or missing tag leaves the current tab unchanged.
        String tag = intent.getStringExtra("tag");
        if (tag != null) {
            if (tag.equals("home")) {
                tabHost.setCurrentTab(0);
            } else if (tag.equals("service")) {
                tabHost.setCurrentTab(1);
            } else if (tag.equals("web")) {
                tabHost.setCurrentTab(2);
            } else if (tag.equals("preferental")) {
                tabHost.setCurrentTab(3);
            } else if (tag.equals("myMobile")) {
                tabHost.setCurrentTab(4);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                messageHandler.sendEmptyMessageDelayed(0, 2000 / 2);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
                retVal = true;
            }
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }

        return retVal;
    }

    /**
     * switchToWebPage ()
     *
     * @param position
     */
    public void switchToWebPage(int position, String url) {
        // The URL always goes to the WebFragment held at adapter index 2, whatever position is
        // passed.
        tabViewPager.setCurrentItem(position, false);
        ((WebFragment) tabsAdapter.getItem(2)).loadUrl(url);
    }
    /**
     * Posted 500 ms after each onStart. It refreshes the "mine" tab marker, the tab icons, the
     * sidebar and the preferential request in that order.
     */
    private Runnable task = new Runnable() {
        public void run() {
            updateNewPointVisibility(4);
            // The popup runs only while logged in and while "isPopupWindows" is true, and the flag
            // is cleared at once, so it appears once per flag.
            if (App.isLoggedIn()&&App.getPrefs().getBoolean("isPopupWindows")) {
                PopupAdManager popupAdvert = new PopupAdManager(MainActivity.this);
                popupAdvert.startLocation();
                App.getPrefs().putBoolean("isPopupWindows", false);
            }
            updateTabIcons();
            refreshSidebar();
            loadPreferentialNav();
        }
    };

    /**
     * Tab setup
     */
    private void setupTabs() {
        // Each call builds a new TabsAdapter, which sets itself as the pager's adapter and as the
        // listener for both views. The addTab order fixes indices 0–4, which refreshFragments,
        // switchToWebPage and onActivityResult rely on when they cast getItem results.
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();
        tabsAdapter = new TabsAdapter(this, tabHost, tabViewPager);
        tabsAdapter.addTab(tabHost.newTabSpec("home").setIndicator(createTabIndicator(0)), HomeFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("service").setIndicator(createTabIndicator(1)), ServiceFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("shop").setIndicator(createTabIndicator(2)), WebFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("preferential").setIndicator(createTabIndicator(3)), PreferentialFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("mymobile").setIndicator(createTabIndicator(4)), MyMobileFragment.class, null);
    }

    /** OnCreate() view setup*/
    private void initViews() {
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        closeSlidingMenu();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found with findViewById must have setup() called before any tab is added.
        tabHost.setup();
        tabViewPager = (ViewPager) findViewById(R.id.pager);
        inflater = LayoutInflater.from(this);
        menuListView = (ListView) findViewById(R.id.listView_menu);
        wdxjContainer = (LinearLayout) findViewById(R.id.ll_wdxj);
        noLoginLayout = (LinearLayout) findViewById(R.id.ll_nologin);
        hasLoginLayout = (LinearLayout) findViewById(R.id.ll_haslogin);
        infoDataLayout = (LinearLayout) findViewById(R.id.ll_infodata);
        slidingMenuLayout = (RelativeLayout) findViewById(R.id.layout_slidingMenu);
        cancelLoginLayout = (RelativeLayout) findViewById(R.id.tv_cancel_login);
        loginTimeView = (TextView) findViewById(R.id.tv_login_time);
        phoneNumberView = (TextView) findViewById(R.id.tv_phoneNumber);
        starTitleView = (TextView) findViewById(R.id.tv_wdxj_title);
        // One listener serves four views and dispatches by view id in ClickHandler.onClick.
        ClickHandler clickHandler=new ClickHandler();
        hasLoginLayout.setOnClickListener(clickHandler);
        noLoginLayout.setOnClickListener(clickHandler);
        cancelLoginLayout.setOnClickListener(clickHandler);
        infoDataLayout.setOnClickListener(clickHandler);
    }
    /**
     * Loads the items of the bottom tab bar.
     */
    private void loadTabItems() {
        // The catch is empty, so on any failure tabItems keeps its previous value, which may be
        // null.
        try {
            // parse the "caidan" part of the cached main resource
            tabItems = ResponseParser.parseCaidanMenu(getCaidanJson()).getItems();
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the sliding menu.
     */
    public void refreshSidebar() {
        // When logged in, loadUserInfo runs first because userInfo supplies both the login-time
        // label (getPageLabel) and the star count (getPageSize).
        try {
            if (App.isLoggedIn()) {
                loadUserInfo();
                loginTimeView.setText(userInfo.getPageLabel());
                hasLoginLayout.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
                phoneNumberView.setText(App.getLoginState());
                // Clearing the container first stops repeated refreshes from stacking extra icons.
                wdxjContainer.removeAllViews();
                wdxjContainer.setVisibility(View.VISIBLE);
                starTitleView.setVisibility(View.GONE);
                // If pageSize is below 5, that many selected icons are followed by unselected
                // ones; for example, 3 gives three selected and two unselected. A value of 5, 7 or
                // 8 gives five star_y, star_g or star_z icons. Any other value, such as 6, leaves
                // the visible container empty.
                if (userInfo.getPageSize()<5){
                    for (int i=0;i<5;i++){
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(15,15);
                        linearParams.setMargins(2,0,2,0);
                        // 22 dp is converted to pixels and rounded; at density 2.0 this is 22 × 2
                        // + 0.5 = 44.5, which becomes 44 px. It replaces the 15×15 passed to the
                        // constructor.
                        linearParams.height = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        linearParams.width = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        if (i<userInfo.getPageSize()){
                            imageView.setImageResource(R.drawable.icon_wdxj_selected);
                            wdxjContainer.addView(imageView);
                        }else {
                            imageView.setImageResource(R.drawable.icon_wdxj_unselected);
                            wdxjContainer.addView(imageView);
                        }
                    }
                }else if (userInfo.getPageSize()==5){
                    for (int i=0;i<5;i++){
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(15,15);
                        linearParams.setMargins(2,0,2,0);
                        linearParams.height = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        linearParams.width = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.star_y);
                        wdxjContainer.addView(imageView);
                    }
                }else if (userInfo.getPageSize()==7){
                    for (int i=0;i<5;i++){
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(15,15);
                        linearParams.setMargins(2,0,2,0);
                        linearParams.height = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        linearParams.width = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.star_g);
                        wdxjContainer.addView(imageView);
                    }
                }else if (userInfo.getPageSize()==8){
                    for (int i=0;i<5;i++){
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(15,15);
                        linearParams.setMargins(2,0,2,0);
                        linearParams.height = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        linearParams.width = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.star_z);
                        wdxjContainer.addView(imageView);
                    }
                }
            } else {
                noLoginLayout.setVisibility(View.VISIBLE);
                hasLoginLayout.setVisibility(View.GONE);
            }
            /** Initial data list*/
            menuListView.setAdapter(new MenuAdapter(this,slidingMenuLayout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the cache read or the JSON parse fails, or when "wode_501" is missing.
     */
    private String getMineJson() {
        String mineJson = "";
        try {
            String caidan = CacheDao.getInstance()
                    .getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject caidanObject = new JSONObject(caidan);
            mineJson = caidanObject.optString("wode_501");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mineJson;
    }

    /**
     * Requests the fault collection info and caches it.
     */
    private void requestFaultInfo() {
        // Request type "1502" with empty data. Only a reply whose statusCode is "0" is cached, and
        // a failure is ignored.
        SignedRequest request = new SignedRequest("1502", "");
        new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optString("statusCode").equals("0")) {
                            String data = object.optString("response");
                            //save the server response into the cache.
                            CacheDao.getInstance().saveCache("0", "FaultCollectionInfo", "", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        }).sendRequest(request, this);
    }

    /**
     * Uses the first ad from getValidAds. Its getProductPrice value, URL-encoded, is the file name
     * under GX_Download on external storage. If that file exists the ad activity opens; otherwise
     * the file is downloaded so that a later check can find it. An empty list throws inside the
     * try, and nothing else happens.
     */
    private void showExitAd() {
        if (App.getPrefs().getBoolean("isExit")) {
            App.getPrefs().putBoolean("isExit", false);
            List<ProductInfo>  productInfos;
            try {
                PushAdDao.getInstance().getAllAds();
                productInfos = PushAdDao.getInstance().getValidAds();
                if (FileUtils.fileExists(Environment
                        .getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/" + URLEncoder.encode(productInfos.get(0).getProductPrice(), "utf-8"))) {
                    Intent intent = new Intent(this, ADActivity.class);
                    startActivity(intent);
                } else {
                    WebFileDownloader.downloadFile(productInfos.get(0).getProductPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * open sliding menu
     */
    public void openSlidingMenu() {
        slidingMenu.toggleMenu();
    }
    /**
     * close sliding menu
     */
    public void closeSlidingMenu() {
        slidingMenu.snapToContent();
    }

    /**
     * create Tab Indicators (with red point)
     */
    private View createTabIndicator(int index) {
        // Inflated without a parent. The TabHost attaches it when addTab runs.
        View view = inflater.inflate(R.layout.tab_item_view, null);

        try {
            tabTextView = (TextView) view.findViewById(R.id.textview);
            newPointView = (ImageView) view.findViewById(R.id.iv_newPoint);
            // tabItems.get(index) throws while tabItems is null or too short. The empty catch then
            // leaves the layout's default text instead of falling back to tabTitles.
            if (!TextUtils.isEmpty(tabItems.get(index).getContent())) {
                tabTextView.setText(tabItems.get(index).getContent());
            } else {
                tabTextView.setText(tabTitles[index]);
            }
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Shows the new-version point on the "mine" tab.
     *
     * @param index
     */
    private void updateNewPointVisibility(int index) {
        // Only index 4 can show the marker, and only when "has_new_version" is set; any other
        // index hides it.
        if (index == 4) {
            if (App.getPrefs().getBoolean("has_new_version")) {
                newPointView.setVisibility(View.VISIBLE);
            } else {
                newPointView.setVisibility(View.GONE);
            }
        } else {
            newPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the icons and texts of the tabs.
     */
    public void updateTabIcons() {
        try {

            SmartImageView imageView;
            TextView textView;

            // For the current tab, entry i supplies the icon URL, with the selected resource as
            // fallback, and cyan text. Every other tab uses entry i+5; for example, tab 2 reads
            // tabItems[7], with the unselected fallback and gray text. Labels always come from
            // entry i. Any exception stops the loop, so later tabs keep their old look.
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                textView = (TextView) tabHost.getTabWidget().getChildAt(i)
                        .findViewById(R.id.textview);
                imageView = (SmartImageView) tabHost.getTabWidget().getChildAt(i)
                        .findViewById(R.id.imageview);
                if (tabHost.getCurrentTab() == i) {
                    imageView.setImageUrl(tabItems.get(i).getDate(), selectedIcons[i]);
                    textView.setTextColor(getResources().getColor(R.color.text_cyan));
                    textView.setText(tabItems.get(i).getContent());
                } else {
                    imageView.setImageUrl(tabItems.get(i + 5).getDate(), unselectedIcons[i]);
                    textView.setTextColor(getResources().getColor(R.color.text_gray3));
                    textView.setText(tabItems.get(i).getContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the notice service every 20 minutes.
     */
    private void scheduleNoticeService() {
        // With RTC the trigger time is wall-clock milliseconds since the epoch, so 1,200,000 is
        // already past and the first alarm is due at once. After that the interval of 1,200,000 ms
        // is 20 minutes.
        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, NoticeService.class);
        // With the same service Intent, request code 0 and the same flags, a later call yields an
        // equal PendingIntent. setRepeating then replaces the earlier alarm rather than adding a
        // second one. API 31+ requires the mutability flag.
        noticePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC, 1200 * 1000, 1200 * 1000, noticePendingIntent);
    }

    /***
     * Loads the cached user info and the star level link.
     */
    public void loadUserInfo() {
        // A failure falls back to an empty PageParams only when nothing was loaded before. Any
        // failure other than a JSONException also shows its message.
        userInfoJson = CacheDao.getInstance().getJsonContent(App.getLoginState(), "USERINFO");
        // Read outside the try, so userInfoJson is set even when the parse below fails.
        try {
            userInfo = ResponseParser.parseUserAccount(userInfoJson);
        } catch (JSONException e) {
            if (userInfo == null) {
                userInfo = new PageParams();
            }
            e.printStackTrace();
        }catch (Exception e){
            if (userInfo == null) {
                userInfo = new PageParams();
            }
            Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Only a list with more than one item is scanned. When several items match, the last
        // matching item sets the five link fields.
        List<ItemInfo> items = ResponseParser.findItemsByTitleWithCornerImg(getMineJson(), topLinkType);

        if (items!=null && items.size()>1){
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getSubtitle().contains("xingjifuwu")){
                    starLevelUrl = items.get(i).getUrl();
                    starLevelId = items.get(i).getTitle();
                    myMobileUrl = items.get(i).getPrice();
                    myMobileId = items.get(i).getStock();
                    myMobileParam = items.get(i).getRemark();
                }
            }
        }
    }

    /**
     * Get the "caidan" json of the cached main resource.
     */
    private String getCaidanJson() {
        // A missing "caidan" key gives "", and a JSONException also returns "". loadTabItems
        // catches any other failure.
        String caidanJson = "";

        try {
            String caidan = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject caidanObject = new JSONObject(caidan);
            caidanJson = caidanObject.optString("caidan");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return caidanJson;
    }

    /**
     * The menu resource was downloaded again (GetJsonResourceBroadCastReciver): the tab bar,
     * sidebar and pages follow the new menu.
     */
    public void onResourceLoaded() {
        // The items are reloaded first, because updateTabIcons and the indicators read tabItems.
        loadTabItems();
        updateTabIcons();
        refreshSidebar();
        refreshFragments();
    }

    /**
     * Refreshes all tab pages.
     */
    public void refreshFragments() {
        // Calling onResume directly on each added fragment makes it reload from the new cache.
        // Fragments not yet added are skipped, and getItem returns the instance that
        // instantiateItem stored.
        HomeFragment homeFragment = (HomeFragment) tabsAdapter.getItem(0);
        if (homeFragment.isAdded()) homeFragment.onResume();
        ServiceFragment serviceFragment = (ServiceFragment) tabsAdapter.getItem(1);
        if (serviceFragment.isAdded()) serviceFragment.onResume();

        WebFragment shopWebFragment = (WebFragment) tabsAdapter.getItem(2);
        if (shopWebFragment.isAdded()) shopWebFragment.onResume();

        PreferentialFragment preferentialFragment = (PreferentialFragment) tabsAdapter.getItem(3);
        if (preferentialFragment.isAdded()) preferentialFragment.onResume();

        MyMobileFragment myMobileFragment = (MyMobileFragment) tabsAdapter.getItem(4);
        if (myMobileFragment.isAdded()) myMobileFragment.onResume();
    }

    /**
     * Handles the page: Preferential.
     */
    @SuppressWarnings("unchecked")
    private void loadPreferentialNav() {
        try {
            // Nothing happens when logged out. When logged in, the titles of "youhui" items whose
            // author equals "new" (case ignored) are joined with commas and sent with the cached
            // MAINRESOURCE version as request "1309".
            if (App.isLoggedIn()) {

                final List<String> navIdsList = new ArrayList<String>();

                String preferentialJson = "";
                try {
                    String preferentia = CacheDao.getInstance()
                            .getJsonContent(App.getLoginState(), "MAINRESOURCE");
                    JSONObject preferentiaObject = new JSONObject(preferentia);
                    preferentialJson = preferentiaObject.optString("youhui");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Rows that are null are skipped by the inner loop's condition.
                ItemMatrix sourceItems = ResponseParser.parseGroupedItems(preferentialJson);
                for (int i = 0; i < sourceItems.getRows().size(); i++) {
                    for (int j = 0; sourceItems.getRows().get(i) != null
                            && j < sourceItems.getRows().get(i).size(); j++) {
                        if (!TextUtils.isEmpty(sourceItems.getRows().get(i).get(j).getAuthor())) {
                            if (sourceItems.getRows().get(i).get(j).getAuthor()
                                    .equalsIgnoreCase("new")) {
                                navIdsList.add(sourceItems.getRows().get(i).get(j).getTitle());
                            }
                        }
                    }
                }

                // For example, titles "12" and "15" build "12,15,", and the trailing comma is then
                // removed. An empty list, or a string of length 1 such as ",", becomes "".
                String navIdsStr = "";
                Iterator<String> it = navIdsList.iterator();
                while (it.hasNext()) {
                    navIdsStr += it.next() + ",";
                }
                // drop the trailing comma
                if (navIdsStr.length() > 1 && navIdsStr.lastIndexOf(",") == navIdsStr.length() - 1) {
                    navIdsStr = navIdsStr.substring(0, navIdsStr.length() - 1);
                } else {
                    navIdsStr = "";
                }

                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("navVer", CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE"));
                    dataObj.put("navIds", navIdsStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SignedRequest request = new SignedRequest("1309", dataObj.toString());
                // The callback clears and refills navIdsList, which is final so the anonymous
                // class can capture it.
                new ApiClient(MainActivity.this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(result)) {
                            // An empty reply becomes "", which makes the JSONObject constructor
                            // throw; that exception is caught below.
                            result = "";
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing statusCode defaults to 999, so the reply is treated as
                            // unsuccessful.
                            int statusCode = jsonObject.optInt("statusCode", 999);
                            if (statusCode == 0) {
                                JSONObject jsonObject2 = jsonObject.optJSONObject("response");
                                String responseNavIds = jsonObject2.optString("navIds");
                                navIdsList.clear();
                                if (!TextUtils.isEmpty(responseNavIds)) {
                                    // For example, "3,9" becomes two ids, which sets
                                    // "is_preferential_showpointer" to true; an empty navIds
                                    // string leaves the list empty and sets the flag to false.
                                    String[] navIds = responseNavIds.split(",");
                                    if (navIds == null) {
                                        navIds = new String[]{};
                                    }
                                    for (String navId : navIds) {
                                        navIdsList.add(navId);
                                    }
                                }
                                if (navIdsList.size() > 0) {
                                    App.getPrefs().putBoolean("is_preferential_showpointer", true);
                                } else {
                                    App.getPrefs().putBoolean("is_preferential_showpointer", false);
                                }
                                // The tab bar is redrawn once the flag is stored.
                                updateTabIcons();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }).sendRequest(request, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK results for request code 1001 are passed on to the WebFragment at
            // index 2.
            if (requestCode == this.requestCode) {
                if (resultCode == RESULT_OK) {
                    // Exceptions here, including a failed cast of getItem(2), are caught and
                    // logged.
                    fragmentManager = activity.getSupportFragmentManager();
                    ((WebFragment) tabsAdapter.getItem(2)).onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get Tab HEIGHT.
     */
    public int getTabWidgetHeight() {
        // Returns the height measured in the last layout pass, so it is 0 before the first
        // measure; it also returns 0 while tabHost is null.
        if (tabHost != null) {
            return tabHost.getTabWidget().getMeasuredHeight();
        } else {
            return 0;
        }
    }
    private class ClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // The tracking call below runs whether or not the user is logged in.
                case R.id.tv_cancel_login://cancel the account.
                    if (App.isLoggedIn()) {
                        UserSession.showConfirmDialog(activity,
                                "\u786e\u5b9a\u8981\u6ce8\u9500\u5417?", new UserSession.ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                    }
                    CalnenixTracker.trackClickDetailed(activity, "activities",
                            "\u9996\u9875", "\u6ce8\u9500\u767b\u5f55", "", "");
                    break;
                case R.id.ll_nologin:
                    startActivity(new Intent(activity, LoginActivity.class));
                    CalnenixTracker.trackEvent(activity, "login",
                            "DL", "\u670d\u52a1\u5bc6\u7801\u767b\u5f55", "20", "");
                    break;
                case R.id.ll_infodata:
                    // Acts only while logged in and after loadUserInfo has found a star-level URL.
                    if (App.isLoggedIn() && !TextUtils.isEmpty(starLevelUrl)) {
                        ActivityRouter.routeUrlFromMain(activity, starLevelUrl, "\u661f\u7ea7\u67e5\u8be2",
                                starLevelId, "\u6211\u7684\u79fb\u52a8", myMobileUrl, myMobileId,
                                myMobileParam);
                    }
                    break;
                case R.id.ll_haslogin:
                    break;
            }
        }
    }

    /**
     * Keeps the TabHost and the ViewPager in sync: a tab change moves the pager, and a page swipe
     * selects the tab. The constructor registers the adapter and both listeners, so each new
     * instance takes over from the one built before it.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
            TabHost.OnTabChangeListener {

        private final Context context;
        private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();
        private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private final TabHost tabHost;
        private final ViewPager viewPager;

        public TabsAdapter(FragmentActivity fragmentActivity, TabHost tabHost,
                           ViewPager viewPager) {
            super(fragmentActivity.getSupportFragmentManager());
            this.context = fragmentActivity;
            this.tabHost = tabHost;
            this.viewPager = viewPager;
            this.tabHost.setOnTabChangedListener(this);
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle arguments) {
            // The TabHost requires content for every tab. A zero-size view satisfies it, while the
            // pager shows the real fragment.
            tabSpec.setContent(new DummyContentFactory(this.context));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, cls, arguments);
            // Each fragment is created as soon as its tab is added, so getItem can return it
            // before the pager has shown that page.
            fragments.add(Fragment.instantiate(this.context, info.contentClass.getName(),
                    info.arguments));
            this.tabInfos.add(info);
            this.tabHost.addTab(tabSpec);
            // Tells the pager that getCount has grown.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.tabInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the added tabs returns null.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may reuse a fragment already held by the FragmentManager; keep that one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the list entry keeps getItem in line with the fragment the pager actually
            // shows, which refreshFragments relies on for its isAdded checks.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void onTabChanged(String tabId) {

            try {
                // The pager follows the tab without animation. Then the icons are restyled, the
                // menu is closed and the click is tracked with the default title, and any
                // exception is ignored.
                int position = this.tabHost.getCurrentTab();
                this.viewPager.setCurrentItem(position, false);
                updateTabIcons();
                closeSlidingMenu();
                CalnenixTracker.trackClick(MainActivity.this, "main", tabTitles[position]);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            TabWidget widget = this.tabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.tabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Holds the tag, fragment class and arguments for one tab, in the same order as the
         * fragment list.
         */
        private final class TabInfo {
            private final String tag;
            private final Class<?> contentClass;
            private final Bundle arguments;

            TabInfo(String tag, Class<?> contentClass, Bundle arguments) {
                this.tag = tag;
                this.contentClass = contentClass;
                this.arguments = arguments;
            }
        }

        /**
         * Supplies the empty placeholder views that addTab gives the TabHost as tab content.
         */
        private class DummyContentFactory implements TabHost.TabContentFactory {

            private final Context context;

            public DummyContentFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(this.context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }
    }
}
