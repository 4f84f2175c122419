/*
 * Shows the Guangxi city names from CITIES in a list. Tapping one finishes with RESULT_OK,
 * carrying that row's name and code. resolveCityCode maps a located province and city to the same
 * rows. Some codes are shared: Nanning and Chongzuo both carry 771.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

/**
 * 城市选择：列出广西各市，选中后以 RESULT_OK 返回 city_name 与 city_id（营业厅关键字查询的城市编号）。
 */
public class CityListActivity extends Activity {
	/** 广西各市的名称与城市编号（长途区号） */
	static final String[][] CITIES = {
			{"南宁", "771"}, {"柳州", "772"}, {"桂林", "773"}, {"梧州", "774"},
			{"玉林", "775"}, {"百色", "776"}, {"钦州", "777"}, {"河池", "778"},
			{"北海", "779"}, {"防城港", "770"}, {"崇左", "771"}, {"来宾", "772"},
			{"贺州", "774"}, {"贵港", "775"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_list);
		((TextView) findViewById(R.id.header_title)).setText("选择城市");
		((ImageView) findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Names are copied in CITIES order, so a list position is also a CITIES index.
		String[] names = new String[CITIES.length];
		for (int i = 0; i < CITIES.length; i++) {
			names[i] = CITIES[i][0];
		}
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Relies on the list and CITIES having the same order and length.
				data.putExtra("city_name", CITIES[position][0]);
				data.putExtra("city_id", CITIES[position][1]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 定位到的省、市对应的 {显示名, 城市编号}；不在广西或不在列表里的城市为 null。
	 */
	public static String[] resolveCityCode(Context context, String province, String city) {
		// The province must contain 广西, and both strings must be non-empty; otherwise the result
		// is null.
		if (TextUtils.isEmpty(province) || !province.contains("广西") || TextUtils.isEmpty(city)) {
			return null;
		}
		for (String[] c : CITIES) {
			// Matching is by prefix, so a located city of 柳州市 matches 柳州. The first row in array
			// order wins, and a new array is returned instead of the row itself.
			if (city.startsWith(c[0])) {
				return new String[]{c[0], c[1]};
			}
		}
		return null;
	}
}
