/*
 * Builds a query menu screen from catalog JSON in the local cache. The "chaxun" field of the
 * MAINRESOURCE entry for the current login state is parsed into a ResultData: its top-level items
 * fill a hot grid of at most eight cells, its branches fill a section list, and the selected
 * branch's related items fill a menu grid. The catalog and selectedSection fields are read by all
 * three adapters and the click handlers, so both must be set before an adapter is rebuilt. Taps go
 * to a list screen, the location map, the login screen or InfoViewActivity, and each tap is
 * reported to CalnenixTracker. onResume reparses the catalog when the login state or the cached
 * version changes.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.baidumap.BusinessLocationMainActivity;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ResultData;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.MeasureGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity {

    private MeasureGridView hotGrid;// 热门推荐
    private GridView menuGrid;// 详细菜单
    private ListView sectionList;// 一级菜单
    /**
     * getItems() feeds the hot grid and getBranches() feeds the section list; each branch's
     * getRelatedItems() feeds the menu grid while that branch is selected.
     */
    private ResultData catalog;// 结构
    /**
     * Index into catalog.getBranches(); the menu grid and its click handler always read the
     * section at this index.
     */
    private int selectedSection = 0;
    private TextView titleView;
    private ImageView backButton;
    private SectionAdapter sectionAdapter;
    /**
     * Login state as last seen by this screen; onResume compares it with App.isLoggedIn() to
     * detect a login or logout that happened on another screen.
     */
    private boolean loggedIn;
    /**
     * Version string of the cached MAINRESOURCE entry that the current catalog was parsed from.
     */
    private String mainResource;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_query);
        loggedIn = App.isLoggedIn();
        // The catalog is parsed before initViews because the adapters attached there read it in
        // getCount as soon as they are set.
        catalog = ResponseParser.parseSectionList(readChaxunJson());
        initViews();
        // The cached version seen at creation; onResume reloads the catalog when the cache
        // reports a different version or the login state has changed.
        mainResource = CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE");
    }

    /**
     * Looks up the three views, shows the title bar with a back button that finishes the activity,
     * attaches one adapter per view and installs the click routing for the hot grid, the section
     * list and the menu grid.
     */
    private void initViews() {
        // 热门推荐
        hotGrid = (MeasureGridView) findViewById(R.id.gv_service_hot);
        // 详细菜单
        menuGrid = (GridView) findViewById(R.id.gv_service_menu);
        // 一级菜单
        sectionList = (ListView) findViewById(R.id.lv_service_list);

        ((RelativeLayout)findViewById(R.id.title_layout)).setVisibility(View.VISIBLE);
        backButton = (ImageView)findViewById(R.id.header_left);
        titleView = (TextView)findViewById(R.id.header_title);
        titleView.setText("查询");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hotGrid.setAdapter(new HotAdapter());
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A url of exactly "#" marks a list-type entry: it opens BusinessListActivity,
                // passing the subtitle as the "title" extra and the item's title as the "id"
                // extra.
                if (catalog.getItems().get(position).getUrl().equals("#")) {
                    Intent intent = new Intent(QueryActivity.this, BusinessListActivity.class);
                    intent.putExtra("title", catalog.getItems().get(position).getSubtitle());
                    intent.putExtra("id", catalog.getItems().get(position).getTitle());
                    QueryActivity.this.startActivity(intent);
                    //热门推荐
                    CalnenixTracker.trackClick(QueryActivity.this, "query", catalog.getItems().get(position).getSubtitle());
                } else {
                    // When the item's getVisible() flag is set and no user is logged in, the login
                    // screen opens instead, carrying the target url and the icon as the "backmode"
                    // extra along with fromActivity "BusinessRequest".
                    if(catalog.getItems().get(position).getVisible() && !App.isLoggedIn()) {
                        Intent intent = new Intent(QueryActivity.this, LoginActivity.class);
                        intent.putExtra("fromActivity", "BusinessRequest");
                        intent.putExtra("url", catalog.getItems().get(position).getUrl());
                        intent.putExtra("backmode", catalog.getItems().get(position).getIcon());
                        startActivity(intent);
                        CalnenixTracker.trackEvent(QueryActivity.this, "login", "DL",
                                "服务密码登录", "20", "");
                    }else {
                        // Every other hot item opens its url in InfoViewActivity, with the
                        // subtitle as the title and the icon as the "backmode" extra.
                        Intent intent = new Intent(QueryActivity.this, InfoViewActivity.class);
                        intent.putExtra("title", catalog.getItems().get(position).getSubtitle());
                        intent.putExtra("url", catalog.getItems().get(position).getUrl());
                        intent.putExtra("backmode", catalog.getItems().get(position).getIcon());
                        startActivity(intent);
                        // The tracked label is the remark when it is non-empty, otherwise the
                        // subtitle; for example, remark "" and subtitle "A" report "A". Price and
                        // stock are passed through unchanged.
                        CalnenixTracker.trackClickDetailed(QueryActivity.this, "query", "查询", TextUtils.isEmpty(catalog.getItems().get(position).getRemark())?catalog.getItems().get(position).getSubtitle():catalog.getItems().get(position).getRemark(), catalog.getItems().get(position).getPrice(), catalog.getItems().get(position).getStock());
                    }

                }
            }
        });

        sectionAdapter = new SectionAdapter();
        sectionList.setAdapter(sectionAdapter);
        menuGrid.setAdapter(new MenuAdapter());
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new index must be stored before the section list redraws and before the new
                // MenuAdapter is built, because both read selectedSection when they render.
                selectedSection = position;
                sectionAdapter.notifyDataSetChanged();
                // A fresh adapter makes the grid rebuild all of its cells from the newly selected
                // branch's related items.
                menuGrid.setAdapter(new MenuAdapter());
                //左侧栏目选择
                CalnenixTracker.trackClick(QueryActivity.this, "query", catalog.getBranches().get(position).getBranchId());
            }
        });
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Menu items follow the same rules as hot items, with one extra case inside the
                // "#" branch; each lookup goes through catalog.getBranches().get(selectedSection).
                if (catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getUrl().equals("#")) {
                    // Among "#" entries, the subtitle "营业厅查询" is matched literally and opens
                    // BusinessLocationMainActivity instead of the business list.
                    if (catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle().equals("营业厅查询")) {
                        // In this case the login screen gets fromActivity "MainActivity" and no
                        // url or backmode extras, unlike the other login redirects.
                        if(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getVisible() && !App.isLoggedIn()){
                            Intent intent = new Intent(QueryActivity.this, LoginActivity.class);
                            intent.putExtra("fromActivity", "MainActivity");
                            QueryActivity.this.startActivity(intent);
                            CalnenixTracker.trackEvent(QueryActivity.this, "login", "DL",
                                    "服务密码登录", "20", "");
                        }else {
                        Intent intent = new Intent(QueryActivity.this, BusinessLocationMainActivity.class);
                        QueryActivity.this.startActivity(intent);
                            CalnenixTracker.trackClickDetailed(QueryActivity.this, "query", "查询", TextUtils.isEmpty(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark())?catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle():catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getPrice(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getStock());
                        }
                    }
                    else {
                        // Any other "#" entry opens BusinessListActivity with the subtitle as
                        // "title" and the item's title as "id", the same as a "#" hot item.
                        Intent intent = new Intent(QueryActivity.this, BusinessListActivity.class);
                        intent.putExtra("title", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle());
                        intent.putExtra("id", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getTitle());
                        QueryActivity.this.startActivity(intent);
                        CalnenixTracker.trackClickDetailed(QueryActivity.this, "query", "查询", TextUtils.isEmpty(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark())?catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle():catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getPrice(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getStock());
                    }
                } else {
                    // A non-"#" item redirects to login when its getVisible() flag is set and
                    // nobody is logged in; otherwise its url opens in InfoViewActivity.
                    if((catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getVisible()) && (!App.isLoggedIn())){
                        // 抛出登录页面
                        Intent intent = new Intent(QueryActivity.this, LoginActivity.class);
                        intent.putExtra("fromActivity", "BusinessRequest");
                        intent.putExtra("url", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getUrl());
                        intent.putExtra("backmode", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getIcon());
                        startActivity(intent);
                        CalnenixTracker.trackEvent(QueryActivity.this, "login", "DL",
                                "服务密码登录", "20", "");
                    }else {

                        Intent intent = new Intent(QueryActivity.this, InfoViewActivity.class);
                        intent.putExtra("title", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle());
                        intent.putExtra("url", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getUrl());
                        intent.putExtra("backmode", catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getIcon());
                        startActivity(intent);
                        CalnenixTracker.trackClickDetailed(QueryActivity.this, "query", "查询", TextUtils.isEmpty(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark())?catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle():catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getRemark(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getPrice(), catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getStock());
                    }

                }
            }
        });
    }

    /**
     * Serves the catalog's top-level items to the hot grid.
     */
    private class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at eight cells: 11 items show 8, 5 show 5, and a null list shows none.
            return catalog.getItems() == null ? 0 : Math.min(8, catalog.getItems().size());
        }

        @Override
        public Object getItem(int i) {
            return catalog.getItems().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new cell from business_pagedgrid_item and fills it; the icon
            // loads from the item's image URL, with icon_default shown in its place.
            view = LayoutInflater.from(QueryActivity.this).inflate(R.layout.business_pagedgrid_item, null);
            SmartImageView iconView = (SmartImageView) view.findViewById(R.id.gridview_item_iconimageview);
            TextView title =(TextView)view.findViewById(R.id.gridview_item_textview);
            iconView.setImageUrl(catalog.getItems().get(position).getImage(), R.drawable.icon_default);
            title.setText(catalog.getItems().get(position).getSubtitle());
            return view;
        }
    }

    /**
     * Serves the related items of the branch at selectedSection; a new instance is attached
     * whenever that index or the catalog changes.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getEntry(i);
        }

        @Override
        public int getCount() {
            // Returns 0 when branches are null or empty or when the selected branch has no related
            // items list, so getEntry and getView are never asked for a position in those cases.
            // Otherwise it returns the size of that list.
            return (catalog.getBranches() != null && catalog.getBranches().size() != 0 && (catalog.getBranches().get(selectedSection).getRelatedItems()) != null) ? catalog.getBranches().get(selectedSection).getRelatedItems().size() : 0;
        }

        public ItemInfo getEntry(int position) {
            return catalog.getBranches().get(selectedSection).getRelatedItems().get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(QueryActivity.this).inflate(R.layout.business_pagedgrid_item, null);
            SmartImageView iconView = (SmartImageView) view.findViewById(R.id.gridview_item_iconimageview);
            TextView title =(TextView)view.findViewById(R.id.gridview_item_textview);
            // Menu cells use the same layout as hot cells, but icon_default_circle is shown in
            // place of the image.
            iconView.setImageUrl(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getImage(), R.drawable.icon_default_circle);
            title.setText(catalog.getBranches().get(selectedSection).getRelatedItems().get(position).getSubtitle());
            return view;
        }
    }

    /**
     * Serves the catalog's branches to the section list and marks the row at selectedSection as
     * chosen.
     */
    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return catalog.getBranches() == null ? 0 : catalog.getBranches().size();
        }

        @Override
        public Object getItem(int i) {
            return catalog.getBranches().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(QueryActivity.this).inflate(R.layout.service_section_list_item, null);
            ImageView rightLine = (ImageView) view.findViewById(R.id.right_line);
            // The selected row gets a white background with its right divider hidden; every other
            // row is transparent with the divider shown.
            if (position == selectedSection) {
                rightLine.setVisibility(View.GONE);
                view.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                rightLine.setVisibility(View.VISIBLE);
                view.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            // The row text is the branch's getBranchId(), the same value reported when the row is
            // tapped.
            title.setText(catalog.getBranches().get(position).getBranchId());
            return view;
        }
    }

    @Override
    public void onResume() {
        // Keeps the login flag current; the catalog itself is reloaded when the cached
        // version or the login state changes.
        boolean loginChanged = false;
        if (App.isLoggedIn() != loggedIn){
            loggedIn = App.isLoggedIn();
            loginChanged = true;
        }
        String version = CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE");
        // A change in the login state reloads the catalog even when the version matches, since the
        // cache entry is read per login state.
        if(loginChanged || !mainResource.equals(version)){
            mainResource = version;
            // readChaxunJson reads the cache again here, so the new catalog comes from the entry
            // for the login state that is current now.
            catalog = ResponseParser.parseSectionList(readChaxunJson());
            hotGrid.setAdapter(new HotAdapter());
            sectionAdapter.notifyDataSetChanged();
            // The index goes back to 0 before the MenuAdapter is rebuilt, because the new catalog
            // may have fewer branches than the old index assumes.
            selectedSection = 0;
            menuGrid.setAdapter(new MenuAdapter());
        }
        super.onResume();
    }

    /**
     * 读json
     */
    private String readChaxunJson() {
        // Returns the "chaxun" value of the cached MAINRESOURCE JSON for the current login state.
        // optString gives "" when the key is absent, and any JSONException also leads to "", for
        // example when the cached text is empty or not a JSON object.
        String json = "";
        try {
            json = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject jsonObject = new JSONObject(json);
            json = jsonObject.optString("chaxun");
            Log.i("chaxun", "json:"+json);
        } catch (JSONException e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }
}
