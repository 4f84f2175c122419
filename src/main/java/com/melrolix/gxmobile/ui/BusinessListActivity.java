/*
 * Lists the menu items of one business category read from cached resource JSON, and routes taps to
 * a detail page, a nested list, login or an InfoViewActivity. onCreate reads the category id,
 * title and detail flag from the intent, attaches BusinessAdapter and calls loadBusinesses. That
 * method fills the businesses field, which both the adapter and the click handler read. The click
 * handler picks the next screen from the item's url, its visible flag and the login state, and
 * records each choice with CalnenixTracker.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessListActivity extends BaseActivity {
    /**
     * Key into the cached MAINRESOURCE JSON whose value holds this list's items; a parent list
     * passes an item's title here.
     */
    private String businessId;
    private String pageTitle;
    private ImageView backButton;
    private ListView listView;
    private List<ItemInfo> businesses;
    private BusinessAdapter adapter;
    private TextView headerTitleView;
    /**
     * From the "isopendetail" extra; when true, items whose url is "#" open a detail page instead
     * of a nested list.
     */
    private boolean openDetailPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);

        businessId = getIntent().getStringExtra("id");
        pageTitle = getIntent().getStringExtra("title");
        openDetailPage = getIntent().getBooleanExtra("isopendetail", false);
        if (pageTitle == null) {
            pageTitle = "";
        }

        backButton = (ImageView) findViewById(R.id.header_left);
        headerTitleView = (TextView) findViewById(R.id.header_title);
        headerTitleView.setText(pageTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        adapter = new BusinessAdapter();
        listView.setAdapter(adapter);
        // The adapter is attached before loading so that notifyDataSetChanged in loadBusinesses
        // refreshes a list that is already shown.
        loadBusinesses();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Branch order matters: "#" urls are handled first, so the login check applies
                // only to items with a real url.
                if (openDetailPage && businesses.get(i).getUrl().equals("#")) {
                    Intent intent = new Intent(BusinessListActivity.this, BusinessDetailActivity.class);
                    intent.putExtra("title", "活动详情");
                    intent.putExtra("business", (Serializable) businesses.get(i));
                    startActivity(intent);
                    CalnenixTracker.trackClick(BusinessListActivity.this, "activities", businesses.get(i).getSubtitle());
                } else if(businesses.get(i).getUrl().equals("#")){
                    // Passes the item's title as the new id, so a "#" item opens another level of
                    // this same list.
                    Intent intent = new Intent(BusinessListActivity.this, BusinessListActivity.class);
                    intent.putExtra("title", businesses.get(i).getSubtitle());
                    intent.putExtra("id", businesses.get(i).getTitle());
                    startActivity(intent);
                    CalnenixTracker.trackClick(BusinessListActivity.this, "activities", businesses.get(i).getSubtitle());
                } else if (businesses.get(i).getVisible() && !App.isLoggedIn()) {
                    Intent intent = new Intent(BusinessListActivity.this, LoginActivity.class);
                    intent.putExtra("fromActivity", "BusinessRequest");
                    intent.putExtra("url", businesses.get(i).getUrl());
                    intent.putExtra("backMode", businesses.get(i).getIcon());
                    intent.putExtra("id", businesses.get(i).getTitle());
                    startActivity(intent);
                    CalnenixTracker.trackEvent(BusinessListActivity.this, "login", "DL", "服务密码登录", "20", "");

                } else {
                    // Every remaining item opens InfoViewActivity with its url, subtitle, icon and
                    // title.
                    Intent intent = new Intent(BusinessListActivity.this, InfoViewActivity.class);
                    intent.putExtra("title", businesses.get(i).getSubtitle());
                    intent.putExtra("url", businesses.get(i).getUrl());
                    intent.putExtra("backmode", businesses.get(i).getIcon());
                    intent.putExtra("id", businesses.get(i).getTitle());
                    startActivity(intent);
                    CalnenixTracker.trackClick(BusinessListActivity.this, "activities", businesses.get(i).getSubtitle());
                }
            }
        });


    }

    @Override
    public void onResume() {
        App.currentActivity = this;
        super.onResume();
    }


    private void loadBusinesses() {
        // Starts from an empty list so the adapter and click handler never see null, even when
        // loading stops early.
        businesses = new ArrayList<>();
        if (TextUtils.isEmpty(businessId)) {
            Toast.makeText(BusinessListActivity.this, "业务更新中，等会儿再来试试吧！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Cached JSON for the current login state; optString yields an empty string when
            // businessId is not a key.
            String resourceString = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject resourceJson = new JSONObject(resourceString);
            businesses = ResponseParser.parseAllMenuItems(resourceJson.optString(businessId));
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached both after a JSON error and after a parse that found no items; either case shows
        // the same toast as an empty id.
        if (businesses.size() == 0) {
            Toast.makeText(BusinessListActivity.this, "业务更新中，等会儿再来试试吧！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the outer businesses field on each call, so it reflects whatever list loadBusinesses
     * last assigned.
     */
    private class BusinessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check covers layout passes that may run before loadBusinesses has created
            // the list.
            return businesses == null ? 0 : businesses.size();
        }

        @Override
        public Object getItem(int i) {
            return businesses.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and shows only the item's subtitle.
            view = LayoutInflater.from(BusinessListActivity.this).inflate(R.layout.business_list_item, null);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText(businesses.get(i).getSubtitle());
            return view;
        }
    }
}
