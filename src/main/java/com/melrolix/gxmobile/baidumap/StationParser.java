/*
 * Turns a JSON array of station objects into Station instances, copying the id, city, name,
 * address, coordinate, area and message fields.
 */
package com.melrolix.gxmobile.baidumap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationParser {

	public static List<Station> parseStations(String result) {
		List<Station> stations = new ArrayList<Station>();
		// Null or empty input yields an empty list. A JSONException is printed, and the stations
		// parsed before it are still returned.
		if(!TextUtils.isEmpty(result)) {
			try {
				JSONArray stationsJson = new JSONArray(result);
				if(null != stationsJson) {
					for(int i=0;i<stationsJson.length();i++) {
						Station station = new Station();
						JSONObject stationJson = stationsJson.getJSONObject(i);
						// Missing string keys become empty strings through optString, and missing
						// or non-numeric coordinates become NaN through optDouble.
						station.setId(stationJson.optString("id"));
						station.setCityId(stationJson.optString("cityid"));
						station.setCityName(stationJson.optString("cityname"));
						station.setBhId(stationJson.optString("bhid"));
						station.setEpName(stationJson.optString("bhname"));
						station.setEpAddress(stationJson.optString("bhaddress"));
						station.setEpJingDu(stationJson.optDouble("bhjingju"));
						station.setEpWeiDu(stationJson.optDouble("bhweidu"));
						station.setBharea(stationJson.optString("bharea"));
						station.setBhmsg(stationJson.optString("bhmsg"));
						
						stations.add(station);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return stations;
	}
	
	
	
}
