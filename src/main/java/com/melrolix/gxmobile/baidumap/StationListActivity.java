/*
 * Lists nearby stations from the static BusinessLocationMainActivity.stations and opens
 * StationDetailActivity for a tapped row. A seek bar snaps to three radius steps; when the step
 * maps to a new radius, the station list is requested again from the server. showStations rebuilds
 * the shared items list in place, and the adapter redraws after notifyDataSetChanged. Results
 * coming back from the detail screen are passed on to this activity's caller.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationListActivity extends Activity {
	ListView listView;
	StationAdapter adapter;
	TextView countText;
	CustomSeekBar radiusSeekBar;
	/**
	 * The same list instance is given to the adapter, so it must be changed in place rather than
	 * replaced.
	 */
	List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * The station at this index gets the end-line icon; all others get the start-line icon.
	 */
	int selectedPosition = 0;
	double currentLat;
	double currentLon;
	private ImageView backButton;
	private TextView titleText;
	CustomePorgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_station_list);
		listView = (ListView) this.findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				//0位置是listheader
				if(position>0){
					try {
						// The header takes list position 0, so a tap at position 3 reads items
						// index 2 and stations index 2. Both lists line up because showStations
						// builds items in station order.
						Map<String, String> item = items.get(position-1);
						Intent in = new Intent(StationListActivity.this, StationDetailActivity.class);
						in.putExtra("lat",Double.parseDouble(item.get("lat")));
						in.putExtra("lon",Double.parseDouble(item.get("lon")));
						in.putExtra("lat1",currentLat);
						in.putExtra("lon1",currentLon);
						in.putExtra("", item.get("name")+" "+item.get("address"));
						
						// Also stored in a static field, which StationDetailActivity reads when
						// opening the route screen.
						Station selectedStation = BusinessLocationMainActivity.stations.get(position-1);
						in.putExtra("station", selectedStation);
						BusinessLocationMainActivity.selectedStation=selectedStation;
						in.putExtra("from", 1);
						startActivityForResult(in,0);
						
					} catch (Exception e) {
						// Any exception while building the intent is printed, and the tap does
						// nothing.
						e.printStackTrace();
					}
				}
			}
		});
		adapter = new StationAdapter(this, items);
		// The header is added before setAdapter, which older platform versions require.
		View header = getLayoutInflater().inflate(R.layout.businesslocation_station_header, null);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(0));
		countText = (TextView) header.findViewById(com.velrivan.R.id.title);
		countText.setText("");

		// 返回按钮
		backButton = (ImageView) this.findViewById(R.id.header_left);
		titleText = (TextView) this.findViewById(R.id.header_title);
		titleText.setText("");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		radiusSeekBar = (CustomSeekBar) findViewById(R.id.seekbar);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps the thumb to its step: index 0 goes to 200, 1 to 1750 and 2 to 4850. For
				// example, a release at 3000 gives index 1, and the thumb moves to 1750.
				int index = radiusToIndex(seekBar.getProgress());
				switch (index) {
				case 0: seekBar.setProgress(200); break;
				case 1: seekBar.setProgress(1750); break;
				case 2: seekBar.setProgress(4850); break;
				}
				onRadiusChanged(index);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		// The start position follows the current radius: 500, 2000 and 5000 map to 250, 1750 and
		// 4750. radiusToIndex maps those back to indices 0, 1 and 2. Any other radius leaves the
		// bar where the layout put it.
		if (BusinessLocationMainActivity.SEARCH_RADIUS == 500) {
			radiusSeekBar.setProgress(250);
		} else if (BusinessLocationMainActivity.SEARCH_RADIUS == 2000) {
			radiusSeekBar.setProgress(1750);
		} else if (BusinessLocationMainActivity.SEARCH_RADIUS == 5000) {
			radiusSeekBar.setProgress(4750);
		}

		Intent intent = getIntent();
		if(intent != null) {
			currentLat = intent.getDoubleExtra("current_lat", 0);
			currentLon = intent.getDoubleExtra("current_lon", 0);
			selectedPosition = intent.getIntExtra("position", 0);
			// When the searchDo extra is true, the radius bar is hidden.
			radiusSeekBar.setVisibility(intent.getBooleanExtra("searchDo", false) ? View.GONE : View.VISIBLE);
			try {
				// Fills rows from the static list; any exception, such as from a null list, is
				// printed.
				showStations(BusinessLocationMainActivity.stations);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	
	}
	
	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			case 0:
				// Forwards the detail screen's result intent, including its t extra, to this
				// activity's caller.
				setResult(RESULT_OK,data);
				finish();
				break;
			
			}
		}
	}
	
	/**
	 * 显示营业厅列表信息
	 * @param stations
	 */
	private void showStations(List<Station> stations) {
		// Cleared and refilled in place so the adapter keeps seeing the same list.
		items.clear();
		int i = 0;
		for (Station station : stations) {
			Map<String, String> item = new HashMap<String, String>();
			if(TextUtils.isEmpty(station.getQueueNum())){
			}
			item.put("name", station.getEpName());
			item.put("address", station.getEpAddress());
			item.put("lat", String.valueOf(station.getEpWeiDu()));
			item.put("lon", String.valueOf(station.getEpJingDu()));
			LatLng p1 = new LatLng(currentLat, currentLon);
			LatLng p2 = new LatLng(station.getEpWeiDu(), station.getEpJingDu());
			// The distance is rounded and stored as a string; for example, 1234.6 becomes "1235".
			item.put("distance", Math.round(DistanceUtil.getDistance(p1, p2)) + "");
			// Stored as a string because the map holds only strings; the adapter parses it back
			// with Integer.valueOf.
			item.put("icon", selectedPosition == i ? String.valueOf(R.drawable.businesslocation_line_end) : String.valueOf(R.drawable.businesslocation_line_start));
			item.put("url", station.getBhmsg());
			items.add(item);
			i++;
		}
		// The header shows the station count.
		countText.setText("" + stations.size() + "");
	}
	
	private void onRadiusChanged(int radiusIndex) {
		// The index selects an entry of the radius string-array resource, which must parse as an
		// int. A request is sent only when the radius actually changes.
		int newRaduis = Integer.valueOf(this.getResources().getStringArray(R.array.businesslocation_radius)[radiusIndex]);
		if(BusinessLocationMainActivity.SEARCH_RADIUS != newRaduis) {
			BusinessLocationMainActivity.SEARCH_RADIUS = newRaduis;
			requestStations(currentLat, currentLon, BusinessLocationMainActivity.SEARCH_RADIUS);
		}
	}
	
	/**
	 * 请求服务器，获得附近营业厅列表；
	 * 描述：网络请求
	 */
	private void requestStations(double currentLat, double currentLon, int searchRadius) {
		
		// The dialog is created once and reused on later requests.
		if (loadingDialog == null) {
			loadingDialog = new CustomePorgressDialog(StationListActivity.this, R.style.LoginDialog);
			loadingDialog.setMessage("");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}else{
			loadingDialog.show();		
		}
		JSONObject json = new JSONObject();
		try {
			// Every value is sent as a string: longitude under jingdu, latitude under weidu and
			// the radius under range.
			json.put("findtype", "2");
			json.put("range",String.valueOf(searchRadius));
			json.put("jingdu", String.valueOf(currentLon));
			json.put("weidu", String.valueOf(currentLat));
			json.put("version",App.getVersionName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON body is wrapped in a SignedRequest, with 1308 as the first argument.
		SignedRequest request = new SignedRequest("1308",json.toString());
		
		ApiClient client = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client",
				new ApiClient.ClientCallback() {

					@Override
					public void onSuccess(String result) {
						// Dismissed before parsing, so every response clears the dialog.
						loadingDialog.dismiss();
						if (TextUtils.isEmpty(result)) {
						} else {
							JSONObject jsonResult;
							try {
								jsonResult = new JSONObject(result);
								if (jsonResult != null) {
									// A missing statusCode defaults to 999, so only an explicit 0
									// is handled.
									int statusCode = jsonResult.optInt(
											"statusCode", 999);
									if (statusCode == 0) {
										JSONObject jsonResponse = jsonResult
												.optJSONObject("response");
										String jsonStationStr = jsonResponse
												.optString("businesshall");
										if (!TextUtils.isEmpty(jsonStationStr)) {
											// Replaces the shared static list, then rebuilds the
											// rows from it.
											BusinessLocationMainActivity.stations = (ArrayList<Station>) StationParser
													.parseStations(jsonStationStr);
											//刷新列表
											showStations(BusinessLocationMainActivity.stations);
											adapter.notifyDataSetChanged();
											if (BusinessLocationMainActivity.stations.size() == 0) {
												Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (JSONException e) {
								// On a parse error, the current list and rows stay unchanged.
								e.printStackTrace();
							}catch(NullPointerException e){
								// Also catches a missing response object, which makes jsonResponse
								// null.
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(String error) {
						// On failure, the dialog is cleared and the list is left unchanged.
						loadingDialog.dismiss();
						Toast.makeText(StationListActivity.this, "",Toast.LENGTH_SHORT).show();
					}
				});
		client.sendRequest(request, this);
	}
	
	/**
	 * 把滑动条的进度换算为半径档位
	 * @param radiusDuration
	 * @return
	 */
	private int radiusToIndex(int radiusDuration){
		// Progress of 3250 or more gives index 2, 1001 to 3249 gives 1, and 1000 or less gives 0;
		// for example, 1000 gives 0 and 1001 gives 1.
		if (radiusDuration >= 3250) {
			return 2;
		} else if (radiusDuration > 1000) {
			return 1;
		} else {
			return 0;
		}
	}
}
