/*
 * Puts a marker on the map at the office coordinates from the intent and centres the map there. It
 * then takes one location fix and asks Baidu's route search for a driving route from that fix to
 * the office. onCreate registers this activity as the route listener before starting the location
 * client, because the location callback is what starts the search. Results arrive in
 * onGetDrivingRouteResult, which draws the first route found. The lifecycle methods forward to the
 * MapView, and onDestroy releases the location client and the search.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.melrolix.gxmobile.ui.R;

/**
 * 去营业厅：地图上标出弹窗给的营业厅（edJingdu 经度、edWeidu 纬度、yingyetingName 名称），
 * 定位一次后规划从当前位置到营业厅的行车路线并画在地图上。
 */
public class BaiduRoutePlanActivity extends Activity implements OnGetRoutePlanResultListener {
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private RoutePlanSearch routeSearch;
	/**
	 * The destination for both the marker and the route search.
	 */
	private LatLng office;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("yingyetingName"));
		((ImageView) findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// LatLng takes latitude first, so edWeidu is the latitude and edJingdu the longitude. A
		// missing extra becomes 0.
		office = new LatLng(getIntent().getDoubleExtra("edWeidu", 0), getIntent().getDoubleExtra("edJingdu", 0));
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Location display must be on for the later setMyLocationData call to show where the user
		// is.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.addOverlay(new MarkerOptions().position(office)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(office));

		routeSearch = RoutePlanSearch.newInstance();
		// Registered before the location client starts, so the drivingSearch issued from the
		// location callback reaches onGetDrivingRouteResult.
		routeSearch.setOnGetRoutePlanResultListener(this);

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first callback means each launch plans from a single fix.
				locationClient.stop();
				// A zero latitude or longitude is treated as having no fix. The user gets a toast
				// and no route search is made.
				if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
					Toast.makeText(BaiduRoutePlanActivity.this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
					return;
				}
				LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
				// The fix's radius becomes the accuracy of the location shown on the map.
				baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(here.latitude).longitude(here.longitude).build());
				// The search runs asynchronously, and its answer comes back through this
				// activity's onGetDrivingRouteResult.
				routeSearch.drivingSearch(new DrivingRoutePlanOption()
						.from(PlanNode.withLocation(here)).to(PlanNode.withLocation(office)));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes are requested as bd09ll latitude/longitude.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result, an error code, or an empty route list all lead to the same toast, and
		// nothing is drawn.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines().isEmpty()) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
		// Only the first route line is drawn. zoomToSpan then fits the view to it.
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	/**
	 * This activity only issues driving searches, so the transit and walking callbacks have
	 * nothing to handle.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the route search are released before the map view is destroyed and
		// super.onDestroy runs.
		locationClient.stop();
		routeSearch.destroy();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		super.onDestroy();
	}
}
