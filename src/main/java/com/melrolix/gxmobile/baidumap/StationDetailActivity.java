/*
 * Shows one station and plans a public-transit route to it, either from the current position or
 * from an address the user types. onCreate reads the station and two coordinate pairs from the
 * intent and closes early if there is no current position. Otherwise it creates the route search
 * and geocoder, with this activity as listener for both. With a blank address, a bus click starts
 * a transit search directly. With an address, the click geocodes it first, and onGetGeoCodeResult
 * then searches from that point. A successful transit result is placed in a static field of
 * BusinessLocationMainActivity and RouteActivity is opened. When RouteActivity returns OK, this
 * activity passes RESULT_OK with t=1 back to its caller.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.List;

public class StationDetailActivity extends Activity implements View.OnClickListener,OnGetGeoCoderResultListener,OnGetRoutePlanResultListener{
	private ImageView backButton;
	private TextView titleText;
	private Station station;
	EditText addressInput;
	/**
	 * Read by onGetGeoCodeResult: 1 starts a transit search from the geocoded point, and any other
	 * value starts a driving search.
	 */
	private int searchType;
	private LatLng currentLatLng,stationLatLng;
	private PlanNode fromNode,toNode;
	private CustomePorgressDialog loadingDialog;
	private List<String> results;
	/**
	 * Zero doubles as "absent": onCreate treats a zero current latitude or longitude as no
	 * position.
	 */
	double currentLat = 0f,currentLon = 0f,stationLat = 0f,stationLon = 0f;
	/**
	 * Copied from a static field in onCreate; while it is empty, the bus button only shows a
	 * toast.
	 */
	private String city="";
	
	RoutePlanSearch routeSearch = null;
	private GeoCoder geoCoder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_station);
		findViewById(R.id.goto_here_bybus).setOnClickListener(this);
		backButton = (ImageView) this.findViewById(R.id.header_left);
		titleText = (TextView) this.findViewById(R.id.header_title);
		titleText.setText("");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		addressInput = (EditText) findViewById(R.id.input);
		
		// Intent extras: station is Serializable, lat1/lon1 are the current position and lat/lon
		// the station; missing coordinates default to 0.
		station = (Station) getIntent().getSerializableExtra("station");
		currentLat = getIntent().getDoubleExtra("lat1",0);
		currentLon = getIntent().getDoubleExtra("lon1",0);
		currentLatLng = new LatLng(currentLat, currentLon);
		stationLat = getIntent().getDoubleExtra("lat", 0);
		stationLon = getIntent().getDoubleExtra("lon", 0);
		stationLatLng = new LatLng(stationLat,stationLon);
		
		fromNode = PlanNode.withLocation(currentLatLng);
		toNode = PlanNode.withLocation(stationLatLng);
		city = BusinessLocationMainActivity.cityName;
		// Both coordinates must be non-zero. For example, a current point with latitude exactly 0
		// is treated as missing, and the activity closes.
		if(currentLat != 0 && currentLon != 0){
			showStation(station);
			results = new ArrayList<String>();
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(this);
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
			// Reverse geocoding of the station; its callback only dismisses the loading dialog.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(stationLatLng));
		}else{
			Toast.makeText(this, "没有当前位置经纬度信息！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// routeSearch and geoCoder are created together in onCreate, so one null check covers
		// both; both stay null when onCreate finished early.
		if (routeSearch != null) {
			routeSearch.destroy();
			geoCoder.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * A null station shows a toast and finishes the activity.
	 */
	private void showStation(Station station) {
		if(station!=null){
			//在这里对数据进行展示
			((TextView) findViewById(com.velrivan.R.id.title)).setText(station.getEpName());
			((TextView) findViewById(com.velrivan.R.id.text)).setText(station.getEpAddress()+"");
		}else{
			Toast.makeText(this, "没有营业厅信息！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View arg0) {
		// Both route nodes are rebuilt from the stored coordinates on every click.
		fromNode = PlanNode.withLocation(currentLatLng);
		toNode = PlanNode.withLocation(stationLatLng);
		switch(arg0.getId()){
		case R.id.goto_here_bybus://到这里乘公交
			if(TextUtils.isEmpty(city)){
				Toast.makeText(getApplicationContext(), "无法获得当前城市信息！", 10).show();
			}else{		
				// The dialog is created once and reused. It cannot be cancelled, so it stays up
				// until a search callback dismisses it.
				if (loadingDialog == null) {
					loadingDialog = new CustomePorgressDialog(this, R.style.LoginDialog);
					loadingDialog.setMessage("");
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.setCancelable(false);
					loadingDialog.show();
				}else{
					loadingDialog.show();
				}
				//公交
				if(TextUtils.isEmpty(addressInput.getText().toString().trim())){
					// With no typed address, the route starts at the current position and goes to
					// the station.
					routeSearch.transitSearch(new TransitRoutePlanOption()
					.from(fromNode)
					.city(city)
					.to(toNode));
				} else {
					// Set before geocoding so the geocode callback picks the transit search.
					searchType = 1;
					geoCoder.geocode(new GeoCodeOption().city(city).address(addressInput.getText().toString()));
				}
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			// Request code 0 is RouteActivity. Its OK result is passed on as t=1, and this
			// activity closes.
			case 0:
				Intent in = new Intent();
				in.putExtra("t", 1);
				setResult(RESULT_OK,in);
				finish();
				break;
			
			}
		}
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
		// Any failure, including a null result, shows a toast. On success the route is stored in a
		// static field and t=0 is returned to the caller.
		if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR) {
			BusinessLocationMainActivity.mDrivingResult = arg0;
			Intent in = new Intent();
			in.putExtra("t", 0);
			setResult(RESULT_OK,in);
			finish();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
		// Dismissed first, so every outcome, including errors, clears the dialog.
		if(loadingDialog != null)
			loadingDialog.dismiss();
		if (arg0 == null) {
			Toast.makeText(this, "请求结果出错", Toast.LENGTH_SHORT).show();
		} else if (arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			// Each known search error code gets its own message; unrecognised codes fall through
			// to a generic request-error toast.
			if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				Toast.makeText(this, "检索词有岐义", Toast.LENGTH_SHORT).show();
			} else if (arg0.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
				Toast.makeText(this, "该城市不支持公交搜索", Toast.LENGTH_SHORT).show();
			} else if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Toast.makeText(this, "检索地址有岐义", Toast.LENGTH_SHORT).show();
			} else if (arg0.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				Toast.makeText(this, "不支持跨城市公交", Toast.LENGTH_SHORT).show();
			} else if (arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(this, "没有找到检索结果", Toast.LENGTH_SHORT).show();
			} else if (arg0.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "请求结果出错", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR) {
			// The route goes to RouteActivity through a static field, not through the intent; the
			// station comes from the static selection set by StationListActivity.
			BusinessLocationMainActivity.mTransitResult = arg0;
			Intent in = new Intent(this, RouteActivity.class);
			in.putExtra("station", BusinessLocationMainActivity.selectedStation);
			// Request code 0 is handled in onActivityResult.
			startActivityForResult(in,0);
		}

	}


	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		// A failed geocode ends the chain without any route search.
		if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// The geocoded address replaces the current position as the start point; the destination
		// is still the station.
		PlanNode inputNode = PlanNode.withLocation(arg0.getLocation());
		if (searchType == 1) {
			//公交
			routeSearch.transitSearch(new TransitRoutePlanOption()
			.from(inputNode)
			.city(city)
			.to(toNode));
		} else {
			//自驾
			routeSearch.drivingSearch(new DrivingRoutePlanOption()
			.from(inputNode)
			.to(toNode));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		// The only effect is to clear the loading dialog.
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
}
