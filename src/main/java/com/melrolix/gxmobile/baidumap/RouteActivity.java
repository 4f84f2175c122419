/*
 * Builds one list row per route line in the transit result that BusinessLocationMainActivity holds
 * statically, and hands the rows to RouteListAdapter. Each row's content is that route's step
 * instructions, one per line. When no result is held, the list is empty.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.melrolix.gxmobile.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交方案列表：列出 BusinessLocationMainActivity.mTransitResult 的各条线路（每条的换乘步骤）；
 * 点某条的“查看地图”由 RouteListAdapter 以 RESULT_OK 返回（t=1, position）。
 */
public class RouteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_list);
		// The station extra only sets the header. When it is absent, the title is left blank.
		Station station = (Station) getIntent().getSerializableExtra("station");
		((TextView) findViewById(R.id.header_title)).setText(station != null ? station.getEpName() : "");
		((ImageView) findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		if (BusinessLocationMainActivity.mTransitResult != null) {
			List<TransitRouteLine> lines = BusinessLocationMainActivity.mTransitResult.getRouteLines();
			for (int i = 0; i < lines.size(); i++) {
				StringBuilder steps = new StringBuilder();
				for (TransitRouteLine.TransitStep step : lines.get(i).getAllStep()) {
					// A newline goes only between steps, so three steps give two line breaks.
					steps.append(steps.length() > 0 ? "\n" : "").append(step.getInstructions());
				}
				Map<String, String> item = new HashMap<String, String>();
				// Numbering starts at 1, so the first route is shown as 方案1.
				item.put("name", "方案" + (i + 1));
				item.put("content", steps.toString());
				// Every row gets "show" set to "1".
				item.put("show", "1");
				items.add(item);
			}
		}
		((ListView) findViewById(android.R.id.list)).setAdapter(new RouteListAdapter(this, items));
	}
}
