/*
 * Shows a telecom user's account tab: star rating, balance, remaining and used data and voice as
 * text and dial gauges, a slogan bar, and modules built from server-defined groups. Two cache
 * entries feed it. The MAINRESOURCE entry gives the home sections, tap targets and avatar items,
 * and the USERINFO entry gives the bill figures. updateView runs on resume and posts message 2003
 * to the inner Handler, which reloads the USERINFO cache and then chains 10 to draw stars and 3001
 * to set the gauges. Pull-to-refresh posts 1002, which requests fresh user info, saves it to the
 * cache on success and then posts 2003 again. The steps share state through fields such as
 * userBill, stage, homeData and the link-target strings, and views must be bound in onCreateView
 * before most of them act.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.MyMobileGridAdapter;
import com.melrolix.gxmobile.adapter.MyMobileListAdapter;
import com.melrolix.gxmobile.adapter.MyMobileTemplateGridAdapter;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.PushMessageDao;
import com.melrolix.gxmobile.entity.ContainerData;
import com.melrolix.gxmobile.entity.GroupData;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.PageParams;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.TextSpanHelper;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.FunctionPopup;
import com.melrolix.gxmobile.view.InstrumentView;
import com.melrolix.gxmobile.view.MeasureGridView;
import com.melrolix.gxmobile.view.NLPullRefreshView;
import com.melrolix.gxmobile.view.ObservableScrollView;
import com.melrolix.gxmobile.view.UserInstrumentView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMobileFragment extends Fragment {

    private final String tag = "MyMobileFragment";
    /**
     * Raw USERINFO cache text from the last load; set back to "" when the cache is empty, so later
     * emptiness checks and the parser always see a string.
     */
    private String userInfoJson = "";
    /**
     * Counts consecutive empty USERINFO reads and is set to 99 after a non-empty one. renderStars
     * draws only at 99, and the delayed 1001 retry reloads only while the count is below 5.
     */
    private int stage = 0;
    private TextView sloganView;
    private TextView phoneNumView;
    private TextView wdxjInfoView;
    private LinearLayout starsLayout;
    private LinearLayout liuliangLayout;
    private LinearLayout huafeiLayout;
    private LinearLayout yuyinLayout;
    private TextView liuliangText;
    private TextView huafeiText;
    private TextView yuyinText;
    private TextView sloganTextView;
    private RelativeLayout sloganLayout;
    /**
     * Slogan routing target copied from the first home item by updateSloganBar and passed to the
     * router when the slogan bar is tapped.
     */
    private String sloganUrl;
    private String sloganText;
    private String sloganId;
    private String sloganTitle;
    private String sloganExtra1;
    private String sloganExtra2;
    private ImageView settingIcon;
    private Button loginButton;
    private LinearLayout moduleContainer;
    private MainActivity activity;
    private ImageView loginHintIcon1, loginHintIcon2, loginHintIcon3, loginHintIcon4;
    private SmartImageView avatarView;
    /**
     * Each five-string group here and below is one tap target filled by applyHomeLinks: the link's
     * url, title, price as id, stock and remark. A tap routes only when that group's url is
     * non-empty and the user is logged in.
     */
    private String balanceUrl, balanceTitle, balanceId,
            balanceExtra1, balanceExtra2;

    private String leftFlowUrl, leftFlowTitle, leftFlowId,
            leftFlowExtra1, leftFlowExtra2;

    private String leftVoiceUrl, leftVoiceTitle, leftVoiceId,
            leftVoiceExtra1, leftVoiceExtra2;

    private String usedFlowUrl, usedFlowTitle, usedFlowId,
            usedFlowExtra1, usedFlowExtra2;

    private String usedVoiceUrl, usedVoiceTitle, usedVoiceId,
            usedVoiceExtra1, usedVoiceExtra2;

    private String callFeeUrl, callFeeTitle, callFeeId,
            callFeeExtra1, callFeeExtra2;

    private String starLevelUrl, starLevelTitle, starLevelId, starLevelExtra1, starLevelExtra2;

    /**
     * Parsed USERINFO bill data. renderStars, the 3001 gauge step and the image-grid adapter read
     * it, so it must be set by loadCachedUserInfo before those run.
     */
    private PageParams userBill;

    private LinearLayout callsLayout;
    private LinearLayout usedFlowLayout;
    private LinearLayout usedVoiceLayout;
    private ImageButton arrowButton;
    private RelativeLayout infoLayout;
    private UserInstrumentView callGauge;
    private UserInstrumentView usedVoiceGauge;
    private TextView callsText;
    private TextView usedFlowText;
    private TextView usedVoiceText;
    private InstrumentView liuliangGauge;
    private InstrumentView yuyinGauge;
    private TextView usedCheckButton;
    private TextView surplusButton;
    private LinearLayout usedModule;
    private LinearLayout surplusModule;
    /**
     * Becomes true once onCreateView has bound every view; updateUnreadBadge and the section
     * rebuild in updateView return early until then.
     */
    private boolean viewCreated = false;
    private boolean visibleHint = false;
    /**
     * Home sections parsed from the MAINRESOURCE entry; updateSloganBar reads its items and
     * renderModules reads its groups.
     */
    private ContainerData homeData;
    /**
     * Items passed to the avatar popup, filled by loadAvatar.
     */
    private List<ItemInfo> woDeItems;
    private NLPullRefreshView refreshView;
    /**
     * Number of refresh requests made in the current attempt run, capped at 3 by message 1002 and
     * reset to 0 on success or after the cap is reached.
     */
    private int refreshRetryCount = 0;
    /**
     * Set when a refresh request starts; the network callbacks call finishRefresh on the pull view
     * only when it is true.
     */
    private boolean refreshing = false;
    /**
     * Set in onStop; onActivityCreated registers listeners only while it is false.
     */
    private boolean stopped = false;
    private TextView unreadBadge;
    private ObservableScrollView scrollView;
    /**
     * Login state seen at the last section rebuild; updateView rebuilds only when the current
     * state differs from it.
     */
    private String lastAccount = "";

    @Override
    public void onAttach(Activity activity) {
        // The cast makes this fragment usable only inside MainActivity; attaching it to any other
        // activity throws ClassCastException.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a stop, a new onActivityCreated skips registration. The views come from the cached
        // rootView, so the listeners set on the first pass stay on those same objects.
        if (!stopped) {
            // One shared listener serves every tappable view and tells them apart by view id.
            ClickHandler handler = new ClickHandler();
            sloganLayout.setOnClickListener(handler);
            loginButton.setOnClickListener(handler);
            liuliangLayout.setOnClickListener(handler);
            huafeiLayout.setOnClickListener(handler);
            yuyinLayout.setOnClickListener(handler);
            infoLayout.setOnClickListener(handler);
            arrowButton.setOnClickListener(handler);
            settingIcon.setOnClickListener(handler);
            usedCheckButton.setOnClickListener(handler);
            surplusButton.setOnClickListener(handler);
            callsLayout.setOnClickListener(handler);
            usedFlowLayout.setOnClickListener(handler);
            usedVoiceLayout.setOnClickListener(handler);
            avatarView.setOnClickListener(handler);

            refreshView.setRefreshListener(new NLPullRefreshView.RefreshListener() {
                @Override
                public void onPullThreshold() {
                }

                @Override
                public void onRefresh(NLPullRefreshView refreshView) {
                    CalnenixTracker.trackClickDetailed(activity, "activities", "首页", "下拉刷新", "", "");
                    // A pull starts a request only when no attempt run is in progress. Otherwise
                    // the spinner is closed at once, so a pull during retries never starts a
                    // parallel request.
                    if (refreshRetryCount == 0) {
                        MyMobileFragment.this.handler.sendEmptyMessage(1002);
                    } else {
                        MyMobileFragment.this.refreshView.finishRefresh();
                    }
                }

                @Override
                public void onRefreshFinished() {
                }
            });
        }
    }

    /**
     * Root view kept across view re-creation so the layout is inflated and its views are looked up
     * only once.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // On re-creation the cached root is detached from its old parent first, because a view can
        // have only one parent and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            view = rootView;
        } else {
            // First creation: inflate without attaching, since the fragment manager attaches the
            // returned view itself, then bind every field the rest of the class uses.
            view = inflater.inflate(R.layout.activity_mymobile,
                    container, false);
            sloganView = (TextView) view.findViewById(R.id.tv_slogan);
            phoneNumView = (TextView) view.findViewById(R.id.tv_phonenum);
            wdxjInfoView = (TextView) view.findViewById(R.id.tv_wdxjxx);
            starsLayout = (LinearLayout) view.findViewById(R.id.ll_wdxj);
            liuliangLayout = (LinearLayout) view.findViewById(R.id.ll_myshengyuliuliang);
            huafeiLayout = (LinearLayout) view.findViewById(R.id.ll_myhuafeiyue);
            yuyinLayout = (LinearLayout) view.findViewById(R.id.ll_myshengyuyuyin);
            liuliangText = (TextView) view.findViewById(R.id.tv_my_shengyuliuliang);
            huafeiText = (TextView) view.findViewById(R.id.tv_my_huafeuyue);
            yuyinText = (TextView) view.findViewById(R.id.tv_my_shengyuyuyin);
            sloganTextView = (TextView) view.findViewById(R.id.tv_yijuhua);
            sloganLayout = (RelativeLayout) view.findViewById(R.id.layout_yijuhua);
            settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
            loginButton = (Button) view.findViewById(R.id.bt_login);
            arrowButton = (ImageButton) view.findViewById(R.id.my_right_array);
            callsLayout = (LinearLayout) view.findViewById(R.id.ll_mycalls);
            callsText = (TextView) view.findViewById(R.id.tv_my_calls);
            usedFlowLayout = (LinearLayout) view.findViewById(R.id.ll_myused_flow);
            usedFlowText = (TextView) view.findViewById(R.id.tv_myused_flow);
            callGauge = (UserInstrumentView) view.findViewById(R.id.my_calls_yuan);
            usedVoiceLayout = (LinearLayout) view.findViewById(R.id.ll_myusedvoice);
            moduleContainer = (LinearLayout) view.findViewById(R.id.layout_rootview);
            usedVoiceText = (TextView) view.findViewById(R.id.tv_my_usedvoic);
            usedVoiceGauge = (UserInstrumentView) view.findViewById(R.id.my_usedvoic_yuan);
            liuliangGauge = (InstrumentView) view.findViewById(R.id.my_liuliang_yuan);
            yuyinGauge = (InstrumentView) view.findViewById(R.id.my_yuyin_yuan);
            usedCheckButton = (TextView) view.findViewById(R.id.btn_check_used);
            surplusButton = (TextView) view.findViewById(R.id.btn_check_surplus);
            usedModule = (LinearLayout) view.findViewById(R.id.layout_hasused_module);
            surplusModule = (LinearLayout) view.findViewById(R.id.layout_surplus_module);
            infoLayout = (RelativeLayout) view.findViewById(R.id.ll_infodata);
            avatarView = (SmartImageView) view.findViewById(R.id.header_right);
            loginHintIcon1 = (ImageView) view.findViewById(R.id.iv_yuan_nologin_1);
            loginHintIcon2 = (ImageView) view.findViewById(R.id.iv_yuan_nologin_2);
            loginHintIcon3 = (ImageView) view.findViewById(R.id.iv_yuan_nologin_3);
            loginHintIcon4 = (ImageView) view.findViewById(R.id.iv_yuan_nologin_4);
            refreshView = (NLPullRefreshView) view.findViewById(R.id.refresh_root);
            unreadBadge = (TextView) view.findViewById(R.id.home_top_userinfo_dotnum);
            scrollView = (ObservableScrollView) view.findViewById(R.id.home_scrollview);
            // Marked only after every lookup has finished, so methods gated on this flag never see
            // unbound view fields.
            viewCreated = true;
            rootView = view;
        }
        return view;
    }

    @Override
    public void onResume() {
        Log.i("updateFragment", "onResume");
        // Badge and account data are refreshed on every resume, so the tab reflects a login or
        // logout done in another screen.
        updateUnreadBadge();
        updateView();
        super.onResume();
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The flag mirrors the hint from the superclass after each change.
        if (getUserVisibleHint()) {
            visibleHint = true;
        } else {
            visibleHint = false;
        }
    }

    private void updateUnreadBadge() {
        // Returns until the badge view is bound. The count is taken for the current login-state
        // string.
        if (!viewCreated) return;
        int unread = PushMessageDao.getInstance()
                .countUnreadByUser(App.getLoginState());
        // For 3 unread messages the badge shows "3"; zero or fewer hides the badge.
        if (unread > 0) {
            unreadBadge.setVisibility(View.VISIBLE);
            unreadBadge.setText("" + unread);
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    private void renderModules() {
        try {
            // Cleared first so repeated rendering does not stack duplicate modules.
            moduleContainer.removeAllViews();

            // Group code "3" builds an image grid, "4" a two-row grid and "5" a list; other codes
            // are skipped. Any exception, such as null groups or a null code, stops rendering
            // silently and keeps the modules already added.
            for (GroupData group : homeData.getGroups()) {
                if (group.getGroupUrl().equals("3")) {
                    View imageGrid = buildImageGridView(group);
                    moduleContainer.addView(imageGrid);
                } else if (group.getGroupUrl().equals("4")) {
                    View twoRow = buildTwoRowView(group);
                    moduleContainer.addView(twoRow);
                } else if (group.getGroupUrl().equals("5")) {
                    View list = buildListView(group);
                    moduleContainer.addView(list);
                }
            }
        } catch (Exception e) {
        }
    }

    private void renderStars() {
        try {
            // Stars and bill texts are drawn only after a non-empty USERINFO load has set stage to
            // 99.
            if (stage != 99) return;

            starsLayout.removeAllViews();
            // Cleared here so the text is empty while the stars are rebuilt; it is set again
            // below.
            liuliangText.setText("");

            // Below 5 the value is a rating: 3 draws 3 selected and 2 unselected icons. 5, 7 and 8
            // each draw five icons of one drawable (star_y, star_g, star_z). Any other value, such
            // as 6, draws no icons, but the texts below are still set.
            if (userBill.getPageSize() < 5) {
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.setMargins(2, 0, 2, 0);
                    // Converts 22 dp to pixels with rounding and overrides the initial 15 by 15
                    // size. At density 2.0: 22 * 2.0 + 0.5 = 44.5, truncated to 44 px.
                    int dp = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                    params.height = params.width = dp;
                    star.setLayoutParams(params);
                    star.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (i < userBill.getPageSize()) {
                        star.setImageResource(R.drawable.icon_wdxj_selected);
                        starsLayout.addView(star);
                    } else {
                        star.setImageResource(R.drawable.icon_wdxj_unselected);
                        starsLayout.addView(star);
                    }
                }
            } else if (userBill.getPageSize() == 5) {
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.setMargins(2, 0, 2, 0);
                    int dp = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                    params.height = params.width = dp;
                    star.setLayoutParams(params);
                    star.setScaleType(ImageView.ScaleType.FIT_XY);
                    star.setImageResource(R.drawable.star_y);
                    starsLayout.addView(star);
                }
            } else if (userBill.getPageSize() == 7) {
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.setMargins(2, 0, 2, 0);
                    int dp = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                    params.height = params.width = dp;
                    star.setLayoutParams(params);
                    star.setScaleType(ImageView.ScaleType.FIT_XY);
                    star.setImageResource(R.drawable.star_g);
                    starsLayout.addView(star);
                }
            } else if (userBill.getPageSize() == 8) {
                for (int i = 0; i < 5; i++) {
                    ImageView star = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.setMargins(2, 0, 2, 0);
                    int dp = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
                    params.height = params.width = dp;
                    star.setLayoutParams(params);
                    star.setScaleType(ImageView.ScaleType.FIT_XY);
                    star.setImageResource(R.drawable.star_z);
                    starsLayout.addView(star);
                }
            }

            // Each text field shows "--" when its source field is empty. The rating text is set
            // without that fallback.
            wdxjInfoView.setText(userBill.getPageToken());
            huafeiText.setText((TextUtils.isEmpty(userBill.getPageNote())) ? "--" : userBill.getPageNote());
            yuyinText.setText((TextUtils.isEmpty(userBill.getPageUrl())) ? "--" : userBill.getPageUrl());
            // The helper takes the target view as well as the string and returns the text with a
            // line break inserted.
            liuliangText.setText((TextUtils.isEmpty(userBill.getPageDesc())) ? "--" : TextSpanHelper.insertLineBreak(userBill.getPageDesc(), liuliangText));
            callsText.setText((TextUtils.isEmpty(userBill.getPageFooter())) ? "--" : userBill.getPageFooter());
            usedFlowText.setText((TextUtils.isEmpty(userBill.getPageImage())) ? "--" : TextSpanHelper.insertLineBreak(userBill.getPageImage(), usedFlowText));
            usedVoiceText.setText((TextUtils.isEmpty(userBill.getPageSubtitle())) ? "--" : userBill.getPageSubtitle());
            // The gauges are set through the Handler as a separate step after the texts.
            handler.sendEmptyMessage(3001);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the module for group code "3". The title text comes from groupImage, its color from
     * groupDesc via parseRgba, and the icon URL from groupTitle with a default drawable. Unlike
     * the other builders, the adapter also gets userBill.
     */
    private View buildImageGridView(GroupData group) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the layout's own root parameters are dropped; the
        // full-width, wrap-height parameters are set explicitly on the view.
        View view = inflater.inflate(R.layout.gridview_layout, null);
        view.setLayoutParams(params);

        MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.measuregridview_1);
        TextView titleView = (TextView) view.findViewById(R.id.tv_mymobile_smartTitle);
        SmartImageView iconImage = (SmartImageView) view.findViewById(R.id.siv_icon);

        titleView.setText(group.getGroupImage() + "");
        titleView.setTextColor(ColorUtil.parseRgba(group.getGroupDesc()));
        iconImage.setImageUrl(group.getGroupTitle(), R.drawable.icon_default);
        gridView.setAdapter(new MyMobileGridAdapter(activity, group.getGroupItems(),userBill));

        return view;
    }

    /**
     * Builds the module for group code "5": a list-style grid of the group's items with no title
     * row.
     */
    private View buildListView(GroupData group) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.mymobile_list_layout, null);

        MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(new MyMobileListAdapter(activity, group.getGroupItems()));
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Builds the module for group code "4": a title row styled like the image grid's, over a
     * two-row grid of the group's items.
     */
    private View buildTwoRowView(GroupData group) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.mymobile_gridviw_two_row_layout, null);

        TextView titleView = (TextView) view.findViewById(R.id.tv_mymobile_smartTitle);
        titleView.setText(group.getGroupImage() + "");
        titleView.setTextColor(ColorUtil.parseRgba(group.getGroupDesc()));

        MyMobileTemplateGridAdapter adapter = new MyMobileTemplateGridAdapter(
                activity, group.getGroupItems());
        MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        view.setLayoutParams(params);
        return view;
    }

    /**
     * Shows the slogan bar only when the user is logged in, the home data has at least one item
     * and the first item's subtitle is non-empty. It also stores that item's fields for the slogan
     * tap.
     */
    private void updateSloganBar() {
        try {
            if (App.isLoggedIn() && homeData.getItems() != null && homeData.getItems().size() >= 1) {
                // A null subtitle throws here and is caught, leaving the bar's visibility as it
                // was.
                if (!homeData.getItems().get(0).getSubtitle().equals("")) {
                    sloganUrl = homeData.getItems().get(0).getUrl();
                    sloganTitle = homeData.getItems().get(0).getTitle();
                    sloganText = homeData.getItems().get(0).getSubtitle();
                    sloganId = homeData.getItems().get(0).getPrice();
                    sloganExtra1 = homeData.getItems().get(0).getStock();
                    sloganExtra2 = homeData.getItems().get(0).getRemark();
                    sloganTextView.setText(sloganText);
                    sloganLayout.setVisibility(View.VISIBLE);
                } else {
                    sloganLayout.setVisibility(View.GONE);
                }
            } else {
                sloganLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "wode_501" string from the MAINRESOURCE cache entry for the current login state,
     * or "" if the cached text is not valid JSON or lacks that key.
     */
    private String getMainResource() {
        String json = "";
        try {
            String jsonContent = CacheDao.getInstance()
                    .getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject object = new JSONObject(jsonContent);
            json = object.optString("wode_501");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Dispatches taps by view id. Any exception raised while handling a tap is printed and
     * swallowed, so a failed tap leaves the screen unchanged.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            try {
                switch (v.getId()) {
                    case R.id.header_right:
                        // The avatar opens a function popup over the avatar view built from
                        // woDeItems. Only the pre-share callback does any work.
                        new FunctionPopup(activity, woDeItems, "", "SHARE_TYPE_WODE", false, "我的", avatarView, new FunctionPopup.FunctionCallback() {
                            @Override
                            public void onOpenUrl(String url) {
                            }

                            @Override
                            public void onDismissed() {
                            }

                            @Override
                            public void onBeforeShare() {
                                // Before sharing, a shot of the whole scroll view is saved into
                                // the popup's two cached bitmaps.
                                StatusBarUtil.saveScrollViewShot(scrollView, FunctionPopup.cachedBitmap, FunctionPopup.cachedBitmapAlt);
                            }
                        });
                        break;
                    case R.id.bt_login:
                        intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        CalnenixTracker.trackEvent(activity, "login", "DL", "服务密码登录", "20", "");
                        break;
                    case R.id.ll_infodata:
                        // The info area and the arrow button route to the same star-level target
                        // under the same conditions.
                        if (App.isLoggedIn() && !TextUtils.isEmpty(starLevelUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,starLevelUrl,"星级查询",
                                    starLevelTitle,
                                    "我的移动",
                                    starLevelId,
                                    starLevelExtra1,
                                    starLevelExtra2);
                        }
                        break;
                    case R.id.my_right_array:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(starLevelUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,starLevelUrl,"星级查询",
                                    starLevelTitle,
                                    "我的移动",
                                    starLevelId,
                                    starLevelExtra1,
                                    starLevelExtra2);
                        }
                        break;
                    case R.id.iv_setting:
                        intent = new Intent(activity, MySettingActivity.class);
                        startActivity(intent);
                        CalnenixTracker.trackClickDetailed(activity, "activities",
                                "我的移动","我的设置","","");
                        break;
                    case R.id.btn_check_used:
                        // The two toggle buttons each show one of the used and surplus modules and
                        // hide the other, so exactly one is visible after either tap.
                        surplusModule.setVisibility(View.GONE);
                        usedModule.setVisibility(View.VISIBLE);
                        CalnenixTracker.trackClickDetailed(activity, "activities",
                                "我的移动","查看已用","","");
                        break;
                    case R.id.ll_myhuafeiyue:
                        // Each data tile routes only when logged in and its url from
                        // applyHomeLinks is non-empty; otherwise the tap does nothing.
                        if (App.isLoggedIn() && !TextUtils.isEmpty(balanceUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,balanceUrl,"话费余额",
                                    balanceTitle,
                                    "我的移动",
                                    balanceId,
                                    balanceExtra1,
                                    balanceExtra2);
                        }
                        break;

                    case R.id.ll_myshengyuliuliang:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(leftFlowUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,leftFlowUrl,"剩余流量",
                                    leftFlowTitle,
                                    "我的移动",
                                    leftFlowId,
                                    leftFlowExtra1,
                                    leftFlowExtra2);
                        }
                        break;
                    case R.id.ll_myshengyuyuyin:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(leftVoiceUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,leftVoiceUrl,"剩余语音",
                                    leftVoiceTitle,
                                    "我的移动",
                                    leftVoiceId,
                                    leftVoiceExtra1,
                                    leftVoiceExtra2);
                        }
                        break;
                    case R.id.btn_check_surplus:
                        surplusModule.setVisibility(View.VISIBLE);
                        usedModule.setVisibility(View.GONE);
                        CalnenixTracker.trackClickDetailed(activity, "activities",
                                "我的移动","查看剩余","","");
                        break;
                    case R.id.ll_mycalls:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(callFeeUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,callFeeUrl,"实时话费",
                                    callFeeTitle,
                                    "我的移动",
                                    callFeeId,
                                    callFeeExtra1,
                                    callFeeExtra2);
                        }
                        break;
                    case R.id.ll_myused_flow:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(usedFlowUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,usedFlowUrl,"已用流量",
                                    usedFlowTitle,
                                    "我的移动",
                                    usedFlowId,
                                    usedFlowExtra1,
                                    usedFlowExtra2);
                        }
                        break;
                    case R.id.ll_myusedvoice:
                        if (App.isLoggedIn() && !TextUtils.isEmpty(usedVoiceUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,usedVoiceUrl,"已用语音",
                                    usedVoiceTitle,
                                    "我的移动",
                                    usedVoiceId,
                                    usedVoiceExtra1,
                                    usedVoiceExtra2);
                        }
                        break;
                    case R.id.layout_yijuhua:
                        // The slogan target is filled by updateSloganBar, not by applyHomeLinks.
                        if (App.isLoggedIn() && !TextUtils.isEmpty(sloganUrl)) {
                            ActivityRouter.routeUrlFromMain(activity,sloganUrl,"一句话营销",
                                    sloganTitle,
                                    "我的移动",
                                    sloganId,
                                    sloganExtra1,
                                    sloganExtra2);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs every step on the looper of the thread that creates the fragment. Codes: 10 draws stars
     * and then falls into 1001; 1001 retries the cache load; 1002 starts a limited refresh
     * attempt; 2003 reloads the cache; 3001 sets the gauges.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 10:
                        renderStars();
                        // falls through to the cached user info retry check
                    case 1001:
                        // Stops the cache retry loop once five empty reads have been counted or a
                        // successful load has set stage to 99.
                        if (stage < 5) {
                            loadCachedUserInfo();
                        }
                        break;
                    case 1002:
                        // Trace of a run of failures: the requests raise the count to 1, 2 and 3,
                        // and each onFailure posts 1002 again. The fourth 1002 sees 3, resets the
                        // count and shows the failure toast, so at most three requests are made
                        // per run.
                        if (refreshRetryCount < 3) {
                            refreshing = true;
                            refreshRetryCount++;
                            requestUserInfo();
                        } else {
                            refreshRetryCount = 0;
                            Toast.makeText(activity, "刷新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2003:
                        // The load posts 10 itself on success. Posting 10 here as well draws the
                        // stars and texts from whatever userBill holds.
                        loadCachedUserInfo();
                        handler.sendEmptyMessage(10);
                        CalnenixTracker.trackClickDetailed(activity, "activities",
                                "我的移动","CB_HFCX","","");
                        CalnenixTracker.trackClickDetailed(activity, "activities",
                                "我的移动","话费余额剩余流量剩余语音","","");
                        break;
                    case 3001:
                        try {
                            // Each ratio string is parsed as a double, multiplied by 193 and
                            // truncated: "0.5" gives 96. A parse failure skips every gauge after
                            // it without a message, so a bad first value leaves all four gauges
                            // unchanged.
                            int monthLiuLiangNum = (int) (Double.parseDouble(userBill.getPageKeyword()) * 193);
                            int monthYuYinNum = (int) (Double.parseDouble(userBill.getPageCategory()) * 193);
                            liuliangGauge.setAngle(monthLiuLiangNum, liuliangGauge);
                            yuyinGauge.setAngle(monthYuYinNum, yuyinGauge);
                            int calls_yuan = (int) (Double.parseDouble(userBill.getPageExtra()) * 193);
                            int used_voic_number = (int) (Double.parseDouble(userBill.getPageSource()) * 193);
                            callGauge.setAngle(calls_yuan, callGauge);
                            usedVoiceGauge.setAngle(used_voic_number, usedVoiceGauge);
                        } catch (Exception e) {
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every message, handled or not, also goes to the base handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Sends request 13010 and handles the reply in callbacks. Success with statusCode "0" updates
     * the cache and the screen, any other status only shows a toast, and a failure feeds the retry
     * loop through 1002.
     */
    private void requestUserInfo() {
        try {
            // The cached user info is replaced only when a response with statusCode "0" arrives.
            // Until then, later cache reads keep the earlier data.
            SignedRequest request = new SignedRequest("13010", "");
            ApiClient client = new ApiClient(activity, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.i("13010", "13010result--:" + response);
                    // Any reply, whatever its status, ends the attempt run so the next pull can
                    // start a new one.
                    refreshRetryCount = 0;
                    if (refreshing) {
                        refreshView.finishRefresh();
                    }
                    // An empty reply closes the spinner but changes nothing else and shows no
                    // message.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String statusCode = obj.optString("statusCode");
                            if (statusCode.equals("0")) {
                                String mainResource = obj.optString("response");
                                // Stored under the current login state, so the 2003 reload reads
                                // this same entry.
                                CacheDao.getInstance().saveCache(App.getLoginState(), "USERINFO", "0", mainResource);
                                Toast.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
                                // 2003 reloads the freshly saved cache into this fragment. The
                                // activity then refreshes all its tab pages as well.
                                handler.sendEmptyMessage(2003);
                                activity.refreshFragments();
                            } else {
                                // A non-zero status shows the server's resultMsg, or the default
                                // failure text when that is empty.
                                String resultMsg = obj.optString("resultMsg");
                                Toast.makeText(activity, TextUtils.isEmpty(resultMsg) ? "刷新失败，请稍后重试" : resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String response) {
                    if (refreshing) {
                        refreshView.finishRefresh();
                    }
                    // A failure does not count toward success; 1002 either makes the next attempt
                    // or ends the run after three.
                    handler.sendEmptyMessage(1002);
                }
            });

            client.sendRequest(request, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads USERINFO for the current login state, parses it into userBill and either schedules
     * another read or starts drawing, depending on whether the text was empty.
     */
    private void loadCachedUserInfo() {
        try {
            userInfoJson = CacheDao.getInstance()
                    .getJsonContent(App.getLoginState(), "USERINFO");
            // An empty cache blanks the stars and every bill text to the "-  -" placeholder before
            // parsing.
            if (TextUtils.isEmpty(userInfoJson)) {
                userInfoJson = "";
                starsLayout.removeAllViews();
                huafeiText.setText("-  -");
                yuyinText.setText("-  -");
                liuliangText.setText("-  -");
                callsText.setText("-  -");
                usedFlowText.setText("-  -");
                usedVoiceText.setText("-  -");
            }

            try {
                // Parsing runs even for "", so the parser's handling of empty input decides
                // userBill in that case.
                userBill = ResponseParser.parseUserAccount(userInfoJson);
            } catch (JSONException e) {
                // On a JSON error the previous userBill is kept, or an empty PageParams is created
                // when there was none, so later steps never see null from this path.
                if(userBill==null){
                    userBill=new PageParams();
                }
                e.printStackTrace();
            } catch (Exception e) {
                // Any other parse error shows its message in a toast and leaves userBill as it
                // was.
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // Trace from stage 0 with an empty cache: each read raises stage by one and posts 1001
            // three seconds later, and 1001 reloads only while stage is below 5. After stage
            // reaches 5 only a new 2003 reads the cache again.
            if (TextUtils.isEmpty(userInfoJson)) {
                userInfoJson = "";
                stage++;
                handler.sendEmptyMessageDelayed(1001, 3000);
            } else {
                stage = 99;
                handler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on resume and from outside the fragment. It reloads bill data when logged in and
     * rebuilds the sections only when the login state changed.
     */
    public void updateView() {
        try {
            // Posted before the viewCreated check, so the bill reload is queued even before views
            // exist; the load's own try block catches the resulting errors.
            if (App.isLoggedIn()) {
                handler.sendEmptyMessage(2003);
            }

            String account = App.getLoginState();
            if (!viewCreated) return;
            // Repeated resumes with the same login state skip reparsing; a login, logout or
            // account switch changes the string and forces a full rebuild.
            if (!lastAccount.equals(account)) {
                // homeData must be set here before updateSloganBar and renderModules, which read
                // it. loadAvatar runs before the slogan bar, so the popup items are ready first.
                homeData = ResponseParser.parseSpecialSections(getMainResource());
                lastAccount = account;
                applyHomeLinks();
                loadAvatar();
                updateSloganBar();
                renderModules();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the tap targets from MAINRESOURCE links matched by subtitle and switches the header
     * between the logged-in and logged-out layouts.
     */
    private void applyHomeLinks() {
        try {
            List<ItemInfo> links = ResponseParser.findItemsByTitleWithCornerImg(getMainResource(), "dingbulianjie");
            // With a null list or fewer than two links the method returns early, so neither the
            // targets nor the login-dependent visibility below are updated.
            if (links == null || links.size() <= 1) return;
            for (ItemInfo link : links) {
                // The first key the subtitle contains, in this order, picks the target. A later
                // link matching the same key overwrites an earlier one, and a link matching no key
                // is ignored.
                if (link.getSubtitle().contains("huafeiyue")) {
                    balanceUrl = link.getUrl();
                    balanceTitle = link.getTitle();
                    balanceId = link.getPrice();
                    balanceExtra1 = link.getStock();
                    balanceExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("shengyuliuliang")) {
                    leftFlowUrl = link.getUrl();
                    leftFlowTitle = link.getTitle();
                    leftFlowId = link.getPrice();
                    leftFlowExtra1 = link.getStock();
                    leftFlowExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("shengyuyuyin")) {
                    leftVoiceUrl = link.getUrl();
                    leftVoiceTitle = link.getTitle();
                    leftVoiceId = link.getPrice();
                    leftVoiceExtra1 = link.getStock();
                    leftVoiceExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("yiyongliuliang")) {
                    usedFlowUrl = link.getUrl();
                    usedFlowTitle = link.getTitle();
                    usedFlowId = link.getPrice();
                    usedFlowExtra1 = link.getStock();
                    usedFlowExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("yiyongyuyin")) {
                    usedVoiceUrl = link.getUrl();
                    usedVoiceTitle = link.getTitle();
                    usedVoiceId = link.getPrice();
                    usedVoiceExtra1 = link.getStock();
                    usedVoiceExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("shishihuafei")) {
                    callFeeUrl = link.getUrl();
                    callFeeTitle = link.getTitle();
                    callFeeId = link.getPrice();
                    callFeeExtra1 = link.getStock();
                    callFeeExtra2 = link.getRemark();
                } else if (link.getSubtitle().contains("xingjifuwu")) {
                    starLevelUrl = link.getUrl();
                    starLevelTitle = link.getTitle();
                    starLevelId = link.getPrice();
                    starLevelExtra1 = link.getStock();
                    starLevelExtra2 = link.getRemark();
                }
            }

            // Logged in shows the number, stars, texts and gauges and enables pull-to-refresh.
            // Logged out shows the login button and placeholder icons, blanks every text and
            // disables refresh.
            boolean loggedIn = App.isLoggedIn();
            if (loggedIn) {
                sloganView.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                phoneNumView.setText(App.getLoginState());
                phoneNumView.setVisibility(View.VISIBLE);
                wdxjInfoView.setVisibility(View.VISIBLE);
                starsLayout.setVisibility(View.VISIBLE);
                liuliangText.setVisibility(View.VISIBLE);
                huafeiText.setVisibility(View.VISIBLE);
                yuyinText.setVisibility(View.VISIBLE);
                loginHintIcon1.setVisibility(View.GONE);
                loginHintIcon2.setVisibility(View.GONE);
                loginHintIcon3.setVisibility(View.GONE);
                loginHintIcon4.setVisibility(View.GONE);
                liuliangGauge.setVisibility(View.VISIBLE);
                yuyinGauge.setVisibility(View.VISIBLE);
                callGauge.setVisibility(View.VISIBLE);
                usedVoiceGauge.setVisibility(View.VISIBLE);
                refreshView.setCanRefresh(true);
            } else {
                sloganView.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                phoneNumView.setVisibility(View.GONE);
                wdxjInfoView.setVisibility(View.GONE);
                liuliangGauge.setVisibility(View.GONE);
                yuyinGauge.setVisibility(View.GONE);
                callGauge.setVisibility(View.GONE);
                usedVoiceGauge.setVisibility(View.GONE);
                loginHintIcon1.setVisibility(View.VISIBLE);
                loginHintIcon2.setVisibility(View.VISIBLE);
                loginHintIcon3.setVisibility(View.VISIBLE);
                loginHintIcon4.setVisibility(View.VISIBLE);
                wdxjInfoView.setText("");
                starsLayout.setVisibility(View.GONE);
                huafeiText.setText("-  -");
                yuyinText.setText("-  -");
                liuliangText.setText("-  -");
                callsText.setText("-  -");
                usedFlowText.setText("-  -");
                usedVoiceText.setText("-  -");
                refreshView.setCanRefresh(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAvatar(){
        try {
            // The same list is kept in woDeItems for the avatar popup, so the popup shows what
            // this call found.
            woDeItems=ResponseParser.findItemsBySmallTitle("wode");
            // With exactly one item, the avatar URL comes from its date. An empty list or more
            // items fall back to the bundled icon.
            if(woDeItems.size()==1){
                avatarView.setImageUrl(woDeItems.get(0).getDate(),R.drawable.icon_userinfo);
            }else{
                avatarView.setImageResource(R.drawable.icon_userinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
