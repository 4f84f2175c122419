/*
 * Builds the home tab from the cached MAINRESOURCE menu. The JSON value under "shouye" is parsed
 * into sections, and each section is turned into a view by a template or floor builder chosen by
 * its type. The views are stacked in a vertical layout inside a scroll view. onResume calls
 * refreshData, which rebuilds only when the login state or the cached menu version differs from
 * the last build, and the root view is kept when the fragment's view is recreated.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.HomeFloorBuilder;
import com.melrolix.gxmobile.download.HomeTemplateBuilder;
import com.melrolix.gxmobile.entity.CatalogData;
import com.melrolix.gxmobile.entity.SectionData;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;

import org.json.JSONObject;

/**
 * 首页（主界面第0个Tab）：缓存的菜单资源（MAINRESOURCE）中 "shouye" 的各个版块，按版块的
 * layoutType 交给 HomeTemplateBuilder / HomeFloorBuilder 生成视图，自上而下排列；点击由生成器
 * 经 ActivityRouter 打开对应界面。登录状态或菜单版本变化时重新生成。
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onAttach; the cast fails unless the host is a MainActivity.
     */
    private MainActivity activity;
    private ScrollView rootView;
    private LinearLayout sectionLayout;
    /**
     * Login state and menu version of the last build, joined by "#". It is null until the first
     * refresh, so the first refresh always builds.
     */
    private String lastKey = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives the fragment's view, so on a later call it is detached from its
        // old parent first, because a view that has a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = new ScrollView(activity);
            rootView.setFillViewport(true);
            sectionLayout = new LinearLayout(activity);
            sectionLayout.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(sectionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /** 登录状态或菜单版本变化时按缓存的菜单重新生成各版块 */
    public void refreshData() {
        // There is nothing to fill until the fragment is attached and its view is built.
        if (sectionLayout == null || activity == null) {
            return;
        }
        String user = App.getLoginState();
        // For state "A" with menu version "5" the key is "A#5"; a new login or a newer cached menu
        // changes it and forces a rebuild.
        String key = user + "#" + CacheDao.getInstance().getVersion(user, "MAINRESOURCE");
        if (key.equals(lastKey)) {
            return;
        }
        // The key is stored before building, so if parsing gives no sections the tab stays empty
        // until the key changes.
        lastKey = key;
        sectionLayout.removeAllViews();
        CatalogData home = ResponseParser.parseLayoutSections(getConfigValue("shouye"));
        if (home.getSections() == null) {
            return;
        }
        for (SectionData section : home.getSections()) {
            View view = buildSection(section);
            // A section of unknown type, or one whose builder threw, gives null and is left out.
            if (view != null) {
                sectionLayout.addView(view);
            }
        }
    }

    /** 按版块的 layoutType（取模板布局名）选生成器；不认识的类型不显示 */
    private View buildSection(SectionData section) {
        HomeTemplateBuilder template = HomeTemplateBuilder.getInstance(activity);
        HomeFloorBuilder floor = HomeFloorBuilder.getInstance(activity);
        String type = section.getSectionType();
        // A builder exception drops only this section, not the whole page.
        try {
            if ("template_three".equals(type)) {
                return template.buildThreeTemplate(section);
            } else if ("template_five".equals(type)) {
                return template.buildFiveTemplate(section);
            } else if ("template_six".equals(type)) {
                return template.buildSixTemplate(section);
            } else if ("template_gridview".equals(type)) {
                return template.buildGridTemplate(section);
            } else if ("template_quanqu".equals(type)) {
                return template.buildQuanquTemplate(section);
            } else if ("floor_three".equals(type)) {
                return floor.buildFloorThree(section);
            } else if ("floor_left_three".equals(type)) {
                return floor.buildFloorLeftThree(section);
            } else if ("floor_gridview".equals(type)) {
                return floor.buildGridFloor(section);
            } else if ("floor_gridview_four".equals(type)) {
                return floor.buildGridFourFloor(section);
            } else if ("template_guess".equals(type)) {
                return floor.buildGuessFloor(section);
            } else if ("floor_banner_gridview".equals(type)) {
                return floor.buildBannerGridFloor(section);
            }
        } catch (Exception e) {
            // 版块的菜单项少于模板需要的个数
            e.printStackTrace();
        }
        return null;
    }

    private String getConfigValue(String key) {
        try {
            String json = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            // A missing key gives "" from optString, and any exception, such as unparseable JSON,
            // gives "" from the catch, so callers never get null.
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
