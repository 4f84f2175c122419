/*
 * Turns JSON text from the server into the app's entity objects (CatalogData, ItemHolder,
 * ResultData, ContainerData, ItemGroups and others) through stateless static methods that share no
 * fields. Most methods walk a top-level "sections" array, where each element holds a "section"
 * object with its own fields and a "menuItems" array. Each menu item is copied field by field onto
 * ItemInfo setters, and some sections are routed by their title to a dedicated list on the result.
 * The ad, headline, float-button and function parsers instead require a top-level "statusCode" of
 * "0" and read a "response" object. Most methods catch every exception, print it and return
 * whatever was built so far, while parseUserAccount lets failures propagate. Three methods go
 * beyond their input: loadFaultCollectionConfig and findItemsBySmallTitle read JSON cached in
 * CacheDao, and parseAndSaveFunctions writes rows through OpenFunctionDao.
 */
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
        // their own lists on the result (hot, sale, new and top items). Those sections are left out of the
        // general section list. Every other section keeps its server order in that list. Titles
        // are matched exactly and case-sensitively. Null or empty input returns an empty
        // CatalogData.
        CatalogData iSixMenu = new CatalogData();
        // Holds only the sections that are not routed to one of the four special lists. It is
        // attached to the result after the loop, so an exception partway through leaves the
        // general section list unset, while any special list already assigned inside the loop
        // stays on the result.
        List<SectionData> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                // Malformed text makes this constructor throw JSONException; the catch below
                // prints it and the empty CatalogData created above is returned.
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    // optJSONArray returns null when "sections" is absent or not an array, and the
                    // length() call below then throws. The catch absorbs that, so the caller gets
                    // an empty CatalogData and cannot tell it apart from an empty response.
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        SectionData infoTjRegion = new SectionData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        // Each element is expected to be an object with a "section" child. If one
                        // lacks it, the first optJSONObject("section") call yields null, the
                        // chained optString throws, and no later section is parsed.
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String url = item.optJSONObject("section").optString("url");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String menuStyle = item.optJSONObject("section").optString("menuStyle");
                        String menuNameColor = item.optJSONObject("section").optString("menuNameColor");
                        String cornerImg = item.optJSONObject("section").optString("cornerImg");
                        // The JSON keys do not line up with the setter names: "title" is stored as
                        // the section id, "url" as its title, "smallTitle" as its description,
                        // "iconUrl" as its background, "menuStyle" as its type, "menuNameColor" as
                        // its more-url and "cornerImg" as its section url. Code that reads a
                        // SectionData back must use these getters to find the original JSON
                        // values.
                        infoTjRegion.setSectionId(title);
                        infoTjRegion.setSectionTitle(url);
                        infoTjRegion.setSectionDesc(smallTitle);
                        infoTjRegion.setBackground(iconUrl);
                        infoTjRegion.setSectionType(menuStyle);
                        infoTjRegion.setMoreUrl(menuNameColor);
                        infoTjRegion.setBackground(iconUrl);
                        infoTjRegion.setSectionUrl(cornerImg);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        // A section with no "menuItems" array makes optJSONArray return null and
                        // this length() call throw, which ends the whole parse in the catch below.
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            // Menu item keys map onto ItemInfo as follows: "id" to title, "title"
                            // to subtitle, "smallTitle" to content, "iconInCollection" to rank,
                            // "iconUrl" to date and "menuLittleName" to caption. optString gives
                            // the empty string for any key that is missing.
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                            // True only for the exact string "0"; a missing key or any other value
                            // gives false. This is setVisible, separate from the setRemark that
                            // takes "wtevent" below.
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            // "url" goes to url, "backMode" to icon, "cornerImg" to type,
                            // "menuSmallNameColor" to value, "menuNameColor" to label and
                            // "menuSmallImg" to link. Each value is copied as a raw string with no
                            // parsing or checking.
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.setValue(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.setLabel(menuItemJsonTjRegion.optString("menuNameColor"));
                            menuItemInfoTjRegion.setLink(menuItemJsonTjRegion.optString("menuSmallImg"));
                            /*wt start*/
                            menuItemInfoTjRegion.setPrice(menuItemJsonTjRegion.optString("wtsin"));
                            // The "wtsin", "wtsix" and "wtevent" values are stored unchanged
                            // through setPrice, setStock and setRemark, as in several other
                            // parsers in this class.
                            menuItemInfoTjRegion.setStock(menuItemJsonTjRegion.optString("wtsix"));
                            menuItemInfoTjRegion.setRemark(menuItemJsonTjRegion.optString("wtevent"));
                            /*wt end*/
                            item_infos.add(menuItemInfoTjRegion);
                        }

                        /* 分类表*/
                        if (title.equals("quanquhuodong")) {  // 全区活动
                            // A routed section gives up its SectionData: only its item list is
                            // kept, so its url, icon, style and other section-level fields are not
                            // available anywhere on the result.
                            iSixMenu.setHotItems(item_infos);
                        } else if (title.equals("search")) { // 搜索
                            iSixMenu.setSaleItems(item_infos);
                        }else if (title.equals("shanghua")) { // 上滑
                            iSixMenu.setNewItems(item_infos);
                        }else if (title.equals("kuaijiedaohangjieriguanggao")) { // 快捷导航节日广告
                            iSixMenu.setTopItems(item_infos);
                        }else {
                            // Sections that reach this branch keep their section-level fields and
                            // their items, and are appended in the order they appear in the JSON
                            // array.
                            infoTjRegion.setItems(item_infos);
                            tjRegions.add(infoTjRegion);
                        }
                    }
                    // Runs only when the loop finishes without an exception, so a partly parsed
                    // response still carries whatever special lists were set but no general
                    // sections.
                    iSixMenu.setSections(tjRegions);
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed; the caller receives the partly filled object
            // and gets no error signal.
            e.printStackTrace();
        }
        return iSixMenu;
    }

    /**
     * menu 解析目录
     */
    public static ItemHolder parseCaidanMenu(String strResult) {
        // Builds an ItemHolder that receives items only from sections titled exactly "caidan".
        // Every other section is parsed into a SectionData and ItemInfo list that is then dropped.
        // The item mapping matches parseMenuSections except that the three "wt" fields are not
        // read here, and no section-level "cornerImg" is read.
        ItemHolder iSixMenu = new ItemHolder();
        try {

            // Null or empty text skips parsing entirely and returns the holder with no items set.
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    // A missing "sections" array, or a section missing "section" or "menuItems",
                    // throws inside this loop and leaves the holder with whatever "caidan" list
                    // was set before that point.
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
                        infoTjRegion.setSectionId(title);
                        infoTjRegion.setSectionTitle(url);
                        infoTjRegion.setSectionDesc(smallTitle);
                        infoTjRegion.setBackground(iconUrl);
                        infoTjRegion.setSectionType(menuStyle);
                        infoTjRegion.setMoreUrl(menuNameColor);
                        infoTjRegion.setBackground(iconUrl);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            // Same key-to-setter mapping as the catalog parser: "id" to title,
                            // "title" to subtitle, "smallTitle" to content, "iconInCollection" to
                            // rank, "iconUrl" to date, "menuLittleName" to caption.
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                            // The item's visibility is true only when "isNeedLogin" is exactly
                            // "0", matching the rule used by the other menu parsers.
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.setValue(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.setLabel(menuItemJsonTjRegion.optString("menuNameColor"));
                            menuItemInfoTjRegion.setLink(menuItemJsonTjRegion.optString("menuSmallImg"));
                            item_infos.add(menuItemInfoTjRegion);
                        }
                        // 只接受菜单项数量为偶数的 caidan 分区
                        if (title.equals("caidan")) {
                            // The evenness test uses the raw JSON array length, which equals
                            // item_infos.size() here because each element adds exactly one item.
                            // For example, 6 items are handed to setItems and 5 items are dropped,
                            // leaving the holder without that list. If several "caidan" sections
                            // qualify, setItems receives each one in turn.
                            if (menuItemsArr.length()%2 == 0) {
                                iSixMenu.setItems(item_infos);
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
        // Parses a flatter layout format: unlike the other section parsers, the fields and
        // "menuItems" sit directly on each element of "sections", with no nested "section" object.
        // Items also take "cornerLocation" as their target and "menuInstruction" as their image.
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
                        // Read straight off the array element. A JSON layout that wraps fields in
                        // a "section" object would give empty strings here and a null "menuItems"
                        // array below.
                        String smallTitle = item.optString("smallTitle");
                        String url = item.optString("url");
                        String iconUrl = item.optString("iconUrl");
                        String layoutType = item.optString("layoutType");
                        String cornerImg = item.optString("cornerImg");
                        // "smallTitle" becomes the description, "url" the title, "iconUrl" the
                        // background and "cornerImg" the section url, following the same
                        // key-to-setter shift as the catalog parser.
                        itemLayout.setSectionDesc(smallTitle);
                        itemLayout.setSectionTitle(url);
                        itemLayout.setBackground(iconUrl);
                        // setSectionType receives the layout type; setItems further down takes
                        // the items.
                        itemLayout.setSectionType(layoutType);
                        itemLayout.setSectionUrl(cornerImg);

                        // A missing "menuItems" array throws at the loop below, and because the
                        // sections are attached only after the loop, the layout list is then lost
                        // while a hot list set earlier remains.
                        JSONArray menuItemsArr = item.optJSONArray("menuItems");
                        List<ItemInfo> item_infos = new ArrayList<ItemInfo>();
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));
                            // "cornerLocation" and "menuInstruction" are read only by this parser,
                            // parseGroupedItems, parseAllMenuItems and parseCategoryMenus, which
                            // populate the target or image fields of ItemInfo.
                            menuItemInfoTjRegion.setTarget(menuItemJsonTjRegion.optString("cornerLocation"));
                            menuItemInfoTjRegion.setImage(menuItemJsonTjRegion.optString("menuInstruction"));
                            item_infos.add(menuItemInfoTjRegion);
                        }
                        // Routing here goes by smallTitle, not title. The matching section goes to
                        // setHotItems and stays out of the layout list.
                        if (smallTitle.equals("dashujuremenzhuanqu")) {  // 大数据热门专区
                            // The routing uses an exact, case-sensitive comparison, so a
                            // smallTitle with extra spaces or different case stays in the layout
                            // list.
                            iSixMenu.setHotItems(item_infos);
                        } else {
                            itemLayout.setItems(item_infos);
                            layoutInfos.add(itemLayout);
                        }
                    }
                }
                // Sits outside the null check but inside the non-empty check, so empty input
                // leaves the sections unset while a successful parse attaches the list even when
                // it has no entries.
                iSixMenu.setSections(layoutInfos);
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
        // Reads ads from {"statusCode":"0","response":{"ads":[...]}}. Each ad becomes an ItemInfo
        // with "adImg" as date, "adName" as subtitle, "adUrl" as url and "idx" as title; the
        // result keeps server order.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONObject response = rightJson.optJSONObject("response");
                    // Only a statusCode of exactly "0" reaches the ads. Any other value, including
                    // a missing key for which optString gives the empty string, returns the empty
                    // list.
                    String statusCode = rightJson.optString("statusCode");
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        // A "response" without an "ads" array throws at length() below, and the
                        // catch returns the empty list.
                        JSONArray ads = response.optJSONArray("ads");
                        for (int i = 0; i < ads.length(); i++) {
                            ItemInfo infoTjRegion = new ItemInfo();
                            JSONObject item = ads.optJSONObject(i);
                            String adImg = item.optString("adImg");
                            String adName = item.optString("adName");
                            String adUrl = item.optString("adUrl");
                            // The ad's "idx" goes through setTitle, the same setter the menu parsers
                            // use for "id".
                            String idx = item.optString("idx");
                            infoTjRegion.setDate(adImg);
                            infoTjRegion.setSubtitle(adName);
                            infoTjRegion.setUrl(adUrl);
                            infoTjRegion.setTitle(idx);
                            // Content is fixed to the empty string rather than read from the JSON,
                            // so ad items carry no text in that field.
                            infoTjRegion.setContent("");
                            // Ads are appended one by one, so an exception on a later ad still
                            // returns the ads parsed before it.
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
        // Parses the headline feed from {"statusCode":"0","response":{...,"hls":[...]}} into a
        // BranchData. Only the two top-level values and the headline list are read, and the same
        // success check on statusCode as the ad parser applies.
        BranchData mRresult = new BranchData();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    // The response object and status are both taken from the top level of the
                    // JSON, not from inside each other.
                    JSONObject response = rightJson.optJSONObject("response");
                    String statusCode = rightJson.optString("statusCode");
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        // "expressNewsImgUrl" and "rollingTime" are kept as strings; no conversion
                        // of the rolling time into a number happens here.
                        String expressNewsImgUrl = response.optString("expressNewsImgUrl");
                        String rollingTime = response.optString("rollingTime");
                        // These two values are set before the headline list is read. A missing
                        // "hls" array therefore still leaves them on the result, while setRelatedItems is
                        // never called.
                        mRresult.setBranchPhone(expressNewsImgUrl);
                        mRresult.setBranchCode(rollingTime);

                        List<ItemInfo> tjRegions = new ArrayList<>();
                        JSONArray hls = response.optJSONArray("hls");
                        // A missing "hls" array throws at length(), which the catch handles after
                        // the two values above have already been set.
                        for (int i = 0; i < hls.length(); i++) {
                            ItemInfo infoTjRegion = new ItemInfo();
                            JSONObject item = hls.optJSONObject(i);
                            // Headline fields reuse the menu-item setters: the image goes through
                            // setDate, the title through setSubtitle, the link through setUrl and
                            // the intro through setContent.
                            String headlineImgUrl = item.optString("headlineImgUrl");
                            String headlineIntro = item.optString("headlineIntro");
                            String headlineTitle = item.optString("headlineTitle");
                            String targetUrl = item.optString("targetUrl");
                            infoTjRegion.setDate(headlineImgUrl);
                            infoTjRegion.setSubtitle(headlineTitle);
                            infoTjRegion.setUrl(targetUrl);
                            infoTjRegion.setContent(headlineIntro);
                            tjRegions.add(infoTjRegion);
                        }
                        // The headline list is attached only after every headline parsed, so a
                        // failure inside the loop leaves related items unset while the image url
                        // and rolling time remain.
                        mRresult.setRelatedItems(tjRegions);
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
        // Reads the floating button from response.xuanfu: its "imgurl" and "siteUrl", then the "x"
        // and "y" strings inside "zuobiao". There is no empty-text check, so null or empty input
        // makes the constructor below throw, and the catch returns an empty FloatAdConfig.
        FloatAdConfig mRresult = new FloatAdConfig();
        try {
            JSONObject rightJson = new JSONObject(strResult);
            if (rightJson != null) {
                JSONObject response = rightJson.optJSONObject("response");
                String statusCode = rightJson.optString("statusCode");
                // Any statusCode other than "0" returns the config with none of its fields set.
                if (statusCode.equals("0") && !response.equals("") && response != null) {
                    // Without an "xuanfu" object, the next line throws and the config stays empty.
                    JSONObject xuanfu = response.optJSONObject("xuanfu");
                    mRresult.setImageUrl(xuanfu.optString("imgurl"));
                    mRresult.setSiteUrl(xuanfu.optString("siteUrl"));

                    // If "zuobiao" is missing, the image and site urls set above remain while x
                    // and y stay unset, because the exception only stops the remaining steps.
                    JSONObject zuobiao = xuanfu.optJSONObject("zuobiao");
                    String x = zuobiao.optString("x");
                    String y = zuobiao.optString("y");
                    // The coordinates stay strings, so callers must parse them; a non-numeric
                    // value passes through here unchanged.
                    mRresult.setX(x);
                    mRresult.setY(y);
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
        // Collects the items of the first section whose title contains the given text as a
        // substring. For example, the text "huodong" matches a section titled "quanquhuodong". An
        // empty search text matches the first section, since every string contains the empty
        // string.
        List<ItemInfo> ItemInfos = new ArrayList<ItemInfo>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    // A null search text throws at the contains call in the loop, which the catch
                    // turns into an empty list.
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String subtypeName = item.optJSONObject("section").optString("title");
                        // The item array is fetched before the title test, so a section lacking a
                        // "section" object throws and ends the search even if it would not have
                        // matched.
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        if (subtypeName.contains(title)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                // Only the basic fields are mapped here: "id", "title",
                                // "smallTitle", "iconInCollection", "iconUrl", "isNeedLogin",
                                // "url" and "backMode". Caption, type and the "wt" values stay
                                // unset on these items.
                                menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                                ItemInfos.add(menuItemInfoTjRegion);
                            }
                            // Because this repeats the enclosing condition, the search stops after
                            // the first matching section; later sections whose titles also match
                            // are not read.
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
        // Parses every section into a BranchData in server order; only the hot section is routed
        // to the items. Null or empty input gives an empty ResultData.
        ResultData iSixMenu = new ResultData();
        // Sections other than the hot one collect here as BranchData objects and reach the result
        // only after the loop ends.
        List<BranchData> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        // Each section becomes one BranchData, created fresh per iteration so no
                        // fields carry over between sections.
                        BranchData infoTjRegion = new BranchData();
                        List<ItemInfo> item_infos = new ArrayList<>();
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        // The "isMore" value is stored through setBranchAddress under the local name islimit.
                        String islimit = item.optJSONObject("section").optString("isMore");
                        // The values are read from the nested "section" object; a section element
                        // without it throws and stops the parse.
                        String url = item.optJSONObject("section").optString("url");
                        String smallTitle = item.optJSONObject("section").optString("smallTitle");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");

                        String wtSinnum = item.optJSONObject("section").optString("wtsin");
                        String wtSixnum = item.optJSONObject("section").optString("wtsix");
                        String wtEvent = item.optJSONObject("section").optString("wtevent");

                        // Key mapping: "title" to branch id, "url" to branch name, "isMore" to
                        // branch address, "smallTitle" to branch code and "iconUrl" to branch
                        // phone.
                        infoTjRegion.setBranchId(title);
                        infoTjRegion.setBranchName(url);
                        infoTjRegion.setBranchAddress(islimit);
                        infoTjRegion.setBranchCode(smallTitle);
                        infoTjRegion.setBranchPhone(iconUrl);

                        // setBranchCity here takes the "wtsin" value; setRelatedItems further down
                        // takes the parsed items.
                        infoTjRegion.setBranchCity(wtSinnum);
                        // "wtsix" is stored as the district and "wtevent" as the street,
                        // completing the three section-level "wt" values.
                        infoTjRegion.setBranchDistrict(wtSixnum);
                        infoTjRegion.setBranchStreet(wtEvent);

                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");

                        // A section without "menuItems" throws here, stopping the parse after the
                        // sections already collected.
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            // "menuSmallName1" goes to tag, "menuSmallName2" to summary and
                            // "menuSmallName1Color" to kind. These three keys are read by this
                            // parser and by the nested-section parser.
                            menuItemInfoTjRegion.setTag(menuItemJsonTjRegion.optString("menuSmallName1"));
                            menuItemInfoTjRegion.setSummary(menuItemJsonTjRegion.optString("menuSmallName2"));
                            menuItemInfoTjRegion.setKind(menuItemJsonTjRegion.optString("menuSmallName1Color"));

                            menuItemInfoTjRegion.setPrice(menuItemJsonTjRegion.optString("wtsin"));
                            menuItemInfoTjRegion.setStock(menuItemJsonTjRegion.optString("wtsix"));
                            menuItemInfoTjRegion.setRemark(menuItemJsonTjRegion.optString("wtevent"));

                            item_infos.add(menuItemInfoTjRegion);
                        }
                        // A section whose title ends with "redianyewu" holds the hot items and
                        // stays out of the branch list (the rule of JsonParser.parseServiceData).
                        if (title.endsWith("redianyewu")) {
                            // endsWith is an exact suffix test: "xyzredianyewu" is routed here,
                            // while "redianyewu2" or "Redianyewu" stays in the branch list.
                            iSixMenu.setItems(item_infos);
                        } else {
                            infoTjRegion.setRelatedItems(item_infos);
                            tjRegions.add(infoTjRegion);
                        }
                    }
                    // Reached only after every section parsed; an exception inside the loop leaves
                    // the branch list unset while a hot item list set earlier remains.
                    iSixMenu.setBranches(tjRegions);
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
        // Parses two levels: each section becomes a BranchData, each of its menu entries becomes a
        // DetailData, and each entry's own "menuItems" become ItemInfo children. No section is
        // routed by title; every section parsed is appended to the branch list.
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
                        // Section-level "title" goes to branch id, "iconUrl" to branch phone and
                        // "url" to branch name, and the three "wt" values go to city, district and
                        // street.
                        String title = item.optJSONObject("section").optString("title");
                        String iconUrl = item.optJSONObject("section").optString("iconUrl");
                        String url = item.optJSONObject("section").optString("url");
                        String wtSinnum = item.optJSONObject("section").optString("wtsin");
                        String wtSixnum = item.optJSONObject("section").optString("wtsix");
                        String wtEvent = item.optJSONObject("section").optString("wtevent");
                        infoTjRegion.setBranchId(title);
                        infoTjRegion.setBranchPhone(iconUrl);
                        infoTjRegion.setBranchName(url);
                        infoTjRegion.setBranchCity(wtSinnum);
                        infoTjRegion.setBranchDistrict(wtSixnum);
                        infoTjRegion.setBranchStreet(wtEvent);
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        // The null test in the loop condition lets a section without "menuItems"
                        // through with zero groups, unlike the other parsers, which throw in that
                        // case.
                        for (int j = 0; menuItemsArr != null && j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            // setDetailId receives the title; setRelatedItems further down takes the
                            // child items.
                            DetailData itemdata = new DetailData();
                            itemdata.setDetailId(menuItemJsonTjRegion.optString("title"));
                            // "iconUrl" is stored as the detail content, "url" as the detail title
                            // and "templateType" as the detail author.
                            itemdata.setDetailContent(menuItemJsonTjRegion.optString("iconUrl"));
                            itemdata.setDetailTitle(menuItemJsonTjRegion.optString("url"));
                            itemdata.setDetailAuthor(menuItemJsonTjRegion.optString("templateType"));

                            // 只保留带有子菜单项的条目
                            JSONArray bmenuItemsArr = menuItemJsonTjRegion.optJSONArray("menuItems");
                            // An empty child array drops this entry. If the key is absent
                            // altogether, optJSONArray returns null and the entry is dropped
                            // as well.
                            if (bmenuItemsArr != null && bmenuItemsArr.length() > 0) {
                                List<ItemInfo> bitem_infos = new ArrayList<>();
                                // Child items share the full mapping of the section-list parser,
                                // including the tag, summary, kind and "wt" fields.
                                for (int k = 0; k < bmenuItemsArr.length(); k++) {
                                    JSONObject bmenuItemJsonTjRegion = bmenuItemsArr.optJSONObject(k);
                                    ItemInfo bmenuItemInfoTjRegion = new ItemInfo();
                                    bmenuItemInfoTjRegion.setTitle(bmenuItemJsonTjRegion.optString("id"));
                                    bmenuItemInfoTjRegion.setSubtitle(bmenuItemJsonTjRegion.optString("title"));
                                    bmenuItemInfoTjRegion.setContent(bmenuItemJsonTjRegion.optString("smallTitle"));
                                    bmenuItemInfoTjRegion.setRank(bmenuItemJsonTjRegion.optString("iconInCollection"));
                                    bmenuItemInfoTjRegion.setDate(bmenuItemJsonTjRegion.optString("iconUrl"));
                                    bmenuItemInfoTjRegion.setCaption(bmenuItemJsonTjRegion.optString("menuLittleName"));
                                    bmenuItemInfoTjRegion.setVisible(bmenuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                    bmenuItemInfoTjRegion.setUrl(bmenuItemJsonTjRegion.optString("url"));
                                    bmenuItemInfoTjRegion.setIcon(bmenuItemJsonTjRegion.optString("backMode"));
                                    bmenuItemInfoTjRegion.setTag(bmenuItemJsonTjRegion.optString("menuSmallName1"));
                                    bmenuItemInfoTjRegion.setSummary(bmenuItemJsonTjRegion.optString("menuSmallName2"));
                                    bmenuItemInfoTjRegion.setKind(bmenuItemJsonTjRegion.optString("menuSmallName1Color"));

                                    bmenuItemInfoTjRegion.setPrice(bmenuItemJsonTjRegion.optString("wtsin"));
                                    bmenuItemInfoTjRegion.setStock(bmenuItemJsonTjRegion.optString("wtsix"));
                                    bmenuItemInfoTjRegion.setRemark(bmenuItemJsonTjRegion.optString("wtevent"));


                                    bitem_infos.add(bmenuItemInfoTjRegion);
                                }
                                // The child list is attached before the entry is added, so every
                                // DetailData placed in the list carries a non-empty set of related
                                // items.
                                itemdata.setRelatedItems(bitem_infos);
                                item_infos.add(itemdata);
                            }
                        }
                        // A section whose entries all lack children still gets an empty group list
                        // and is still added to the branches.
                        infoTjRegion.setBranchGroups(item_infos);
                        tjRegions.add(infoTjRegion);
                    }
                    // Attached only after all sections parsed, so an exception anywhere leaves the
                    // result without branches.
                    iSixMenu.setBranches(tjRegions);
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
        // carries its section's title, cornerImg and smallTitle (code, note, author).
        ItemMatrix iSixMenu = new ItemMatrix();
        // Holds one inner list per section. The same list object is passed to setRows on every
        // iteration.
        List<List<ItemInfo>> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    // A missing "sections" array throws at length(), and the matrix is returned
                    // with no rows set.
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
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            // "cornerImg" becomes the item type and "cornerLocation" its target;
                            // "menuSmallImg" becomes the link below.
                            menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));
                            menuItemInfoTjRegion.setTarget(menuItemJsonTjRegion.optString("cornerLocation"));

                            menuItemInfoTjRegion.setLink(menuItemJsonTjRegion.optString("menuSmallImg"));

                            /*wt start*/
                            String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                            String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                            String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                            menuItemInfoTjRegion.setPrice(wtSinnum);
                            menuItemInfoTjRegion.setStock(wtSixnum);
                            menuItemInfoTjRegion.setRemark(wtEvent);
                            /*wt end*/

                            // 每个菜单项同时带上所属分区的信息
                            menuItemInfoTjRegion.setCode(title);
                            // Each item stores the section's "cornerImg" as its note and the
                            // section's "smallTitle" as its author.
                            menuItemInfoTjRegion.setNote(cornerImg);
                            menuItemInfoTjRegion.setAuthor(smallTitle);

                            item_infos.add(menuItemInfoTjRegion);
                        }
                        tjRegions.add(item_infos);
                        // Called inside the loop, so the rows are attached after the first
                        // section. If a later section throws, the matrix still holds the sections
                        // parsed before it. For example, with three sections where the third lacks
                        // "menuItems", two rows remain.
                        iSixMenu.setRows(tjRegions);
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
        // Splits sections three ways. Items of "yijuhua" go to setItems, and "dingbulianjie" is dropped
        // entirely. Every other section becomes a GroupData in server order.
        ContainerData iSixMenu = new ContainerData();
        // GroupData entries for every section other than the two special titles build up here in
        // server order.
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

                        // Key mapping: "title" to group image, "url" to group code, "smallTitle"
                        // to group subtitle, "iconUrl" to group title, "menuNameColor" to group
                        // description and "menuStyle" to group url.
                        infoTjRegion.setGroupImage(title);
                        infoTjRegion.setGroupCode(url);
                        infoTjRegion.setGroupSubtitle(smallTitle);
                        infoTjRegion.setGroupTitle(iconUrl);
                        infoTjRegion.setGroupDesc(menuNameColor);
                        infoTjRegion.setGroupUrl(menuStyle);

                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        // A missing "menuItems" array throws here; the groups list is then never
                        // attached, and an earlier "yijuhua" list is kept.
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                            // "menuLittleNameColor" is stored as extra, alongside the value and
                            // label colour fields below.
                            menuItemInfoTjRegion.setExtra(menuItemJsonTjRegion.optString("menuLittleNameColor"));
                            menuItemInfoTjRegion.setValue(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                            menuItemInfoTjRegion.setLabel(menuItemJsonTjRegion.optString("menuNameColor"));
                            /*wt start*/
                            String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                            String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                            String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                            /*wt end*/
                            menuItemInfoTjRegion.setPrice(wtSinnum);
                            menuItemInfoTjRegion.setStock(wtSixnum);
                            menuItemInfoTjRegion.setRemark(wtEvent);

                            item_infos.add(menuItemInfoTjRegion);
                        }

                        if (title.equals("yijuhua")) {  // 一句话
                            iSixMenu.setItems(item_infos);
                        }else if (!title.equals("dingbulianjie")){ // 顶部链接分区不加入列表
                            // Group items are attached before the group is added, so each group in
                            // the list already carries its items.
                            infoTjRegion.setGroupItems(item_infos);
                            tjRegions.add(infoTjRegion);
                        }
                    }
                    // Attached after the loop. An exception in any section leaves at most the setItems
                    // list set.
                    iSixMenu.setGroups(tjRegions);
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
        // Same first-substring-match search as findItemsByTitle, and an empty search text likewise
        // matches the first section. Each item also gets "cornerImg" as its type and the three
        // "wt" values as price, stock and remark.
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
                        // A null search text throws here and the catch returns the empty list.
                        if (subtypeName.contains(title)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                                // This line and the "wt" fields below are what set this search
                                // apart from findItemsByTitle; the other mapped keys are the same.
                                menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));

                                /*wt start*/
                                String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                                String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                                String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                                /*wt end*/
                                menuItemInfoTjRegion.setPrice(wtSinnum);
                                menuItemInfoTjRegion.setStock(wtSixnum);
                                menuItemInfoTjRegion.setRemark(wtEvent);

                                ItemInfos.add(menuItemInfoTjRegion);
                            }
                            // Repeats the outer condition, so the search ends at the first
                            // matching section.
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
        // Flattens the items of every section into one list in server order, with no title routing
        // and no section-level data. For example, sections holding 3 and 2 items give a list of 5,
        // the first section's items first.
        List<ItemInfo> infoTjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray rightArr = rightJson.optJSONArray("sections");
                    // A missing "sections" array throws and the list returns empty.
                    for (int i = 0; i < rightArr.length(); i++) {
                        JSONObject rightArrItemObject = rightArr.optJSONObject(i);
                        // rightArray is the nested "section" object; an element without it throws
                        // at the next line and stops the flattening with the items gathered so
                        // far.
                        JSONObject rightArray = rightArrItemObject.optJSONObject("section");
                        JSONArray menuItemsArr = rightArray.optJSONArray("menuItems");
                        for (int j = 0; j < menuItemsArr.length(); j++) {
                            JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                            ItemInfo menuItemInfoTjRegion = new ItemInfo();
                            menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                            menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                            menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                            menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                            menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                            menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                            menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                            // "menuInstruction" goes to image; caption, type and the "wt" fields
                            // are not mapped here.
                            menuItemInfoTjRegion.setImage(menuItemJsonTjRegion.optString("menuInstruction"));
                            menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));

                            // Items are added one at a time, so a failure in a later section still
                            // returns the earlier sections' items.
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
        // Unlike the other parsers, nothing is caught: malformed JSON propagates as JSONException
        // to the caller.
        PageParams PageParams = new PageParams();

        JSONObject resultJson = new JSONObject(userAccountArr);

        // optInt gives 0 for a missing "result", so a reply without that key is treated as
        // success. For example, {"result":1,"message":"x"} throws Exception("x"), while {} returns
        // a PageParams whose string fields are all empty.
        int result = resultJson.optInt("result");
        if (result != 0) {
            //fail
            String message = resultJson.optString("message");
            // The thrown message is the server's "message" text, or the empty string if that key
            // is absent.
            throw new Exception(message);
        } else {
            //success
            PageParams.setPageFooter(resultJson.optString("hfby"));
            PageParams.setPageNote(resultJson.optString("hfye"));
            PageParams.setPageTitle(resultJson.optString("zttc"));

            PageParams.setPageUrl(resultJson.optString("yysy"));
            PageParams.setPageSubtitle(resultJson.optString("yyyy"));

            // "llsy" is stored as the description, "llyy" as the image and "jf" as the id.
            PageParams.setPageDesc(resultJson.optString("llsy"));
            PageParams.setPageImage(resultJson.optString("llyy"));

            PageParams.setPageId(resultJson.optString("jf"));
            // setPageIndex and setPageSize take integers from optInt, which gives 0 when the key is
            // missing.
            PageParams.setPageIndex(resultJson.optInt("wdlp"));
            // "wdxjxx" is read as a string into the token while "wdxj" is read as an integer into
            // the size.
            PageParams.setPageToken(resultJson.optString("wdxjxx"));
            PageParams.setPageSize(resultJson.optInt("wdxj"));

            // The four percentage values are kept as strings in keyword, category, source and
            // extra; no numeric conversion happens here.
            PageParams.setPageKeyword(resultJson.optString("llsyPercent"));
            PageParams.setPageCategory(resultJson.optString("yysyPercent"));
            PageParams.setPageSource(resultJson.optString("yyyyPercent"));
            PageParams.setPageExtra(resultJson.optString("llyyPercent"));

            // "lastLoginTime" is stored unchanged as a string in the label field.
            PageParams.setPageLabel(resultJson.optString("lastLoginTime"));

        }
        return PageParams;
    }

    /**
     * 故障采集配置加载
     */
    public static AddressInfo loadFaultCollectionConfig() {

        // Reads the cached JSON stored under "0" and "FaultCollectionInfo". When that content is
        // empty, addressInfo stays null, parsing fails in the try below and the method returns
        // null.
        String content = CacheDao.getInstance().getJsonContent("0",
                "FaultCollectionInfo");
        AddressInfo addressInfo = null;
        if (!TextUtils.isEmpty(content)) {
            // An AddressInfo exists only for non-empty content. If that content is malformed, the
            // constructor below throws and the caller receives this AddressInfo with no fields
            // set.
            addressInfo = new AddressInfo();
        }
        try {
            JSONObject json = new JSONObject(content);
            // Mapping: "checkToken" to city, "faultLogOnOff" to district, "mainOnOff" to street,
            // "faultFileSize" to zip code and "fileStayTime" to phone, all as raw strings.
            addressInfo.setCity(json.optString("checkToken"));
            addressInfo.setDistrict(json.optString("faultLogOnOff"));
            addressInfo.setStreet(json.optString("mainOnOff"));
            addressInfo.setZipCode(json.optString("faultFileSize"));
            addressInfo.setPhone(json.optString("fileStayTime"));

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
        // Null or empty input returns null before any parsing, and the SettingsInfo created here
        // is then discarded.
        SettingsInfo settingsInfo = new SettingsInfo();
        if (result == null || result.isEmpty()) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // 获取response
            JSONObject responseObj = jsonObject.optJSONObject("response");
            // Mapping: "actRule" to nickname, "dongtaitu" to vibrate flag, "guizebeijingtu" to
            // notify flag and "wodebutton" to language. All are stored as the raw strings read
            // here.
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

            settingsInfo.setNickname(cj);
            settingsInfo.setVibrateEnabled(dtt);
            settingsInfo.setNotifyEnabled(ghb);
            settingsInfo.setLanguage(chb);

            /*背景图*/
            settingsInfo.setFontSize(hbbj);
            // The success and defeat values go as follows: "defeatbeijing" to theme,
            // "defeatbutton" to cache size, "succeedbeijing" to last sync time and "succeedbutton"
            // to version name.
            settingsInfo.setTheme(lxbj);
            settingsInfo.setCacheSize(lxdj);
            settingsInfo.setLastSyncTime(jkbj);
            settingsInfo.setVersionName(jkdj);

            // The three colour values go to account number, avatar url and sound flag.
            settingsInfo.setAccountNo(wah);
            settingsInfo.setAvatarUrl(fyh);
            settingsInfo.setSoundEnabled(fwh);

            // The only non-null return; any exception above skips it and falls through to the null
            // below.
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
        // Builds an ItemGroups by routing five exactly named sections to their own lists. Sections
        // with any other title are parsed and then dropped. Section-level fields are not read at
        // all.
        ItemGroups iSixMenu = new ItemGroups();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        // A section without "menuItems" throws at the loop below, ending the parse
                        // with only the lists already routed.
                        JSONArray jsonArr = item.optJSONObject("section").optJSONArray("menuItems");
                        List<ItemInfo> infoTjRegion = new ArrayList<>();
                        for (int j = 0; j < jsonArr.length(); j++) {
                            JSONObject itemObjec = jsonArr.optJSONObject(j);
                            ItemInfo infoh = new ItemInfo();
                            infoh.setTitle(itemObjec.optString("id"));
                            infoh.setSubtitle(itemObjec.optString("title"));
                            infoh.setContent(itemObjec.optString("smallTitle"));
                            infoh.setRank(itemObjec.optString("iconInCollection"));
                            infoh.setDate(itemObjec.optString("iconUrl"));
                            infoh.setVisible(itemObjec.optString("isNeedLogin").equals("0"));
                            infoh.setUrl(itemObjec.optString("url"));
                            infoh.setIcon(itemObjec.optString("backMode"));
                            infoh.setCaption(itemObjec.optString("menuLittleName"));
                            // Items here carry caption and image ("menuInstruction") but not type,
                            // colours or the "wt" fields.
                            infoh.setImage(itemObjec.optString("menuInstruction"));
                            infoTjRegion.add(infoh);
                        }
                        // Titles are compared exactly and case-sensitively: "hbmd" goes to
                        // banners, "shareInfo" to news, "xuanfu" to products, "shuaxin" to
                        // recommends and "cityCodeList" to featured.
                        if (title.equals("hbmd")) {
                            iSixMenu.setBanners(infoTjRegion);
                        } else if (title.equals("shareInfo")) {
                            iSixMenu.setNews(infoTjRegion);
                        } else if (title.equals("xuanfu")) {
                            iSixMenu.setProducts(infoTjRegion);
                        } else if (title.equals("shuaxin")) {
                            iSixMenu.setRecommends(infoTjRegion);
                        } else if (title.equals("cityCodeList")) {
                            iSixMenu.setFeatured(infoTjRegion);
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
        // Reused for each function element; it carries no state between iterations beyond the last
        // element read.
        JSONObject object;
        try {

            if (!TextUtils.isEmpty(result)) {
                JSONObject rightJson = new JSONObject(result);
                if (rightJson != null) {
                    JSONObject response = rightJson.optJSONObject("response");
                    String statusCode = rightJson.optString("statusCode");
                    // Only a statusCode of exactly "0" leads to any insert; otherwise the method
                    // returns having written nothing.
                    if (statusCode.equals("0") && !response.equals("") && response != null) {
                        // A missing "functions" array throws at length() and nothing is inserted.
                        JSONArray functions = response.optJSONArray("functions");
                        for (int i = 0; i < functions.length(); i++) {
                            object = functions.optJSONObject(i);
                            // The comparison is exact, so entries with "os" values such as
                            // "Android" or "ios" are skipped.
                            if (object.optString("os").equals("android")) {
                                LoginInfo info = new LoginInfo();
                                String function_name = object.optString("function_name");
                                String show_version = object.optString("show_version");
                                String start_time = object.optString("start_time");
                                String end_time = object.optString("end_time");

                                info.setUserName(function_name);
                                // The same function_name is written into both setUserName and setPassword.
                                info.setPassword(function_name);
                                // "show_version" goes to token, "start_time" to user id and
                                // "end_time" to session id, all as strings without date or version
                                // parsing.
                                info.setToken(show_version);
                                info.setUserId(start_time);
                                info.setSessionId(end_time);
                                // Rows are inserted one by one during the loop, so if a later
                                // element throws, the rows inserted before it stay written.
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
        // Accumulates text as the loop runs, so the text gathered before a failure is still
        // returned. The get methods below throw on any missing key, unlike the opt methods used
        // elsewhere.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult;
            joResult = new JSONObject(tokener);
            // Missing "ws" throws here and the method returns the empty string.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each "cw" array is used. For example,
                // {"ws":[{"cw":[{"w":"ab"},{"w":"x"}]},{"cw":[{"w":"c"}]}]} gives "abc". If the
                // second element had no "cw", the result would be "ab".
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
        // Collects the items of every section titled exactly "我的设置". There is no break, so two
        // such sections give one list with the first section's items followed by the second's.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject rightJson = new JSONObject(strResult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        // The title and menu array are read for every section before the title
                        // test, so a malformed section anywhere throws and ends the parse with the
                        // items gathered so far.
                        String title = item.optJSONObject("section").optString("title");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");
                        if (title.equals("我的设置")) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                                menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));
                                // "cornerImg" goes to type; the colour keys go to value and label
                                // below, and the "wt" keys to price, stock and remark.
                                menuItemInfoTjRegion.setType(menuItemJsonTjRegion.optString("cornerImg"));

                                menuItemInfoTjRegion.setValue(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                                menuItemInfoTjRegion.setLabel(menuItemJsonTjRegion.optString("menuNameColor"));

                              /*wt start*/
                                String wtSinnum = menuItemJsonTjRegion.optString("wtsin");
                                String wtSixnum = menuItemJsonTjRegion.optString("wtsix");
                                String wtEvent = menuItemJsonTjRegion.optString("wtevent");
                              /*wt end*/
                                menuItemInfoTjRegion.setPrice(wtSinnum);
                                menuItemInfoTjRegion.setStock(wtSixnum);
                                menuItemInfoTjRegion.setRemark(wtEvent);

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
        // Searches the cached main resource rather than a string passed in: the cache entry for
        // the current login state under "MAINRESOURCE" is read, its "rightmenu" value is parsed as
        // a second JSON document, and the first section whose "smallTitle" equals specialId
        // supplies the items.
        List<ItemInfo> tjRegions = new ArrayList<>();
        try {
            String resourcexiaoshu = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            // Missing or malformed cached content throws here and the empty list is returned.
            JSONObject jsonObject = new JSONObject(resourcexiaoshu);
            String rightresult = jsonObject.optString("rightmenu");
            // An empty or missing "rightmenu" value skips the search and returns the empty list.
            if (!TextUtils.isEmpty(rightresult)) {
                JSONObject rightJson = new JSONObject(rightresult);
                if (rightJson != null) {
                    JSONArray sectionsArr = rightJson.optJSONArray("sections");
                    for (int i = 0; i < sectionsArr.length(); i++) {
                        JSONObject item = sectionsArr.optJSONObject(i);
                        String title = item.optJSONObject("section").optString("title");
                        String smalltitle = item.optJSONObject("section").optString("smallTitle");
                        JSONArray menuItemsArr = item.optJSONObject("section").optJSONArray("menuItems");

                        // The match is exact and case-sensitive; a null specialId matches nothing,
                        // so the result is empty.
                        if (smalltitle.equals(specialId)) {
                            for (int j = 0; j < menuItemsArr.length(); j++) {
                                JSONObject menuItemJsonTjRegion = menuItemsArr.optJSONObject(j);
                                ItemInfo menuItemInfoTjRegion = new ItemInfo();
                                menuItemInfoTjRegion.setTitle(menuItemJsonTjRegion.optString("id"));
                                menuItemInfoTjRegion.setSubtitle(menuItemJsonTjRegion.optString("title"));
                                menuItemInfoTjRegion.setContent(menuItemJsonTjRegion.optString("smallTitle"));
                                menuItemInfoTjRegion.setRank(menuItemJsonTjRegion.optString("iconInCollection"));
                                menuItemInfoTjRegion.setDate(menuItemJsonTjRegion.optString("iconUrl"));
                                menuItemInfoTjRegion.setCaption(menuItemJsonTjRegion.optString("menuLittleName"));
                                menuItemInfoTjRegion.setVisible(menuItemJsonTjRegion.optString("isNeedLogin").equals("0"));
                                menuItemInfoTjRegion.setUrl(menuItemJsonTjRegion.optString("url"));
                                menuItemInfoTjRegion.setIcon(menuItemJsonTjRegion.optString("backMode"));

                                // Besides the basic fields, items get the three colour keys:
                                // "menuLittleNameColor" as extra, "menuSmallNameColor" as value
                                // and "menuNameColor" as label.
                                menuItemInfoTjRegion.setExtra(menuItemJsonTjRegion.optString("menuLittleNameColor"));
                                menuItemInfoTjRegion.setValue(menuItemJsonTjRegion.optString("menuSmallNameColor"));
                                menuItemInfoTjRegion.setLabel(menuItemJsonTjRegion.optString("menuNameColor"));

                                tjRegions.add(menuItemInfoTjRegion);
                            }
                            // Stops after the first matching section, so later sections with the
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
     * Reads parking entries from response.list1802result into BikeStation objects in server order.
     * No empty-text or statusCode check is made; any parse failure is caught and the stations
     * built so far are returned.
     */
    public static List<BikeStation> parseParkingSpots(String strResult){
        List<BikeStation> mBikeStationList = new ArrayList<>();

        try {
            JSONObject rightJson = new JSONObject(strResult);
            JSONObject responseObj = rightJson.optJSONObject("response");
            // A missing "response" object or array throws at the next step, and the empty list is
            // returned.
            JSONArray rightArr = responseObj.optJSONArray("list1802result");
            for (int i = 0; i < rightArr.length(); i++) {
                BikeStation mBikeStation = new BikeStation();
                JSONObject itemJSONObject= rightArr.optJSONObject(i);
                // Counts are stored as strings: "allCol" as total, "errorCol" as fault, "falseCol"
                // as empty and, below, "trueCol" as occupied. No arithmetic between them is done
                // here.
                mBikeStation.setTotalCount(itemJSONObject.optString("allCol"));
                mBikeStation.setDistance(itemJSONObject.optString("d"));
                mBikeStation.setFaultCount(itemJSONObject.optString("errorCol"));
                mBikeStation.setEmptyCount(itemJSONObject.optString("falseCol"));
                mBikeStation.setNumber(itemJSONObject.optString("num"));
                mBikeStation.setAddress(itemJSONObject.optString("parkAddr"));
                mBikeStation.setParkNo(itemJSONObject.optString("parkNo"));
                mBikeStation.setStatus(itemJSONObject.optString("parkSate"));
                // "parkX" is stored as longitude and "parkY" as latitude, both unparsed strings,
                // so callers must convert them before placing the station.
                mBikeStation.setLongitude(itemJSONObject.optString("parkX"));
                mBikeStation.setLatitude(itemJSONObject.optString("parkY"));
                mBikeStation.setName(itemJSONObject.optString("parkName"));
                mBikeStation.setOccupiedCount(itemJSONObject.optString("trueCol"));
                // Stations are added as they are built, so an element that is not an object throws
                // here and keeps only the stations before it.
                mBikeStationList.add(mBikeStation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBikeStationList;
    }
}
