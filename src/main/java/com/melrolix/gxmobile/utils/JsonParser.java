/*
 * Turns JSON strings from the server into the app's entity objects for the home page, service
 * list, offers, business menus, top menu and user account summary. Most methods share one pattern:
 * read the top-level "sections" array, take each element's "section" object, and read its "title"
 * and "menuItems". Every menu item is then mapped to a BusinessEntity with the same field mapping.
 * The methods differ mainly in how a section title decides where its items go: exact match,
 * substring match, suffix match, or no filtering. All methods are static and keep no state between
 * calls. Every parser except the user summary one prints and swallows a JSONException, so callers
 * get an empty or partly filled result rather than an error.
 */
package com.melrolix.gxmobile.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melrolix.gxmobile.entity.BusinessEntity;
import com.melrolix.gxmobile.entity.HomeDataEntity;
import com.melrolix.gxmobile.entity.HomeTopMenuDataEntity;
import com.melrolix.gxmobile.entity.PreferentialDataEntity;
import com.melrolix.gxmobile.entity.ServiceDataEntity;
import com.melrolix.gxmobile.entity.ServiceSectionEntity;
import com.melrolix.gxmobile.entity.UserBusinessInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析器，拿到接口返回的数据后，进行相应的解析
 *
 */
public class JsonParser {
	
	/**
	 * 解析首页数据
	 *
	 * @param homeData
	 * @return
	 */
	public static HomeDataEntity parseHomeData(String homeData) {
		// Created before the try so it is returned even when the input is empty or not valid JSON;
		// in those cases none of its list setters are called.
		HomeDataEntity data = new HomeDataEntity();
		try {
			if (!TextUtils.isEmpty(homeData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(homeData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");

					// Because optJSONArray returns null for an absent key, the null check in the
					// loop condition turns a missing "sections" key into zero iterations rather
					// than an error.
					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						// optString returns an empty string for a missing title, so the
						// comparisons below never see null; such a section simply matches no
						// branch.
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");
						// A new list is made for each section, so each target setter below
						// receives its own list object.
						List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();

						for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
							JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
							BusinessEntity entity = new BusinessEntity();
							entity.setId(itemMenuJsonObject.optString("id"));
							entity.setTitle(itemMenuJsonObject.optString("title"));
							entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
							entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
							entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
							// The login flag is inverted relative to a plain boolean: "0" gives
							// needLogin true, while "1", any other value or a missing key (read as
							// an empty string) gives false.
							entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
							entity.setUrl(itemMenuJsonObject.optString("url"));
							entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
							entity.setBackMode(itemMenuJsonObject.optString("backMode"));
							entityList.add(entity);
						}

						// Titles are matched exactly. A section with any other title is parsed and
						// then dropped. If two sections share a title, the later one's list
						// replaces the earlier one's.
						if (title.equals("lunbo")) {
							data.setBannerList(entityList);
						} else if (title.equals("changyongyewu")) {
							data.setCommonUseList(entityList);
						} else if (title.equals("wodelipin")) {
							data.setGiftList(entityList);
						} else if (title.equals("weinintuijian")) {
							data.setRecommonedList(entityList);
						} else if (title.equals("shangchengremai")) {
							data.setHotList(entityList);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is handled here. In practice it comes from the constructor above,
			// since the opt reads return defaults instead of throwing.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 解析标题包含tag的第一个区块的数据
	 *
	 * @param mymobileData
	 * @param tag
	 * @return
	 */
	public static List<BusinessEntity> parseCommodityData(String mymobileData, String tag) {
		// Result list. It stays empty if the input is empty or invalid, or if no section title
		// contains tag.
		List<BusinessEntity> List = new ArrayList<BusinessEntity>();
		try {
			if (!TextUtils.isEmpty(mymobileData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(mymobileData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");
					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");
						// Substring match: with tag "lipin", a section titled "wodelipin" is
						// selected. Sections before the first match are skipped entirely.
						if (title.contains(tag)) {

							for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
								JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
								BusinessEntity entity = new BusinessEntity();
								entity.setId(itemMenuJsonObject.optString("id"));
								entity.setTitle(itemMenuJsonObject.optString("title"));
								entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
								entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
								entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
								entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
								entity.setUrl(itemMenuJsonObject.optString("url"));
								entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
								entity.setBackMode(itemMenuJsonObject.optString("backMode"));
								List.add(entity);
							}
							// Returning here stops at the first matching section, so items of
							// later sections whose titles also contain tag are never added.
							if (title.contains(tag)) {
								return List;
							}
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return List;
	}

	/**
	 * 解析全部业务数据
	 *
	 * @param serviceData
	 * @return
	 */
	public static ServiceDataEntity parseServiceData(String serviceData) {
		ServiceDataEntity data = new ServiceDataEntity();
		// Collects every non-hot section, keeping the server's order.
		List<ServiceSectionEntity> serviceList = new ArrayList<ServiceSectionEntity>();
		try {
			if (!TextUtils.isEmpty(serviceData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(serviceData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");

					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						// A fresh section entity is made on each pass; it is kept only when the
						// title does not mark the hot section.
						ServiceSectionEntity serviceSectionEntity = new ServiceSectionEntity();
						List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();

						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");
						serviceSectionEntity.setTitle(title);
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");

						for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
							JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
							BusinessEntity entity = new BusinessEntity();
							entity.setId(itemMenuJsonObject.optString("id"));
							entity.setTitle(itemMenuJsonObject.optString("title"));
							entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
							entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
							entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
							entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
							entity.setUrl(itemMenuJsonObject.optString("url"));
							entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
							entity.setBackMode(itemMenuJsonObject.optString("backMode"));
							entityList.add(entity);
						}
						// Suffix match: a title ending in "redianyewu" sends its items to the hot
						// list, and that section is left out of serviceList. Every other title
						// becomes its own ServiceSectionEntity holding its menu list. A later hot
						// section replaces an earlier one's list.
						if (title.endsWith("redianyewu")) {

							data.setHotList(entityList);
						} else {
							serviceSectionEntity.setMenuList(entityList);
							serviceList.add(serviceSectionEntity);
						}
					}
					// Set only after the JSON parsed, so for empty or invalid input the returned
					// entity gets no service list from this method.
					data.setServiceList(serviceList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 解析优惠数据
	 * @param preferentialData
	 * @return
	 */
	public static PreferentialDataEntity parsePreferentialData(String preferentialData) {
		PreferentialDataEntity data = new PreferentialDataEntity();
		try {
			if (!TextUtils.isEmpty(preferentialData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(preferentialData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");
					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						ServiceSectionEntity serviceSectionEntity = new ServiceSectionEntity();

						List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");



						serviceSectionEntity.setTitle(title);
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");

						for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
							JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
							BusinessEntity entity = new BusinessEntity();
							entity.setId(itemMenuJsonObject.optString("id"));
							entity.setTitle(itemMenuJsonObject.optString("title"));
							entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
							entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
							entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
							entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
							entity.setUrl(itemMenuJsonObject.optString("url"));
							entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
							entity.setBackMode(itemMenuJsonObject.optString("backMode"));
							entityList.add(entity);
						}



						// Sections are routed by title suffix, checked in this order. A title
						// ending in none of the four suffixes is ignored, and when a suffix
						// repeats, the later section's items win.
						if (title.endsWith("huodongtuijianbankuai")) {

							data.setPreferentialList(entityList);

						}else if (title.endsWith("youhuiquanzhongxin")) {

							data.setCouponList(entityList);

						}else if (title.endsWith("goujiyouhui")) {

							data.setBuyphoneList(entityList);

						}else if (title.endsWith("zhutihuodong")) {

							data.setActivityList(entityList);

						}
					}

				}

			}
		} catch (JSONException e) {
			// For empty or invalid input, this method sets none of the four lists on the returned
			// entity.
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * 解析不同区块的数据
	 *
	 * @param mymobileData
	 * @param tag
	 * @return
	 */
	public static List<BusinessEntity> parseMymobileData(String mymobileData, String tag) {
		// Same logic as parseCommodityData: returns the items of the first section whose title
		// contains tag, or an empty list when none does.
		List<BusinessEntity> List = new ArrayList<BusinessEntity>();

		try {
			if (!TextUtils.isEmpty(mymobileData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(mymobileData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");
					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");
						// Substring test, so a short tag can match several titles; only the first
						// of them is used because of the return below.
						if (title.contains(tag)) {

							for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
								JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
								BusinessEntity entity = new BusinessEntity();
								entity.setId(itemMenuJsonObject.optString("id"));
								entity.setTitle(itemMenuJsonObject.optString("title"));
								entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
								entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
								entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
								entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
								entity.setUrl(itemMenuJsonObject.optString("url"));
								entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
								entity.setBackMode(itemMenuJsonObject.optString("backMode"));
								List.add(entity);
							}
							// The early return makes only the first matching section count.
							if (title.contains(tag)) {
								return List;
							}
						}

					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return List;
	}

	/**
	 * 解析业务办理数据
	 *
	 * @param businessData
	 * @return
	 */
	public static List<BusinessEntity> parseBusinessData(String businessData) {
		// Holds one flat list of the items of all sections, in document order. Section titles are
		// read but not used to filter.
		List<BusinessEntity> businessMenuList = new ArrayList<BusinessEntity>();

		try {
			if (!TextUtils.isEmpty(businessData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(businessData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");

					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");
						JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");

						for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
							JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
							BusinessEntity entity = new BusinessEntity();
							entity.setId(itemMenuJsonObject.optString("id"));
							entity.setTitle(itemMenuJsonObject.optString("title"));
							entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
							entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
							entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
							entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
							entity.setUrl(itemMenuJsonObject.optString("url"));
							// Among the parsers here, only this one copies menuInstruction onto
							// each entity.
							entity.setMenuInstruction(itemMenuJsonObject.optString("menuInstruction"));
							entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
							entity.setBackMode(itemMenuJsonObject.optString("backMode"));
							businessMenuList.add(entity);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return businessMenuList;
	}

	/**
	 * 解析首页顶部menu数据
	 *
	 * @param topMenuData
	 * @return
	 */
	public static HomeTopMenuDataEntity parseHomeTopMenuData(String topMenuData) {
		HomeTopMenuDataEntity data = new HomeTopMenuDataEntity();
		// All four lists start empty, so callers get lists even when the input is empty, invalid,
		// or has no matching section. Only the menu list is replaced below; this method puts no
		// items into the call, balance or flow lists.
		data.setMenuList(new ArrayList<BusinessEntity>());
		data.setCallMenuList(new ArrayList<BusinessEntity>());
		data.setBalanceMenuList(new ArrayList<BusinessEntity>());
		data.setFlowMenuList(new ArrayList<BusinessEntity>());
		try {
			if (!TextUtils.isEmpty(topMenuData)) { // 若返回的数据不为空，则进行解析
				JSONObject jsonObject = new JSONObject(topMenuData);

				if (jsonObject != null) { // 若解析的JSON对象不为空，则依透明数据格式进行逐层解析
					JSONArray sectionsJsonArray = jsonObject.optJSONArray("sections");
					for (int i = 0; sectionsJsonArray != null && i < sectionsJsonArray.length(); i++) {
						JSONObject itemSectionJsonObject = sectionsJsonArray.optJSONObject(i);
						String title = itemSectionJsonObject.optJSONObject("section").optString("title");

						// Exact title match. The break after filling the list means only the first
						// "gerenxinxi" section is used and later sections are not read.
						if (title.equals("gerenxinxi")) { // 如果是gerenxinxi块，则解析

							JSONArray menuItemsJsonArray = itemSectionJsonObject.optJSONObject("section").optJSONArray("menuItems");
							List<BusinessEntity> entityList = new ArrayList<BusinessEntity>();

							for (int j = 0; menuItemsJsonArray != null && j < menuItemsJsonArray.length(); j++) {
								JSONObject itemMenuJsonObject = menuItemsJsonArray.optJSONObject(j);
								BusinessEntity entity = new BusinessEntity();
								entity.setId(itemMenuJsonObject.optString("id"));
								entity.setTitle(itemMenuJsonObject.optString("title"));
								entity.setSlogan(itemMenuJsonObject.optString("smallTitle"));
								entity.setIconInCollection(itemMenuJsonObject.optString("iconInCollection"));
								entity.setIconUrl(itemMenuJsonObject.optString("iconUrl"));
								entity.setNeedLogin(itemMenuJsonObject.optString("isNeedLogin").equals("0") ? true : false);
								entity.setUrl(itemMenuJsonObject.optString("url"));
								entity.setNavBarType(itemMenuJsonObject.optString("navBarType"));
								entity.setBackMode(itemMenuJsonObject.optString("backMode"));
								entityList.add(entity);
							}

							data.setMenuList(entityList);
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 获取用户userBusiness信息
	 *
	 * @param topUserBusinessData json返回的用户信息
	 * @return 用户信息
	 * @throws JSONException
	 * @throws Exception
	 */
	public static UserBusinessInfoEntity parseHomeTopUserBusinessData(String topUserBusinessData) throws JSONException, Exception {
		// Built first, but returned only when the JSON parses and result is 0.
		UserBusinessInfoEntity userBusiness = new UserBusinessInfoEntity();

		// There is no try here: invalid JSON propagates to the caller as a JSONException.
		JSONObject jsonObject = new JSONObject(topUserBusinessData);

		// optInt returns 0 when "result" is missing or not numeric, so such a response is treated
		// as success.
		int result = jsonObject.optInt("result");
		// Logs the raw wdxj value before result is checked, so it appears even for failed
		// responses.
		Log.i("TAG88889", "ww1:" + jsonObject.optInt("wdxj"));
		// A non-zero result aborts parsing and throws with the server's "message" text, or with an
		// empty message when that key is absent.
		if (result != 0) { // 若有异常情况发生，则抛出异常
			throw new Exception(jsonObject.optString("message"));
		}

		userBusiness.setBalance_current(jsonObject.optString("hfby")); // 话费包月（月消费）
		userBusiness.setBalance_left(jsonObject.optString("hfye")); // 话费余额
		userBusiness.setBrand(jsonObject.optString("zttc")); // 套餐品牌
		userBusiness.setCall_left(jsonObject.optString("yysy")); // 语音剩余
		userBusiness.setCall_used(jsonObject.optString("yyyy")); // 语音使用
		userBusiness.setFlow_left(jsonObject.optString("llsy")); // 流量剩余
		userBusiness.setFlow_used(jsonObject.optString("llyy")); // 流量使用
		userBusiness.setPoints(jsonObject.optString("jf")); // 积分
		// The two counters use optInt, so a missing or non-numeric value becomes 0. The other
		// fields use optString and become empty strings when absent.
		userBusiness.setWdlp(jsonObject.optInt("wdlp")); //未读礼品
		userBusiness.setWdxjxx(jsonObject.optString("wdxjxx")); //未读智能推荐消息
		userBusiness.setWdxj(jsonObject.optInt("wdxj")); //未读智能推荐
		Log.i("TAG8888", "ww:" + jsonObject.optInt("wdxj"));
		return userBusiness;
	}
}
