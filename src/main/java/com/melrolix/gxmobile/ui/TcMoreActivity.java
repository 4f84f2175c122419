/*
 * Shows up to four tabs of items in a ViewPager, with a four-button RadioGroup acting as the tab
 * bar. onCreate reads the cached MAINRESOURCE JSON, takes its "taocanbanli" string and parses it
 * into menuData. The tab titles and every list adapter then read branches straight from menuData
 * by index. Checking a radio button moves the pager, and selecting a page checks the matching
 * button. Each branch whose related items are non-null becomes one ListView page.
 */
package com.melrolix.gxmobile.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.ResultData;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ColorUtil;
import com.melrolix.gxmobile.utils.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TcMoreActivity extends BaseActivity implements View.OnClickListener {

    private boolean loaded = false, ready = false;
    /**
     * Built by setupPages in branch order and served by TabPagerAdapter by position.
     */
    private List<View> pages;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Page to open first, taken from the intent extra "tab" with 0 as the default.
     */
    private int initialTab;
    private RadioGroup tabGroup;
    private RadioButton firstTab, secondTab, thirdTab, fourthTab;

    private GridItemAdapter menuAdapter;

    private ImageView backButton;

    /**
     * Parsed once in onCreate; the tab titles and all GridItemAdapters read branches 0 to 3 from
     * it.
     */
    private ResultData menuData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_more);
        initialTab = getIntent().getIntExtra("tab", 0);
        // This must run before setupPages and bindTabTitles, because both read menuData.
        menuData = ResponseParser.parseSectionList(getTaocanName());

        PageChangeListener pageChangeListener = new PageChangeListener();
        viewPager = (ViewPager) findViewById(R.id.PreferentialViewPager);
        tabGroup = (RadioGroup) findViewById(R.id.rg_group);
        firstTab = (RadioButton) findViewById(R.id.radioButton1);
        secondTab = (RadioButton) findViewById(R.id.radioButton2);
        thirdTab = (RadioButton) findViewById(R.id.radioButton3);
        fourthTab = (RadioButton) findViewById(R.id.radioButton4);
        backButton = (ImageView) findViewById(R.id.iv_back_log);
        backButton.setOnClickListener(this);
        ready = true;
        // The two listeners feed each other: a swipe checks a radio button, whose change listener
        // then sets the pager to the page already shown.
        viewPager.setOnPageChangeListener(pageChangeListener);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switch the page and enlarge the selected tab's label
                switch (checkedId) {
                    case R.id.radioButton1:
                        // false switches pages without the smooth scroll animation.
                        viewPager.setCurrentItem(0, false);
                        firstTab.setTextSize(16);
                        secondTab.setTextSize(14);
                        thirdTab.setTextSize(14);
                        fourthTab.setTextSize(14);
                        break;
                    case R.id.radioButton2:
                        viewPager.setCurrentItem(1, false);
                        firstTab.setTextSize(14);
                        secondTab.setTextSize(16);
                        thirdTab.setTextSize(14);
                        fourthTab.setTextSize(14);
                        break;
                    case R.id.radioButton3:
                        viewPager.setCurrentItem(2, false);
                        firstTab.setTextSize(14);
                        secondTab.setTextSize(14);
                        thirdTab.setTextSize(16);
                        fourthTab.setTextSize(14);
                        break;
                    case R.id.radioButton4:
                        viewPager.setCurrentItem(3, false);
                        firstTab.setTextSize(14);
                        secondTab.setTextSize(14);
                        thirdTab.setTextSize(14);
                        fourthTab.setTextSize(16);
                        break;
                }
            }
        });
        setupPages();
        bindTabTitles();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    private void bindTabTitles() {
        try {
            // If there are fewer than four branches, get throws at the first missing index; the
            // titles before it are already set, and the later buttons keep their layout text.
            firstTab.setText(menuData.getBranches().get(0).getBranchId());
            secondTab.setText(menuData.getBranches().get(1).getBranchId());
            thirdTab.setText(menuData.getBranches().get(2).getBranchId());
            fourthTab.setText(menuData.getBranches().get(3).getBranchId());
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each branch sits in its own try, so a missing branch or a null menuData skips only that
     * page. Pages are appended only for branches with non-null items, so a page index equals its
     * branch index only when every earlier branch also has items.
     */
    private void setupPages() {
        pages = new ArrayList<View>();
        pagerAdapter = new TabPagerAdapter();


        try {
            if (menuData.getBranches().get(0).getRelatedItems() != null) {
                ListView page1 = new ListView(this);
                page1.setDivider(new ColorDrawable(getResources().getColor(R.color.line_gray2)));
                page1.setDividerHeight(1);
                // Only the first page's adapter is kept in a field.
                menuAdapter = new GridItemAdapter(0);
                page1.setAdapter(menuAdapter);

                pages.add(page1);

            }
        } catch (Exception e) {

        }

        try {
            if (menuData.getBranches().get(1).getRelatedItems() != null) {
                ListView page2 = new ListView(this);
                page2.setDivider(new ColorDrawable(getResources().getColor(R.color.line_gray2)));
                page2.setDividerHeight(1);
                page2.setAdapter(new GridItemAdapter(1));
                pages.add(page2);

            }
        } catch (Exception e) {
        }
        try {
            if (menuData.getBranches().get(2).getRelatedItems() != null) {
                ListView page3 = new ListView(this);
                page3.setDivider(new ColorDrawable(getResources().getColor(R.color.line_gray2)));
                page3.setDividerHeight(1);
                page3.setAdapter(new GridItemAdapter(2));
                pages.add(page3);

            }
        } catch (Exception e) {

        }
        try {
            if (menuData.getBranches().get(3).getRelatedItems() != null) {
                ListView page4 = new ListView(this);
                page4.setDivider(new ColorDrawable(getResources().getColor(R.color.line_gray2)));
                page4.setDividerHeight(1);
                page4.setAdapter(new GridItemAdapter(3));
                pages.add(page4);

            }
        } catch (Exception e) {

        }
        // The adapter is attached only when at least one page exists; with none, the pager stays
        // empty.
        if (!(pages.size() == 0)) {
            viewPager.setAdapter(pagerAdapter);
        }
        // Jumps without animation to the tab requested by the intent.
        viewPager.setCurrentItem(initialTab, false);
    }

    /**
     * Returns the "taocanbanli" value from the cached JSON for the current login state. It returns
     * "" when parsing fails, and optString also gives "" when the key is absent.
     */
    private String getTaocanName() {
        try {
            String jsonValue = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject jsonObj = new JSONObject(jsonValue);
            return jsonObj.optString("taocanbanli");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Only pages 0 to 3 have a matching radio button.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    firstTab.setChecked(true);
                    break;
                case 1:
                    secondTab.setChecked(true);
                    break;
                case 2:
                    thirdTab.setChecked(true);
                    break;
                case 3:
                    fourthTab.setChecked(true);
                    break;
            }
        }

    }

    /**
     * Pages are built up front; instantiateItem adds the prebuilt view and returns it as its own
     * key, so isViewFromObject is an identity check. destroyItem removes the view from the
     * container but leaves it in pages, so it is reused later.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored on recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Reads menuData on every call and copies nothing; tabIndex is the branch index.
     */
    private class GridItemAdapter extends BaseAdapter {
        private int tabIndex;

        public GridItemAdapter(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public int getCount() {
            // A null related-item list gives zero rows.
            return menuData.getBranches().get(tabIndex).getRelatedItems() == null ? 0 : menuData.getBranches().get(tabIndex).getRelatedItems().size();
        }

        @Override
        public Object getItem(int position) {
            return menuData.getBranches().get(tabIndex).getRelatedItems() == null ? 0 : menuData.getBranches().get(tabIndex)
                    .getRelatedItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (null == convertView) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(TcMoreActivity.this).inflate(R.layout.tcmore_activity_grid_item, null);
                holder.imageView = (SmartImageView) convertView.findViewById(R.id.grid_item_imageview);
                holder.titleView = (TextView) convertView.findViewById(R.id.grid_item_textview);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.extraView = (TextView) convertView.findViewById(R.id.tv_content_1);
                holder.tagView = (TextView) convertView.findViewById(R.id.tv_menuLittleName);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (position < menuData.getBranches().get(tabIndex).getRelatedItems().size()) {
                holder.imageView.setImageUrl(menuData.getBranches().get(tabIndex).getRelatedItems()
                        .get(position).getDate(), R.drawable.icon_default);
                holder.titleView.setText(menuData.getBranches().get(tabIndex).getRelatedItems().get(position).getSubtitle());
                holder.contentView.setText(menuData.getBranches().get(tabIndex).getRelatedItems().get(position).getContent());
                holder.extraView.setText(menuData.getBranches().get(tabIndex).getRelatedItems().get(position).getSummary());
                holder.tagView.setText(menuData.getBranches().get(tabIndex).getRelatedItems().get(position).getCaption());
                // The content text color comes from getKind, parsed by ColorUtil.parseRgba.
                holder.contentView.setTextColor(ColorUtil.parseRgba(menuData.getBranches().get(tabIndex).getRelatedItems().get(position).getKind()));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds are checked again at tap time against menuData.
                    if (menuData.getBranches().get(tabIndex).getRelatedItems() != null && menuData.getBranches().get(tabIndex).getRelatedItems().size() > position) {
                        ActivityRouter.routeBusinessFromContext
                                (TcMoreActivity.this, menuData.getBranches().get(tabIndex).getRelatedItems().get(position)
                                        , "服务");
                    }
                }
            });

            return convertView;
        }
    }

    private class ItemViewHolder {
        public TextView extraView;
        public TextView contentView;
        public TextView tagView;
        public TextView titleView;
        public SmartImageView imageView;
    }

    /**
     * Only the back button is registered with this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_log:
                finish();
                break;
            default:
                break;
        }
    }

}
