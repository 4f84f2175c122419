package com.melrolix.gxmobile.utils;

import android.text.TextUtils;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.OpenFunctionDao;
import com.melrolix.gxmobile.entity.AddressInfo;
import com.melrolix.gxmobile.entity.BikeStation;
import com.melrolix.gxmobile.entity.BranchData;
import com.melrolix.gxmobile.entity.CatalogData;
import com.melrolix.gxmobile.entity.ContainerData;
import com.melrolix.gxmobile.entity.DetailData;
import com.melrolix.gxmobile.entity.FloatAdConfig;
import com.melrolix.gxmobile.entity.GroupData;
import com.melrolix.gxmobile.entity.ItemGroups;
import com.melrolix.gxmobile.entity.ItemHolder;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.ItemMatrix;
import com.melrolix.gxmobile.entity.LoginInfo;
import com.melrolix.gxmobile.entity.PageParams;
import com.melrolix.gxmobile.entity.ResultData;
import com.melrolix.gxmobile.entity.SectionData;
import com.melrolix.gxmobile.entity.SettingsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务端 JSON 数据解析
 */
public class ResponseParser {

    /**
     * catalogs 解析目录
     */
    public static CatalogData parseMenuSections(String strResult) {
        // Parses the catalog JSON {"sections":[{"section":{...,"menuItems":[...]}}]}. Sections
        // titled "quanquhuodong", "search", "shanghua" and "kuaijiedaohangjieriguanggao" go to
        // their own lists on the result (e, b, d and a). Those sections are left out of the
        // general section list. Every other section keeps its server order in that list. Titles
        // are matched exactly and case-sensitively. Null or empty input returns an empty
        // CatalogData.
        CatalogData iSixMenu = new CatalogData();
        List<SectionData> tjRegions = new ArrayList<>();
        // Every failure is caught below, including a missing "sections" array or "section" object.
        // Callers then get whatever was set before the failure instead of an exception.
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    // optJSONArray returns null when the key is absent. The length() call then
                    // throws, and the catch returns the result still empty.
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        SectionData infoTjRegion = new SectionData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        // optString yields "" for a missing key, so title is never null and the
                        // equals checks further down cannot throw on it.
                        String title = item.optJSONObject("section").optString("title");
                        String url = item.optJSONObject("section").optString("url");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String menuStyle = item.optJSONObject("section").optString("menuStyle");
                        String menuNameColor = item.optJSONObject("section").optString("menuNameColor");
                        String cornerImg = item.optJSONObject("section").optString("cornerImg");
                        infoTjRegion.h(title);
                        infoTjRegion.g(url);
                        infoTjRegion.f(smallTitle);
                        infoTjRegion.e(iconUrl);
                        infoTjRegion.c(menuStyle);
                        infoTjRegion.d(menuNameColor);
                        infoTjRegion.e(iconUrl);
                        infoTjRegion.b(cornerImg);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                            // True only for the exact string "0"; a missing key or any other value
                            // gives false. This is the a(boolean) overload, separate from the
                            // a(String) that takes "wtevent" below.
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.j(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.h(menuItemJsonTjRegion.optString("menuNameColor"));
                            menuItemInfoTjRegion.d(menuItemJsonTjRegion.optString("menuSmallImg"));
                            /*wt start*/
                            menuItemInfoTjRegion.b(menuItemJsonTjRegion.optString("wtsin"));
                            menuItemInfoTjRegion.c(menuItemJsonTjRegion.optString("wtsix"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("wtevent"));
                            /*wt end*/
                            item_infos.add(menuItemInfoTjRegion);
                        }

                        /* 分类表*/
                        if (title.equals("quanquhuodong")) {  // 全区活动
                            iSixMenu.e(item_infos);
                        } else if (title.equals("search")) { // 搜索
                            iSixMenu.b(item_infos);
                        }else if (title.equals("shanghua")) { // 上滑
                            iSixMenu.d(item_infos);
                        }else if (title.equals("kuaijiedaohangjieriguanggao")) { // 快捷导航节日广告
                            iSixMenu.a(item_infos);
                        }else {
                            // The item list is attached only on this branch, so sections routed
                            // above never reach tjRegions.
                            infoTjRegion.a(item_infos);
                            tjRegions.add(infoTjRegion);
                        }
                    }
                    // Set only after every section has parsed. If a later section throws, routed
                    // lists assigned earlier stay on the result, but the general list is never
                    // attached.
                    iSixMenu.c(tjRegions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }

    /**
     * menu 解析目录
     */
    public static ItemHolder parseCaidanMenu(String strResult) {
        // Parses the menu JSON and keeps only the items of the section titled "caidan". All other
        // sections are parsed and discarded. Null or empty input gives an empty ItemHolder.
        ItemHolder iSixMenu = new ItemHolder();
        try {

            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        SectionData infoTjRegion = new SectionData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String url = item.optJSONObject("section").optString("url");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String menuStyle = item.optJSONObject("section").optString("menuStyle");
                        String menuNameColor = item.optJSONObject("section").optString("menuNameColor");
                        infoTjRegion.h(title);
                        infoTjRegion.g(url);
                        infoTjRegion.f(smallTitle);
                        infoTjRegion.e(iconUrl);
                        infoTjRegion.c(menuStyle);
                        infoTjRegion.d(menuNameColor);
                        infoTjRegion.e(iconUrl);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.j(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.h(menuItemJsonTjRegion.optString("menuNameColor"));
                            menuItemInfoTjRegion.d(menuItemJsonTjRegion.optString("menuSmallImg"));
                            item_infos.add(menuItemInfoTjRegion);
                        }
                        // 只接受菜单项数量为偶数的 caidan 分区
                        if (title.equals("caidan")) {
                            // The evenness test uses the raw JSON array length, which equals
                            // item_infos.size() here because each element adds exactly one item.
                            // For example, 6 items are handed to a() and 5 items are dropped,
                            // leaving the holder without that list. If several "caidan" sections
                            // qualify, a() receives each one in turn.
                            if (menuItemsArr.length()%2 == 0) {
                                iSixMenu.a(item_infos);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }

    /***
     * layout 解析目录
     *
     * @param strResult JSON 字符串
     */
    public static CatalogData parseLayoutSections(String strResult) {
        // Layout JSON has a different shape from the catalog format: each element of "sections"
        // carries its fields and "menuItems" directly, with no nested "section" object.
        CatalogData iSixMenu = new CatalogData();
        List<SectionData> layoutInfos = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        SectionData itemLayout = new SectionData();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String smallTitle = item.optString("smallTitle");
                        String url = item.optString("url");
                        String iconUrl = item.optString("iconUrl");
                        String layoutType = item.optString("layoutType");
                        String cornerImg = item.optString("cornerImg");
                        itemLayout.f(smallTitle);
                        itemLayout.g(url);
                        itemLayout.e(iconUrl);
                        // SectionData.a(String) receives the layout type; a(List) further down is
                        // a separate overload that takes the items.
                        itemLayout.a(layoutType);
                        itemLayout.b(cornerImg);

                        JSONArray menuItemsArr = item.optJSONArray("menuItems");
                        List<ItemInfo> item_infos = new ArrayList<ItemInfo>();
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.n(menuItemJsonTjRegion.optString("cornerLocation"));
                            menuItemInfoTjRegion.w(menuItemJsonTjRegion.optString("menuInstruction"));
                            item_infos.add(menuItemInfoTjRegion);
                        }
                        // Routing here goes by smallTitle, not title. The matching section goes to
                        // e() and stays out of the layout list.
                        if (smallTitle.equals("dashujuremenzhuanqu")) {  // 大数据热门专区
                            iSixMenu.e(item_infos);
                        } else {
                            itemLayout.a(item_infos);
                            layoutInfos.add(itemLayout);
                        }
                    }
                }
                // This call sits outside the rightJson block but inside the try. An exception in
                // the loop therefore skips it, and the layout list is never attached.
                iSixMenu.c(layoutInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }


    /**
     * 广告数据解析
     *
     * @param strResult
     * @return
     */
    public static List<ItemInfo> parseAds(String strResult) {
        // Parses {"statusCode":..., "response":{"ads":[...]}}. Ads are returned only when
        // statusCode is "0"; any other code gives an empty list. A missing "ads" array also ends
        // in an empty list.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONObject response = rightJson.optJSONObject("response");
                    // optString renders a numeric 0 as "0", so the status check accepts the code
                    // whether the server sends a number or a string.
                    String statusCode = rightJson.optString("statusCode");
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        JSONArray ads = response.optJSONArray("ads");
                        for (int i = 0; i < ads.length(); i++) {
                            ItemInfo infoTjRegion = new ItemInfo();
                            JSONObject item = ads.optJSONObject(i);
                            String adImg = item.optString("adImg");
                            String adName = item.optString("adName");
                            String adUrl = item.optString("adUrl");
                            // The ad's "idx" goes through q(), the same setter the menu parsers
                            // use for "id".
                            String idx = item.optString("idx");
                            infoTjRegion.u(adImg);
                            infoTjRegion.r(adName);
                            infoTjRegion.v(adUrl);
                            infoTjRegion.q(idx);
                            // The subtitle is set to "" explicitly instead of being left at
                            // whatever ItemInfo starts with.
                            infoTjRegion.s("");
                            tjRegions.add(infoTjRegion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tjRegions;
    }

    /**
     * 看点数据解析
     *
     * @param strResult
     * @return
     */
    public static BranchData parseNewsList(String strResult) {
        // Parses the headline (看点) response. Like parseAds, it reads the payload only when
        // statusCode is "0".
        BranchData mRresult = new BranchData();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONObject response = rightJson.optJSONObject("response");
                    String statusCode = rightJson.optString("statusCode");
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        String expressNewsImgUrl = response.optString("expressNewsImgUrl");
                        String rollingTime = response.optString("rollingTime");
                        // These two values are set before the headline list is read. A missing
                        // "hls" array therefore still leaves them on the result, while b() is
                        // never called.
                        mRresult.d(expressNewsImgUrl);
                        mRresult.f(rollingTime);

                        List<ItemInfo> tjRegions = new ArrayList<>();
                        JSONArray hls = response.optJSONArray("hls");
                        for (int i = 0; i < hls.length(); i++) {
                            ItemInfo infoTjRegion = new ItemInfo();
                            JSONObject item = hls.optJSONObject(i);
                            // Headline fields reuse the menu-item setters: the image goes through
                            // u(), the title through r(), the link through v() and the intro
                            // through s().
                            String headlineImgUrl = item.optString("headlineImgUrl");
                            String headlineIntro = item.optString("headlineIntro");
                            String headlineTitle = item.optString("headlineTitle");
                            String targetUrl = item.optString("targetUrl");
                            infoTjRegion.u(headlineImgUrl);
                            infoTjRegion.r(headlineTitle);
                            infoTjRegion.v(targetUrl);
                            infoTjRegion.s(headlineIntro);
                            tjRegions.add(infoTjRegion);
                        }
                        mRresult.b(tjRegions);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRresult;
    }

    /**
     * 悬浮广告按钮
     *
     * @param strResult
     * @return
     */
    public static FloatAdConfig parseFloatButton(String strResult) {
        // There is no empty-string guard here. Empty or malformed input throws inside the try and
        // returns a FloatAdConfig with nothing set.
        FloatAdConfig mRresult = new FloatAdConfig();
        try {
            JSONObject rightJson = new JSONObject(strResult);
            if (rightJson != null) {
                JSONObject response = rightJson.optJSONObject("response");
                String statusCode = rightJson.optString("statusCode");
                if (statusCode.equals("0") && !response.equals("") && response != null) {
                    JSONObject xuanfu = response.optJSONObject("xuanfu");
                    // A missing "xuanfu" object throws at this point, before any setter has run.
                    mRresult.a(xuanfu.optString("imgurl"));
                    mRresult.b(xuanfu.optString("siteUrl"));

                    // If "zuobiao" is missing, the image and site URL set above remain on the
                    // result while x and y stay unset.
                    JSONObject zuobiao = xuanfu.optJSONObject("zuobiao");
                    // Coordinates are kept as strings; nothing here parses them as numbers or
                    // checks a range.
                    String x = zuobiao.optString("x");
                    String y = zuobiao.optString("y");
                    mRresult.c(x);
                    mRresult.d(y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRresult;
    }

    /**
     * 通过传进来的标题，查询对应的内容
     *
     * @param strResult
     * @param title
     * @return
     */
    public static List<ItemInfo> findItemsByTitle(String strResult, String title) {
        // Returns the items of the first section whose title contains the given text as a
        // substring, not as an exact match. For example, the argument "b" matches a section titled
        // "abc". Sections after the first match are not read. A null title throws inside the try
        // and returns an empty list.
        List<ItemInfo> ItemInfos = new ArrayList<ItemInfo>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        // A section without a "section" object throws here, before its title is
                        // compared, and that ends the search.
                        String subtypeName = item.optJSONObject("section").optString("title");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        if (subtypeName.contains(title)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                                ItemInfos.add(menuItemInfoTjRegion);
                            }
                            // When this is reached the outer condition already holds, so the loop
                            // always stops after the first matching section.
                            if (subtypeName.contains(title)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ItemInfos;
    }



    /**
     * 分区列表解析目录
     *
     * @param strResult
     * @return
     */
    public static ResultData parseSectionList(String strResult) {
        // Parses every section into a BranchData in server order, with no routing or filtering.
        // Null or empty input gives an empty ResultData.
        ResultData iSixMenu = new ResultData();
        List<BranchData> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        BranchData infoTjRegion = new BranchData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        // The "isMore" value is stored through e() under the local name islimit.
                        String islimit = item.optJSONObject("section").optString("isMore");
                        String url = item.optJSONObject("section").optString("url");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");

                        String wtSinnum = item.optJSONObject("section").optString("wtsin");
                        String wtSixnum = item.optJSONObject("section").optString("wtsix");
                        String wtEvent = item.optJSONObject("section").optString("wtevent");

                        infoTjRegion.h(title);
                        infoTjRegion.g(url);
                        infoTjRegion.e(islimit);
                        infoTjRegion.f(smallTitle);
                        infoTjRegion.d(iconUrl);

                        // BranchData.b(String) here and b(List) further down are separate
                        // overloads. b(String) takes the "wtsin" value, b(List) the parsed items.
                        infoTjRegion.b(wtSinnum);
                        infoTjRegion.c(wtSixnum);
                        infoTjRegion.a(wtEvent);

                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");

                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.g(menuItemJsonTjRegion.optString("menuSmallName1"));
                            menuItemInfoTjRegion.f(menuItemJsonTjRegion.optString("menuSmallName2"));
                            menuItemInfoTjRegion.e(menuItemJsonTjRegion.optString("menuSmallName1Color"));

                            menuItemInfoTjRegion.b(menuItemJsonTjRegion.optString("wtsin"));
                            menuItemInfoTjRegion.c(menuItemJsonTjRegion.optString("wtsix"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("wtevent"));

                            item_infos.add(menuItemInfoTjRegion);
                        }
                        infoTjRegion.b(item_infos);
                        tjRegions.add(infoTjRegion);
                    }
                    // Attached only after every section has parsed. A failure in any section
                    // leaves the result without a list.
                    iSixMenu.a(tjRegions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iSixMenu;

    }


    /**
     * 解析两级嵌套的菜单分区
     *
     * @param strResult
     * @return
     */
    public static ResultData parseNestedSections(String strResult) {
        // Parses three levels: sections become BranchData, their entries become DetailData, and
        // each entry's own "menuItems" become ItemInfo.
        ResultData iSixMenu = new ResultData();
        List<BranchData> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        BranchData infoTjRegion = new BranchData();
                        List<DetailData> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String url = item.optJSONObject("section").optString("url");
                        String wtSinnum = item.optJSONObject("section").optString("wtsin");
                        String wtSixnum = item.optJSONObject("section").optString("wtsix");
                        String wtEvent = item.optJSONObject("section").optString("wtevent");
                        infoTjRegion.h(title);
                        infoTjRegion.d(iconUrl);
                        infoTjRegion.g(url);
                        infoTjRegion.b(wtSinnum);
                        infoTjRegion.c(wtSixnum);
                        infoTjRegion.a(wtEvent);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            // DetailData.a(String) receives the title; a(List) further down is a
                            // separate overload that takes the child items.
                            DetailData itemdata = new DetailData();
                            itemdata.a(menuItemJsonTjRegion.optString("title"));
                            itemdata.c(menuItemJsonTjRegion.optString("iconUrl"));
                            itemdata.b(menuItemJsonTjRegion.optString("url"));
                            itemdata.d(menuItemJsonTjRegion.optString("templateType"));

                            // 只保留带有子菜单项的条目
                            JSONArray bmenuItemsArr = menuItemJsonTjRegion.optJSONArray("menuItems");
                            // An empty child array drops this entry. If the key is absent
                            // altogether, optJSONArray returns null and the exception from
                            // length() ends the whole parse.
                            if (bmenuItemsArr.length() > 0) {
                                List<ItemInfo> bitem_infos = new ArrayList<>();
                                for (int k = 0; k < bmenuItemsArr.length(); k++) {
                                    JSONObject bmenuItemJsonTjRegion = bmenuItemsArr.optJSONObject(k);
                                    ItemInfo bmenuItemInfoTjRegion = new ItemInfo();
                                    bmenuItemInfoTjRegion.q(bmenuItemJsonTjRegion.optString("id"));
                                    bmenuItemInfoTjRegion.r(bmenuItemJsonTjRegion.optString("title"));
                                    bmenuItemInfoTjRegion.s(bmenuItemJsonTjRegion.optString("smallTitle"));
                                    bmenuItemInfoTjRegion.t(bmenuItemJsonTjRegion.optString("iconInCollection"));
                                    bmenuItemInfoTjRegion.u(bmenuItemJsonTjRegion.optString("iconUrl"));
                                    bmenuItemInfoTjRegion.p(bmenuItemJsonTjRegion.optString("menuLittleName"));
                                    bmenuItemInfoTjRegion.a(bmenuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                    bmenuItemInfoTjRegion.v(bmenuItemJsonTjRegion.optString("url"));
                                    bmenuItemInfoTjRegion.x(bmenuItemJsonTjRegion.optString("backMode"));
                                    bmenuItemInfoTjRegion.g(bmenuItemJsonTjRegion.optString("menuSmallName1"));
                                    bmenuItemInfoTjRegion.f(bmenuItemJsonTjRegion.optString("menuSmallName2"));
                                    bmenuItemInfoTjRegion.e(bmenuItemJsonTjRegion.optString("menuSmallName1Color"));

                                    bmenuItemInfoTjRegion.b(bmenuItemJsonTjRegion.optString("wtsin"));
                                    bmenuItemInfoTjRegion.c(bmenuItemJsonTjRegion.optString("wtsix"));
                                    bmenuItemInfoTjRegion.a(bmenuItemJsonTjRegion.optString("wtevent"));


                                    bitem_infos.add(bmenuItemInfoTjRegion);
                                }
                                itemdata.a(bitem_infos);
                                item_infos.add(itemdata);
                            }
                        }
                        // A section is still added when all its entries were dropped; it then
                        // carries an empty list.
                        infoTjRegion.a(item_infos);
                        tjRegions.add(infoTjRegion);
                    }
                    iSixMenu.a(tjRegions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;

    }


    /**
     * 分组
     *
     * @param strResult
     * @return
     */
    public static ItemMatrix parseGroupedItems(String strResult) {
        // Builds one inner list per section, in section order. A section with no items still
        // contributes an empty inner list, so outer index i matches section i. Every item also
        // carries its section's title, cornerImg and smallTitle (m, l, k).
        ItemMatrix iSixMenu = new ItemMatrix();
        List<List<ItemInfo>> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String cornerImg = item.optJSONObject("section").optString("cornerImg");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.n(menuItemJsonTjRegion.optString("cornerLocation"));

                            menuItemInfoTjRegion.d(menuItemJsonTjRegion.optString("menuSmallImg"));

                            /*wt start*/
                            String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                            String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                            String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                            menuItemInfoTjRegion.b(wtSinnum);
                            menuItemInfoTjRegion.c(wtSixnum);
                            menuItemInfoTjRegion.a(wtEvent);
                            /*wt end*/

                            // 每个菜单项同时带上所属分区的信息
                            menuItemInfoTjRegion.m(title);
                            menuItemInfoTjRegion.l(cornerImg);
                            menuItemInfoTjRegion.k(smallTitle);

                            item_infos.add(menuItemInfoTjRegion);
                        }
                        tjRegions.add(item_infos);
                        iSixMenu.a(tjRegions);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }

    /**
     * 一句话 & 顶部链接
     *
     * @param strResult
     * @return
     */
    public static ContainerData parseSpecialSections(String strResult) {
        // Splits sections three ways. Items of "yijuhua" go to a(), and "dingbulianjie" is dropped
        // entirely. Every other section becomes a GroupData in server order.
        ContainerData iSixMenu = new ContainerData();
        List<GroupData> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        GroupData infoTjRegion = new GroupData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String url = item.optJSONObject("section").optString("url");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String menuNameColor = item.optJSONObject("section").optString("menuNameColor");
                        String menuStyle = item.optJSONObject("section").optString("menuStyle");

                        infoTjRegion.f(title);
                        infoTjRegion.e(url);
                        infoTjRegion.d(smallTitle);
                        infoTjRegion.c(iconUrl);
                        infoTjRegion.b(menuNameColor);
                        infoTjRegion.a(menuStyle);

                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.i(menuItemJsonTjRegion.optString("menuLittleNameColor"));
                            menuItemInfoTjRegion.j(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.h(menuItemJsonTjRegion.optString("menuNameColor"));
                            /*wt start*/
                            String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                            String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                            String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                            /*wt end*/
                            menuItemInfoTjRegion.b(wtSinnum);
                            menuItemInfoTjRegion.c(wtSixnum);
                            menuItemInfoTjRegion.a(wtEvent);

                            item_infos.add(menuItemInfoTjRegion);
                        }

                        // Exact, case-sensitive match. optString never returns null, so these
                        // equals calls cannot throw on the title.
                        if (title.equals("yijuhua")) {  // 一句话
                            iSixMenu.a(item_infos);
                        }else if (!title.equals("dingbulianjie")){ // 顶部链接分区不加入列表
                            infoTjRegion.a(item_infos);
                            tjRegions.add(infoTjRegion);
                        }
                    }
                    // Attached after the loop. An exception in any section leaves at most the a()
                    // list set.
                    iSixMenu.b(tjRegions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }


    /**
     * 通过传进来的标题，查询对应的内容
     *
     * @param strResult
     * @param title
     * @return
     */
    public static List<ItemInfo> findItemsByTitleWithCornerImg(String strResult, String title) {
        // Same substring lookup as findItemsByTitle: the first section whose title contains the
        // argument wins. Each item here additionally carries cornerImg and the wt fields.
        List<ItemInfo> ItemInfos = new ArrayList<ItemInfo>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String subtypeName = item.optJSONObject("section").optString("title");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        if (subtypeName.contains(title)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                                menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));

                                /*wt start*/
                                String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                                String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                                String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                                /*wt end*/
                                menuItemInfoTjRegion.b(wtSinnum);
                                menuItemInfoTjRegion.c(wtSixnum);
                                menuItemInfoTjRegion.a(wtEvent);

                                ItemInfos.add(menuItemInfoTjRegion);
                            }
                            if (subtypeName.contains(title)) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ItemInfos;
    }


    /**
     * 解析所有分区的菜单项
     *
     * @param strResult String
     * @return List<ItemInfo>
     */
    public static List<ItemInfo> parseAllMenuItems(String strResult) {
        // Flattens the items of all sections into one list, section by section in server order.
        // Section-level fields are not kept, so the list does not show which section an item came
        // from. Items are added as they are parsed, so on a failure the items from sections
        // already read are still returned.
        List<ItemInfo> infoTjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray rightArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < rightArr.length(); i++) {
                        JSONObject rightArrItemObject = rightArr.optJSONObject(i);
                        JSONObject rightArray = rightArrItemObject.optJSONObject("section");
                        JSONArray menuItemsArr = rightArray.optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.w(menuItemJsonTjRegion.optString("menuInstruction"));
                            menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));

                            infoTjRegions.add(menuItemInfoTjRegion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoTjRegions;
    }


    /**
     * 用户基本信息解析
     *
     * @param userAccountArr String
     * @return PageParams
     * @throws Exception result 不为 0 时抛出，消息为 message
     */
    public static PageParams parseUserAccount(String userAccountArr) throws JSONException, Exception {
        // Reads the account summary from one flat JSON object. There is no try here, so malformed
        // input makes the exception propagate to the caller.
        PageParams PageParams = new PageParams();

        JSONObject resultJson = new JSONObject(userAccountArr);

        // optInt returns 0 when "result" is missing or not numeric, so such a response takes the
        // success branch.
        int result = resultJson.optInt("result");
        if (result != 0) {
            //fail
            String message = resultJson.optString("message");
            // The server's "message" becomes the exception text; if the key is absent the text is
            // "".
            throw new Exception(message);
        } else {
            //success
            PageParams.k(resultJson.optString("hfby"));
            PageParams.l(resultJson.optString("hfye"));
            PageParams.f(resultJson.optString("zttc"));

            PageParams.h(resultJson.optString("yysy"));
            PageParams.g(resultJson.optString("yyyy"));

            PageParams.j(resultJson.optString("llsy"));
            PageParams.i(resultJson.optString("llyy"));

            PageParams.m(resultJson.optString("jf"));
            // a(int) and b(int) take integers from optInt, which gives 0 when the key is missing.
            // a(String) and b(String) below are separate overloads, so swapping optInt and
            // optString on these lines would send the value to a different setter.
            PageParams.a(resultJson.optInt("wdlp"));
            PageParams.n(resultJson.optString("wdxjxx"));
            PageParams.b(resultJson.optInt("wdxj"));

            // Percentages stay as strings; no range is checked here.
            PageParams.b(resultJson.optString("llsyPercent"));
            PageParams.c(resultJson.optString("yysyPercent"));
            PageParams.d(resultJson.optString("yyyyPercent"));
            PageParams.e(resultJson.optString("llyyPercent"));

            PageParams.a(resultJson.optString("lastLoginTime"));

        }
        return PageParams;
    }

    /**
     * 故障采集配置加载
     */
    public static AddressInfo loadFaultCollectionConfig() {

        // Config is read from the cache under owner "0" and key "FaultCollectionInfo", not from a
        // response argument.
        String content = CacheDao.getInstance().getJsonContent("0",
                "FaultCollectionInfo");
        AddressInfo addressInfo = null;
        // When the cached content is empty, the JSON constructor below throws before addressInfo
        // is touched. The exception is caught and null is returned, so callers must handle null.
        if (!TextUtils.isEmpty(content)) {
            addressInfo = new AddressInfo();
        }
        try {
            JSONObject json = new JSONObject(content);
            addressInfo.c(json.optString("checkToken"));
            addressInfo.d(json.optString("faultLogOnOff"));
            addressInfo.e(json.optString("mainOnOff"));
            addressInfo.a(json.optString("faultFileSize"));
            addressInfo.b(json.optString("fileStayTime"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressInfo;
    }


    /**
     * 解析活动样式配置信息
     *
     * @param result String
     * @return SettingsInfo，解析失败时为 null
     */
    public static SettingsInfo parseActivityStyle(String result) {
        // Returns null for null or empty input and for any failure, including a missing "response"
        // object. The only non-null return comes after every setter has run, so a partly filled
        // object is never returned.
        SettingsInfo settingsInfo = new SettingsInfo();
        if (result == null || result.isEmpty()) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // 获取response
            JSONObject responseObj = jsonObject.optJSONObject("response");
            String cj = responseObj.optString("actRule");
            String dtt = responseObj.optString("dongtaitu");
            String ghb = responseObj.optString("guizebeijingtu");
            String chb = responseObj.optString("wodebutton");
            String hbbj = responseObj.optString("beijingtu");
            String lxbj = responseObj.optString("defeatbeijing");
            String lxdj = responseObj.optString("defeatbutton");
            String jkbj = responseObj.optString("succeedbeijing");
            String jkdj = responseObj.optString("succeedbutton");



            String wah = responseObj.optString("wenanyanse");
            String fyh = responseObj.optString("prizeyanse");
            String fwh = responseObj.optString("prizewenanyanse");

            settingsInfo.e(cj);
            settingsInfo.f(dtt);
            settingsInfo.g(ghb);
            settingsInfo.h(chb);

            /*背景图*/
            settingsInfo.i(hbbj);
            settingsInfo.j(lxbj);
            settingsInfo.k(lxdj);
            settingsInfo.l(jkbj);
            settingsInfo.d(jkdj);

            settingsInfo.a(wah);
            settingsInfo.c(fyh);
            settingsInfo.b(fwh);

            return settingsInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分组数据结构
     */
    public static ItemGroups parseCategoryMenus(String strResult) {
        // Routes five section titles (hbmd, shareInfo, xuanfu, shuaxin, cityCodeList) to their own
        // setters; any other section is parsed and discarded. A title that appears twice reaches
        // its setter twice, in order.
        ItemGroups iSixMenu = new ItemGroups();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        JSONArray jsonArr = item.optJSONObject("section").optJSONArray("menuItems");
                        List<ItemInfo> infoTjRegion = new ArrayList<>();
                        for (int j = 0; j < jsonArr.length(); j++) {
                            JSONObject itemObjec = jsonArr.optJSONObject(j);
                            ItemInfo infoh = new ItemInfo();
                            infoh.q(itemObjec.optString("id"));
                            infoh.r(itemObjec.optString("title"));
                            infoh.s(itemObjec.optString("smallTitle"));
                            infoh.t(itemObjec.optString("iconInCollection"));
                            infoh.u(itemObjec.optString("iconUrl"));
                            infoh.a(itemObjec.optString("isNeedLogin").equals("0"));
                            infoh.v(itemObjec.optString("url"));
                            infoh.x(itemObjec.optString("backMode"));
                            infoh.p(itemObjec.optString("menuLittleName"));
                            infoh.w(itemObjec.optString("menuInstruction"));
                            infoTjRegion.add(infoh);
                        }
                        // Titles are compared exactly and case-sensitively.
                        if (title.equals("hbmd")) {
                            iSixMenu.e(infoTjRegion);
                        } else if (title.equals("shareInfo")) {
                            iSixMenu.d(infoTjRegion);
                        } else if (title.equals("xuanfu")) {
                            iSixMenu.c(infoTjRegion);
                        } else if (title.equals("shuaxin")) {
                            iSixMenu.b(infoTjRegion);
                        } else if (title.equals("cityCodeList")) {
                            iSixMenu.a(infoTjRegion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iSixMenu;
    }

    /**
     * 解析并存储 android 平台的功能开放数据
     */
    public static void parseAndSaveFunctions(String result) {
        // Inserts one OpenFunctionDao row for each "functions" entry whose "os" is "android", and
        // only when statusCode is "0". Entries for other platforms are skipped.
        JSONObject object;
        try {

            if (!TextUtils.isEmpty(result)) {
                JSONObject rightJson = new JSONObject(result);
                if (rightJson != null) {
                    JSONObject response = rightJson.optJSONObject("response");
                    String statusCode = rightJson.optString("statusCode");
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        JSONArray functions = response.optJSONArray("functions");
                        for (int i = 0; i < functions.length(); i++) {
                            object = functions.optJSONObject(i);
                            // Case-sensitive comparison, so "Android" is skipped.
                            if (object.optString("os").equals("android")) {
                                LoginInfo info = new LoginInfo();
                                String function_name = object.optString("function_name");
                                String show_version = object.optString("show_version");
                                String start_time = object.optString("start_time");
                                String end_time = object.optString("end_time");

                                info.a(function_name);
                                // The same function_name is written into both a() and b().
                                info.b(function_name);
                                info.c(show_version);
                                // Start and end times are stored as the raw strings, without
                                // parsing.
                                info.d(start_time);
                                info.e(end_time);
                                // Each row is inserted as soon as it is parsed, so a failure part
                                // way through leaves the earlier rows stored. Nothing here clears
                                // or deduplicates before inserting; calling this twice with the
                                // same response calls insert again for every entry.
                                OpenFunctionDao.getInstance().insert(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拼接 ws 数组中每一项 cw 的第一个 w 字段
     *
     * @param json
     * @return
     */
    public static String parseRecognitionText(String json) {
        // Joins the first candidate word of each "ws" segment. For example,
        // {"ws":[{"cw":[{"w":"你"},{"w":"尼"}]},{"cw":[{"w":"好"}]}]} gives "你好".
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult;
            joResult = new JSONObject(tokener);
            // The get* calls throw instead of returning defaults. A missing key or an empty "cw"
            // array therefore stops the loop, and the text appended before that point is still
            // returned. Malformed input returns "".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only index 0 is read; any further candidates in "cw" are ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    /**
     * 我的设置解析目录
     *
     * @param strResult String
     * @return List<ItemInfo>
     */
    public static List<ItemInfo> parseTitledMenuItems(String strResult) {
        // Collects items only from sections titled exactly "我的设置". There is no break, so several
        // such sections are concatenated in order.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        if (title.equals("我的设置")) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                                menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));
                                menuItemInfoTjRegion.o(menuItemJsonTjRegion.optString("cornerImg"));

                                menuItemInfoTjRegion.j(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                                menuItemInfoTjRegion.h(menuItemJsonTjRegion.optString("menuNameColor"));

                              /*wt start*/
                                String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                                String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                                String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                              /*wt end*/
                                menuItemInfoTjRegion.b(wtSinnum);
                                menuItemInfoTjRegion.c(wtSixnum);
                                menuItemInfoTjRegion.a(wtEvent);

                                tjRegions.add(menuItemInfoTjRegion);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tjRegions;
    }

    /**
     * 在缓存的右侧菜单中按小标题查找菜单项
     *
     * @param specialId 小标题
     * @return List<ItemInfo>
     */
    public static List<ItemInfo> findItemsBySmallTitle(String specialId) {
        // Reads the cached main resource of the current user under "MAINRESOURCE". Its "rightmenu"
        // field is itself a JSON string and is parsed a second time below.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            String resourcexiaoshu = CacheDao.getInstance().getJsonContent(App.getUserId(), "MAINRESOURCE");
            JSONObject jsonObject = new JSONObject(resourcexiaoshu);
            String rightresult = jsonObject.optString("rightmenu");
            // An empty or missing "rightmenu" gives an empty list.
            if (!TextUtils.isEmpty(rightresult)) {
                JSONObject rightJson = new JSONObject(rightresult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String smalltitle = item.optJSONObject("section").optString("smallTitle");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");

                        // Exact match on smallTitle, not title. A null specialId never matches,
                        // because equals(null) is false, and yields an empty list.
                        if (smalltitle.equals(specialId)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.q(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.r(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.s(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.t(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.u(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.p(menuItemJsonTjRegion.optString("menuLittleName"));
                                menuItemInfoTjRegion.a(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.v(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.x(menuItemJsonTjRegion.optString("backMode"));

                                menuItemInfoTjRegion.i(menuItemJsonTjRegion.optString("menuLittleNameColor"));
                                menuItemInfoTjRegion.j(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                                menuItemInfoTjRegion.h(menuItemJsonTjRegion.optString("menuNameColor"));

                                tjRegions.add(menuItemInfoTjRegion);
                            }
                            // Only the first matching section is used; later sections with the
                            // same smallTitle are ignored.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tjRegions;
    }


    /**
     * Reads "response.list1802result" into BikeStation objects in server order. All fields stay
     * strings, including parkX and parkY. Empty or malformed input, or a missing array, returns
     * the stations added before the failure, possibly none.
     */
    public static List<BikeStation> parseParkingSpots(String strResult){
        List<BikeStation> mBikeStationList = new ArrayList<>();

        try {
            JSONObject rightJson = new JSONObject(strResult);
            JSONObject responseObj = rightJson.optJSONObject("response");
            JSONArray rightArr = responseObj.optJSONArray("list1802result");
            for (int i = 0; i < rightArr.length(); i++) {
                BikeStation mBikeStation = new BikeStation();
                JSONObject itemJSONObject= rightArr.optJSONObject(i);
                mBikeStation.c(itemJSONObject.optString("allCol"));
                mBikeStation.d(itemJSONObject.optString("d"));
                mBikeStation.e(itemJSONObject.optString("errorCol"));
                mBikeStation.f(itemJSONObject.optString("falseCol"));
                mBikeStation.g(itemJSONObject.optString("num"));
                mBikeStation.h(itemJSONObject.optString("parkAddr"));
                mBikeStation.i(itemJSONObject.optString("parkNo"));
                mBikeStation.j(itemJSONObject.optString("parkSate"));
                mBikeStation.k(itemJSONObject.optString("parkX"));
                mBikeStation.l(itemJSONObject.optString("parkY"));
                mBikeStation.b(itemJSONObject.optString("parkName"));
                mBikeStation.a(itemJSONObject.optString("trueCol"));
                mBikeStationList.add(mBikeStation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBikeStationList;
    }
}
