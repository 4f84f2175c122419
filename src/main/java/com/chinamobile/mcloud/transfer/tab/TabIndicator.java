/*
 * init builds one equal-width title per TabInfo that pages the ViewPager when tapped, selects the
 * current tab and, after layout, sizes and places the bar. Nothing here listens to the pager, so
 * its scroll and page changes must be passed in through onScrolled and onSwitched. Selected flags
 * are written into the caller's TabInfo objects, while tip flags are kept apart and survive a new
 * init.
 */
package com.chinamobile.mcloud.transfer.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.transfer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tab row above the transfer pager: one title per tab (with its task count when tips are on)
 * and a bar under the selected one that follows the pager. A tab without a title is named by its
 * place: the first holds the uploads, the second the downloads.
 */
public class TabIndicator extends FrameLayout {

    private static final String[] DEFAULT_TITLES = {"上传列表", "下载列表"};

    private final LinearLayout titleRow;
    private final View bar;
    private final HashMap<Integer, TextView> titleMap = new HashMap<>();
    /**
     * Keyed by tab index and not cleared by init, so a tip switched on earlier still shows after
     * the titles are rebuilt.
     */
    private final HashMap<Integer, Boolean> tipsShown = new HashMap<>();
    private ArrayList<TabInfo> tabs;
    private int selectedColor;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = getResources().getColor(R.color.mcloud_sdk_transfer_bg_title_color);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new View(context);
        bar.setBackgroundColor(selectedColor);
        // 2dp tall and 0 wide until onScrolled gives it one tab's width.
        addView(bar, new LayoutParams(0, (int) (2 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
    }

    public void init(int current, ArrayList<TabInfo> tabInfos, final ViewPager viewPager) {
        tabs = tabInfos;
        titleRow.removeAllViews();
        titleMap.clear();
        for (int i = 0; i < tabInfos.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            titleRow.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleMap.put(i, title);
            updateTitle(i);
        }
        onSwitched(current);
        // Posted so the pager and this row have been measured; before layout getWidth is 0 and
        // onScrolled would return without placing the bar.
        post(new Runnable() {
            @Override
            public void run() {
                // With pages 1080 px wide, no margin and item 1 current, this passes 1080, putting
                // the bar under the second tab.
                onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * viewPager.getCurrentItem());
            }
        });
    }

    private void updateTitle(int index) {
        TabInfo info = tabs.get(index);
        // The fallback applies only to the first two tabs; a later tab with an empty title shows
        // it as it is.
        String title = TextUtils.isEmpty(info.getTitle()) && index < DEFAULT_TITLES.length
                ? DEFAULT_TITLES[index] : info.getTitle();
        Boolean tips = tipsShown.get(index);
        // The count is appended only when tips are on for this index and the count is positive,
        // e.g. a title with count 3 becomes "title(3)".
        if (tips != null && tips && info.getCount() > 0) {
            title = title + "(" + info.getCount() + ")";
        }
        TextView view = titleMap.get(index);
        view.setText(title);
        view.setTextColor(info.isSelected() ? selectedColor : Color.parseColor("#666666"));
    }

    /**
     * scrollX is the pager's scroll position in pixels (the pager is as wide as this row); the bar
     * moves by the matching share of one tab's width.
     */
    public void onScrolled(int scrollX) {
        if (tabs == null || tabs.isEmpty() || getWidth() == 0) {
            return;
        }
        // With this row 1080 px wide and two tabs, the bar is 540 px; a pager scrolled to 540 px,
        // halfway to the second page, moves it 540*540/1080 = 270 px.
        int tabWidth = getWidth() / tabs.size();
        LayoutParams params = (LayoutParams) bar.getLayoutParams();
        params.width = tabWidth;
        bar.setLayoutParams(params);
        bar.setTranslationX(scrollX * tabWidth / (float) getWidth());
    }

    public void onSwitched(int position) {
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            updateTitle(i);
        }
    }

    public HashMap<Integer, TextView> getmTitleMap() {
        return titleMap;
    }

    public void showTabTips(int index, boolean show) {
        // Tips for an index with no tab are dropped, as are any calls made before init.
        if (tabs == null || index >= tabs.size()) {
            return;
        }
        tipsShown.put(index, show);
        updateTitle(index);
    }
}
