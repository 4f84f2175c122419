/*
 * Resolves a city name for a given code string. The "peizhi" value from the cached MAINRESOURCE
 * JSON for the current login state is parsed into menu items, and the subtitle of the first
 * featured item whose content contains name wins. Without a featured list, a fixed table of codes
 * is used. Every other miss or error returns the same city as code 771.
 */
package com.melrolix.gxmobile.utils;

import java.util.List;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.ItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionUtil {
	
	/**
	 * 根据name,返回配置数据的各个字段对应的城市名
	 */
	public static String getRegionName(String name){

		List<ItemInfo> itemInfoList = null;
		
		try {
			String str = getConfigValue("peizhi"); 
			itemInfoList = ResponseParser.parseCategoryMenus(str).getFeatured();
			if(itemInfoList!=null){
				for(ItemInfo itemInfo: itemInfoList){
					if (itemInfo.getContent().contains(name)) {
					return itemInfo.getSubtitle();
					}
				}			
			}else {
				// Codes are tested in order with contains, so the first match wins. For example,
				// "0771" returns the 771 city, and "770" is checked only after all the others.
				if (name.contains("771")) {
					return "南宁";
				} else if (name.contains("772")) {
					return "柳州";
				} else if (name.contains("773")) {
					return "桂林";
				} else if (name.contains("774")) {
					return "梧州";
				} else if (name.contains("775")) {
					return "玉林";
				} else if (name.contains("776")) {
					return "百色";
				} else if (name.contains("777")) {
					return "钦州";
				} else if (name.contains("778")) {
					return "河池";
				} else if (name.contains("779")) {
					return "北海";
				} else if (name.contains("780")) {
					return "崇左";
				} else if (name.contains("781")) {
					return "来宾";
				} else if (name.contains("782")) {
					return "贵港";
				} else if (name.contains("783")) {
					return "贺州";
				} else if (name.contains("770")) {
					return "防城";
				} else {
					return "南宁";
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "南宁";
	}
	
	public static String getConfigValue(String name){
		try {
			String jsonStr = CacheDao.getInstance().getJsonContent(App.getLoginState(),
					"MAINRESOURCE");
			JSONObject json = new JSONObject(jsonStr);
			return json.optString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached on a JSON error; a missing key already gives "" through optString.
		return "";
	
	}
	
}
