/*
 * Shows a map of nearby business halls and lets the user search, select and route to them. A
 * location listener re-centres the map on each accepted fix and triggers a radius search; the
 * bottom bar changes the radius, re-runs that search, opens a keyword search box or opens the
 * detail screen. Both searches send a signed request through ApiClient, parse the returned halls
 * into the shared static station list and redraw markers through showStations. Detail and list
 * screens return through onActivityResult, which may draw a driving or transit route from static
 * results until Back restores the markers.
 */
package com.melrolix.gxmobile.baidumap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLocationMainActivity extends Activity {
	private final String TAG = "BusinessLocationMainActivity";
	private ImageView headerLeftIcon;
	private ImageView headerRightIcon;
	private TextView headerTitle;
	private LinearLayout layoutButtonsBar;
	private TextView btnSearchRadius;
	private TextView btnSearchLine;
	private TextView btnLocation;
	private TextView btnSearchScope;
	private LinearLayout layoutSearch;
	private EditText editKeyword;
	private Button btnCity;
	private Button btnSearch;
	/**
	 * Set true while a route overlay replaces the station markers; showStations resets it to
	 * false.
	 */
	private boolean isNavigating = false;
	public LocationClient mLocationClient = null;
	/**
	 * Receives location fixes once it is registered with mLocationClient in onCreate.
	 */
	public BDLocationListener myListener = new MyLocationListenner();
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Static so other screens can read the current hall; it is set to null whenever a search
	 * yields no halls or fails to parse.
	 */
	public static Station selectedStation;
	public static int selectedIndex = -1;
	// 标志
	static boolean isByKey = false;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	private BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.businesslocation_line_start);
	/**
	 * Icon that marks the selected hall in showStations.
	 */
	private BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.businesslocation_line_end);
	/**
	 * Last centre point; updated by location fixes, by selecting a hall in showStations and by
	 * marker taps, and also the reference point for the listener's distance check.
	 */
	private double lat;// 纬度
	private double lng;// 经度
	/**
	 * Markers are appended on every showStations call and are not removed when the map is cleared.
	 */
	private List<Marker> mMarkerList;// 用户标记集合
	private Marker mMarker;

	private InfoWindow mInfoWindow;
	private View popWindowView;
	private TextView popupText = null;
	private Bitmap obj;

	/**
	 * Marker options are appended alongside mMarkerList.
	 */
	private List<OverlayOptions> optionsList;

	/** 搜索半径,默认2000米 **/
	public static int SEARCH_RADIUS = 2000;
	/** 搜索和规划到的营业厅站点 **/
	public static ArrayList<Station> stations = new ArrayList<Station>();
	/**
	 * One dialog reference shared by locating and both searches; a search shows a new dialog only
	 * when this is null, and each path that dismisses it also nulls it.
	 */
	private CustomePorgressDialog progressDialog;

	/**
	 * Starts as an empty builder result in onCreate, so the listener treats the first real fix as
	 * having no previous position.
	 */
	private MyLocationData myLocationData;

	/**
	 * locatedProvince must contain the Guangxi marker before searchNearby will send a request.
	 */
	private String locatedCity, locatedProvince;

	/** 用户选择的城市 */
	public static String cityName;// 中文
	/**
	 * Empty until a city is picked; keyword search and the detail screen then fall back to
	 * defaultCityId.
	 */
	private String cityId;// 城市ID

	/**
	 * Index into stations of the highlighted hall, reused when the markers are redrawn after
	 * returning from another screen.
	 */
	private int selectedStationMark = 0;
	private UiSettings mUiSettings;

	/**
	 * Static route results, read in onActivityResult and onKeyDown; showStations sets the driving
	 * result and transit line to null.
	 */
	public static DrivingRouteResult mDrivingResult;

	public static TransitRouteLine mTransitRouteLine;
	public static TransitRouteResult mTransitResult;
	/**
	 * City code resolved from the located province and city; it remains empty if resolveCityCode
	 * returns null.
	 */
	private String defaultCityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the header, bottom bar and map, then starts locating; the modal dialog stays up
		// until the first accepted fix dismisses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		/**** 初始化顶部 ****/
		headerLeftIcon = (ImageView) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText("营业厅查询");
		// Back arrow in the header closes the screen.
		headerLeftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerRightIcon = (ImageView) findViewById(R.id.header_right);
		headerRightIcon.setVisibility(View.VISIBLE);
		headerRightIcon.setImageResource(R.drawable.icon_userinfo);
		// Opens the hall list with the current results and position under request code 0, the same
		// code the detail screen uses.
		headerRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessLocationMainActivity.this,
						StationListActivity.class);
				intent.putExtra("data", stations);
				intent.putExtra("current_lat", myLocationData.latitude);
				intent.putExtra("current_lon", myLocationData.longitude);
				intent.putExtra("searchDo", isByKey);
				startActivityForResult(intent, 0);
			}
		});
		layoutButtonsBar = (LinearLayout) findViewById(R.id.bottom_bar);
		// 底部按钮栏
		btnSearchRadius = (TextView) findViewById(R.id.search_radius);
		btnSearchLine = (TextView) findViewById(R.id.line_search);
		btnLocation = (TextView) findViewById(R.id.location);
		btnSearchScope = (TextView) findViewById(R.id.scope_search);
		// 底部搜索框
		layoutSearch = (LinearLayout) findViewById(R.id.search_layout);
		editKeyword = (EditText) findViewById(R.id.key);
		btnCity = (Button) findViewById(R.id.select_city);
		btnSearch = (Button) findViewById(R.id.search_do);
		//定义用来标记点集合
		mMarkerList = new ArrayList<Marker>();
		//定义用来覆盖物集合
		optionsList = new ArrayList<OverlayOptions>();
		/** ** 初始化百度地图 ***** */
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Zoom 14 and the compass are applied once here, before any marker is drawn.
		mBaiduMap = mMapView.getMap();
		//设置地图缩放级别
	    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);  
	    mBaiduMap.setMapStatus(msu);  
	    //设置指南针
	    mUiSettings=mBaiduMap.getUiSettings();
	    mUiSettings.setCompassEnabled(true);
		myLocationData = new MyLocationData.Builder().build();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);

		if (progressDialog == null) {
			progressDialog = new CustomePorgressDialog(
					BusinessLocationMainActivity.this, R.style.LoginDialog);
			progressDialog.setMessage("正在定位，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// Asks for a fix every 5000 ms in bd09ll coordinates with an address, because the listener
		// needs the province and city names.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		// An empty hall rather than null, so showStationDetail shows the "no hall selected" toast
		// until a search fills it.
		selectedStation = new Station();

		setClickListener();
		// Clears every bottom button to its normal look and then highlights Locate as the starting
		// tab.
		returnDefaultBottom();
		// 默认选中定位按钮
		Drawable img1 = getResources().getDrawable(
				R.drawable.businesslocation_bottom_icon1_1);
		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		// 设置
		btnLocation
				.setTextColor(getResources()
						.getColor(
								R.color.businesslocation_text_font_color_select));
		btnLocation.setCompoundDrawables(null, img1, null, null);
	}



	@Override
	protected void onDestroy() {
		//退出时停止定位
		super.onDestroy();
		// The client is stopped and nulled first so that onResume after this cannot restart it.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		//关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// The two marker icons are released here; any later showStations call would use recycled
		// descriptors.
		bdA.recycle();
		bdB.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在 activity 执行 onResume 时执行 mMapView.onResume (), 实现地图生命周期
		mMapView.onResume();
		// Restarts updates that onPause stopped; the isStarted check avoids a second start.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops fix delivery while the screen is hidden, so no search runs in the background.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 在 activity 执行 onPause 时执行 mMapView.onPause (),实现地图生命周期
		mMapView.onPause();
	}

	/**
	 * 更新地图上的 营业厅 标记。selectedIndex 对应的站点使用不同的图标突出出来
	 * 
	 * @param stationList
	 * @param selectedIndex
	 */
	private void showStations(List<Station> stationList, int selectedIndex) {
		// 8 is View.GONE; the bar is hidden while a route is shown.
		if (8 == layoutButtonsBar.getVisibility()) {
			// 底部栏隐藏的话，显示出来
			layoutButtonsBar.setVisibility(View.VISIBLE);
		}
		isNavigating = false;
		mDrivingResult = null;
		mTransitRouteLine = null;
		// 先清除所有的Overlay
		mBaiduMap.clear();
		// 更改所有站点标记
		for (int i = 0; i < stationList.size(); i++) {
			Station station = stationList.get(i);
			OverlayOptions option;
			LatLng point = new LatLng(station.getEpWeiDu(),
					station.getEpJingDu());
			// 构建Marker图标
			if (i == selectedIndex) {
				// 选中项使用单独的图标，并移动到地图中心
				option = new MarkerOptions().position(point).icon(bdB)
						.zIndex(i);
				BusinessLocationMainActivity.selectedStation = station;
				lat = station.getEpWeiDu();
				lng = station.getEpJingDu();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(lat, lng));
				mBaiduMap.animateMapStatus(u);
			} else {
				option = new MarkerOptions().position(point).icon(bdA)
						.zIndex(i);
			}
			optionsList.add(option);
			mMarker = (Marker) mBaiduMap.addOverlay(option);
			// 把单个marker的 营业厅信息传给每一个mMarker
			Bundle bundel = new Bundle();
			// The hall travels with its marker so the tap handler can read it without an index
			// lookup.
			bundel.putSerializable("station", station);
			mMarker.setExtraInfo(bundel);
			mMarkerList.add(mMarker);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is shared by the list and detail screens, and code 2 is the city picker.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// With RESULT_OK the extra "t" chooses the overlay: 0 draws the first driving line, 1
			// draws the stored transit line, and any other value leaves the map cleared with the
			// bar hidden.
			case 0:// 查看这条路线如何走，要将它显示到底图上
				// 从 StationDetailActivity 返回，数据中会包含交通方式。
				mBaiduMap.clear();
				isNavigating = true;
				layoutButtonsBar.setVisibility(View.GONE);
				int t = data.getIntExtra("t", -1);
				if (mDrivingResult != null && t == 0) {
					DrivingRouteOverlay overlay = new CustomDrivingOverlay(
							mBaiduMap);
					List<DrivingRouteLine> lines = mDrivingResult
							.getRouteLines();
					// An empty route list passes null to the overlay instead of indexing into an
					// empty list.
					overlay.setData(lines.size() > 0 ? lines.get(0) : null);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
				if (mTransitResult != null && mTransitRouteLine != null
						&& t == 1) {
					TransitRouteOverlay overlay = new CustomTransitOverlay(
							mBaiduMap);
					overlay.setData(mTransitRouteLine);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
				break;
			case 2:// 城市选择
				// The picked city replaces the fallback; later keyword searches and detail
				// requests use this cityId.
				cityName = data.getStringExtra("city_name");
				cityId = data.getStringExtra("city_id");
				btnCity.setText(cityName);
				break;
			default:
				break;
			}

		} else {
			switch (requestCode) {

			// Without RESULT_OK, "t" of 1 selects the hall at the returned "position", keeping the
			// previous index if the extra is missing; a null intent just redraws the markers.
			case 0:
				if (null != data) {
					int which = data.getIntExtra("t", -1);
					if (1 == which) { // 点击后触发
						selectedStationMark = data.getIntExtra("position",
								selectedStationMark);
						selectedStation = stations.get(selectedStationMark);
						showStations(stations, selectedStationMark);
					}
				} else {
					showStations(stations, selectedStationMark);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves route mode first by redrawing the halls, which also nulls the route statics,
		// then hides the search box, and only then closes the screen. Returning true consumes the
		// key in every one of these cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrivingResult != null) {
				mBaiduMap.clear();
				showStations(stations, selectedStationMark);
			} else if (mTransitRouteLine != null) {
				mBaiduMap.clear();
				showStations(stations, selectedStationMark);
			} else {
				if (layoutSearch.getVisibility() == View.VISIBLE) {
					layoutSearch.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击事件监听
	 */
	private void setClickListener() {
		/** 半径 **/
		btnSearchRadius.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutSearch.getVisibility() == View.VISIBLE)
					layoutSearch.setVisibility(View.GONE);
				// 还原底部按钮图标
				returnDefaultBottom();
				// 图标换成选中状态
				Drawable img = getResources().getDrawable(
						R.drawable.businesslocation_bottom_icon2_1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				// 设置
				btnSearchRadius
						.setTextColor(getResources()
								.getColor(
										R.color.businesslocation_text_font_color_select));
				btnSearchRadius.setCompoundDrawables(null, img, null, null);

				// Pre-selects the dialog row from the current radius: 2000 gives row 1, 5000 gives
				// row 2, and any other value gives row 0.
				int checkedItem = 0;
				if (SEARCH_RADIUS == 2000) {
					checkedItem = 1;
				} else if (SEARCH_RADIUS == 5000) {
					checkedItem = 2;
				}
				// 系统弹窗
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BusinessLocationMainActivity.this);
				builder.setSingleChoiceItems(
						getResources().getStringArray(
								R.array.businesslocation_radius), checkedItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row index is turned back into metres; setSearchRadius only
								// searches again if the value changed.
								setRadiusFromIndex(which);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setTitle("设置范围");
				builder.create();
				builder.show();
			}
		});
		/** 行车路线 **/
		btnSearchLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutSearch.getVisibility() == View.VISIBLE)
					layoutSearch.setVisibility(View.GONE);
				// 还原底部按钮图标
				returnDefaultBottom();
				// 图标换成选中状态
				Drawable img = getResources().getDrawable(
						R.drawable.businesslocation_bottom_icon4_1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				// 设置
				btnSearchLine
						.setTextColor(getResources()
								.getColor(
										R.color.businesslocation_text_font_color_select));
				btnSearchLine.setCompoundDrawables(null, img, null, null);
				// Uses the hall chosen last by a marker tap, list pick or search result.
				showStationDetail(selectedStation);

			}
		});
		/** 定位 **/
		btnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (layoutSearch.getVisibility() == View.VISIBLE)
					layoutSearch.setVisibility(View.GONE);
				// 底部按钮图标归位
				returnDefaultBottom();
				// 此按钮换色
				Drawable img = getResources().getDrawable(
						R.drawable.businesslocation_bottom_icon1_1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				// 设置
				btnLocation
						.setTextColor(getResources()
								.getColor(
										R.color.businesslocation_text_font_color_select));
				btnLocation.setCompoundDrawables(null, img, null, null);
				// Re-centres on the last accepted fix and repeats the radius search around it, not
				// around the selected hall.
				if (null != myLocationData) {
					mBaiduMap.setMyLocationData(myLocationData);
					searchNearby(myLocationData.latitude,
							myLocationData.longitude, SEARCH_RADIUS);
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(new LatLng(myLocationData.latitude,
									myLocationData.longitude));
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		/** 区域(搜索) **/
		btnSearchScope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This button toggles the search box instead of only showing it; the keyboard
				// follows the new state.
				layoutSearch
						.setVisibility(layoutSearch.getVisibility() == View.GONE ? View.VISIBLE
								: View.GONE);
				// 还原底部按钮图标
				returnDefaultBottom();

				// 图标换成选中状态
				Drawable img = getResources().getDrawable(
						R.drawable.businesslocation_bottom_icon3_1);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				// 设置
				btnSearchScope
						.setTextColor(getResources()
								.getColor(
										R.color.businesslocation_text_font_color_select));
				btnSearchScope.setCompoundDrawables(null, img, null, null);
				if (layoutSearch.getVisibility() == View.GONE) {
					// 搜索框隐藏时，隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, and flag 1 below is
					// SHOW_IMPLICIT.
					imm.hideSoftInputFromWindow(editKeyword.getWindowToken(), 2);
				} else {
					// 弹出键盘
					editKeyword.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editKeyword, 1);
				}

			}
		});
		/** 地图marker标记点击事件 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// The z-index set in showStations is the hall's index in stations, so redrawing
				// with it moves the highlight to the tapped marker.
				selectedStationMark = marker.getZIndex();
				// 更改选中的标记
				showStations(stations, selectedStationMark);

				/** 取出点击marker对应的营业厅信息 */
				Station sta = (Station) marker.getExtraInfo().getSerializable(
						"station");
				lat = sta.getEpWeiDu();
				lng = sta.getEpJingDu();
				final Station station = sta;
				Log.i("weizhi", lat + " " + lng);
				// 点击营业厅弹出泡泡
				popWindowView = LayoutInflater.from(
						BusinessLocationMainActivity.this).inflate(
						R.layout.businesslocation_popup, null);
				popupText = (TextView) popWindowView
						.findViewById(com.velrivan.R.id.text);
				popupText.setText("名称：" + sta.getEpName() + "\n" + "地址："
						+ sta.getEpAddress());
				// Renders the popup view into its drawing cache; the bitmap is kept in obj.
				obj = viewToBitmap(popWindowView);
				LatLng ll = marker.getPosition();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Tapping the bubble opens the detail screen for this hall and closes the bubble.
				popWindowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showStationDetail(station);
						mBaiduMap.hideInfoWindow();
					}
				});
				// 点击营业厅覆盖物显示泡泡页面（泡泡可点击会跳转到营业厅）
				mInfoWindow = new InfoWindow(popWindowView, ll, -47);
				// 延迟显示泡泡，等待地图移动
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(200);
							infoWindowHandler
									.sendEmptyMessage(infoWindowMessage);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

				// Returning false reports the tap as not consumed by this listener.
				return false;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi p) {
				return false;
			}

			@Override
			public void onMapClick(LatLng ll) {
				// Any tap on bare map closes an open bubble.
				mBaiduMap.hideInfoWindow();
			}
		});
		// 拦截搜索框区域的点击，避免传到地图
		layoutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		/** 确认搜索按钮的事件 */
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchByKeyword();
			}
		});
		/** 选择城市按钮的事件 */
		btnCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessLocationMainActivity.this,
						CityListActivity.class);
				// Request code 2 routes the picked city to the matching branch in
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * Bound to the thread that creates the activity, so the delayed message from a marker tap runs
	 * showInfoWindow on that thread.
	 */
	private Handler infoWindowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == infoWindowMessage) {
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
	};
	/**
	 * Message code shared by the delay thread and infoWindowHandler.
	 */
	private int infoWindowMessage = 10;

	/**
	 * 按照索引再次设置一次SearchRadius
	 * 
	 * @param index
	 *            索引
	 */
	private void setRadiusFromIndex(int index) {
		String searchRadius[] = getResources().getStringArray(
				R.array.businesslocation_radius);
		int radius = Integer.valueOf(searchRadius[index]);
		setSearchRadius(radius, false);
	}

	/**
	 * Measures the view with no size limits, lays it out at its natural size and returns its
	 * drawing cache, which can change if the view is drawn again.
	 */
	public Bitmap viewToBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * 设置搜索范围
	 * 
	 * @param r
	 * @param force
	 *            强制设置
	 */
	private void setSearchRadius(int r, boolean force) {
		if (force || SEARCH_RADIUS != r) {
			SEARCH_RADIUS = r;
			searchNearby(myLocationData.latitude, myLocationData.longitude,
					SEARCH_RADIUS);
		}
	}

	/**
	 * 显示 STationDetailActivity界面
	 * 
	 * @param station
	 *            Station信息
	 */
	private void showStationDetail(Station station) {
		// Falls back to the located city's code and name, the same fallback that searchByKeyword
		// uses.
		if (TextUtils.isEmpty(cityId)) {
			// 如果没输入城市ID,则默认为与定位城市ID相同
			cityId = defaultCityId;
			cityName = locatedCity;
		}
		// A hall without a name counts as no selection, which covers the blank hall created in
		// onCreate.
		if (null != station
				&& !TextUtils.isEmpty(station.getEpName())) {
			Intent intent = new Intent(BusinessLocationMainActivity.this,
					StationDetailActivity.class);
			// Passes both the hall's coordinates and the user's last fix so the detail screen can
			// plan a route between them.
			intent.putExtra("lat", station.getEpWeiDu());
			intent.putExtra("lon", station.getEpJingDu());
			intent.putExtra("lat1", myLocationData.latitude);
			intent.putExtra("lon1", myLocationData.longitude);
			intent.putExtra("station", station);
			intent.putExtra("from", 0);
			// Request code 0 returns a transport type that onActivityResult uses to draw the
			// route.
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(BusinessLocationMainActivity.this, "当前未选中营业厅",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 为了实现开始点和结束点自定义的自定义 RouteOverlay
	 */
	private class CustomDrivingOverlay extends DrivingRouteOverlay {

		public CustomDrivingOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
		}
	}

	/**
	 * 为了实现开始点和结束点自定义的自定义 RouteOverlay
	 */
	private class CustomTransitOverlay extends TransitRouteOverlay {

		public CustomTransitOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_en);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 还原底部栏上的图标为未选中状态。 在设置图标时，先调用此方法。
	 */
	private void returnDefaultBottom() {
		Drawable img = getResources().getDrawable(
				R.drawable.businesslocation_bottom_icon1_normal);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		// 设置
		btnLocation
				.setTextColor(getResources().getColor(
						R.color.businesslocation_text_font_color));
		btnLocation.setCompoundDrawables(null, img, null, null);

		// 设置第2个
		Drawable img1 = getResources().getDrawable(
				R.drawable.businesslocation_bottom_icon2_normal);
		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		// 设置
		btnSearchRadius.setTextColor(getResources().getColor(
				R.color.businesslocation_text_font_color));
		btnSearchRadius.setCompoundDrawables(null, img1, null, null);

		// 设置第3个
		Drawable img2 = getResources().getDrawable(
				R.drawable.businesslocation_bottom_icon3_normal);
		img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
		// 设置
		btnSearchScope.setTextColor(getResources().getColor(
				R.color.businesslocation_text_font_color));
		btnSearchScope.setCompoundDrawables(null, img2, null, null);

		// 设置第4个
		Drawable img3 = getResources().getDrawable(
				R.drawable.businesslocation_bottom_icon4_normal);
		img3.setBounds(0, 0, img3.getMinimumWidth(), img3.getMinimumHeight());
		// 设置
		btnSearchLine.setTextColor(getResources().getColor(
				R.color.businesslocation_text_font_color));
		btnSearchLine.setCompoundDrawables(null, img3, null, null);
	}

	/**
	 * 根据关键字进行检索
	 */
	private void searchByKeyword() {

		if (TextUtils.isEmpty(cityId)) {
			// 如果没输入城市ID,则默认为与定位城市ID相同
			cityId = defaultCityId;
			cityName = locatedCity;
		}

		// Still empty when no city was picked and the located city could not be resolved.
		if (TextUtils.isEmpty(cityId)) {
			Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			return;
		}
		String keyword = editKeyword.getText().toString();

		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
			return;
		}

		// 构造请求参数
		JSONObject object = new JSONObject();
		try {
			// findtype "1" marks a keyword search under service code 1308; searchNearby uses
			// findtype "2".
			object.put("findtype", "1");
			object.put("cityid", cityId);
			object.put("key", keyword);
			object.put("version", App.getVersionName());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		SignedRequest signed = new SignedRequest("1308", object.toString());

		if (progressDialog == null) {
			progressDialog = new CustomePorgressDialog(
					BusinessLocationMainActivity.this, R.style.LoginDialog);
			progressDialog.setMessage("正在查找营业厅，请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		new ApiClient(
						this,
						"http://service.example/zt-portal/zt/mobile/client",
						new ApiClient.ClientCallback() {

							@Override
							public void onSuccess(String response) {
								// Recorded before parsing, so the list screen sees a keyword
								// search even when the response cannot be parsed.
								isByKey = true;
								if (null != progressDialog) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (!TextUtils.isEmpty(response)) {
									Log.d(TAG, response);
									try {
										JSONObject result = new JSONObject(
												response);
										// A missing statusCode reads as 999, so any status other
										// than 0 leaves the previous halls and markers untouched,
										// with no message.
										if (null != result
												&& result.optInt("statusCode",
														999) == 0) {
											JSONObject res1 = result
													.optJSONObject("response");
											String businesshall = res1
													.optString("businesshall");
											if (!TextUtils
													.isEmpty(businesshall)) {
												// 更新，显示信息
												stations = (ArrayList<Station>) StationParser
														.parseStations(businesshall);

												// Index 0 highlights the first hall; on an empty
												// list nothing is selected, and selectedStation is
												// then nulled below.
												showStations(stations, 0);// 默认显示第一个
												if (stations.size() == 0) {
													selectedStation = null;
													Toast.makeText(
															BusinessLocationMainActivity.this,
															"未查询到相关营业厅信息",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												stations.clear();
												selectedStation = null;
												Toast.makeText(
														BusinessLocationMainActivity.this,
														"未查询到相关营业厅信息",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									} catch (JSONException e) {
										selectedStation = null;
										e.printStackTrace();
										Toast.makeText(
												BusinessLocationMainActivity.this,
												"解析数据失败",
												Toast.LENGTH_SHORT).show();
									} catch (NullPointerException e2) {
										selectedStation = null;
										e2.printStackTrace();
										Toast.makeText(
												BusinessLocationMainActivity.this,
												"解析数据出错",
												Toast.LENGTH_SHORT).show();
									}
									// 搜索结束后切换搜索框的显示状态
									findViewById(R.id.scope_search).performClick();
								}
							}

							@Override
							public void onFailure(String reason) {
								// A failure only dismisses the dialog and shows a toast; stations
								// and the markers are left as they were.
								if (null != progressDialog) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								Toast.makeText(
										BusinessLocationMainActivity.this,
										"请求超时，请稍后重试", Toast.LENGTH_SHORT)
										.show();
							}
						}).sendRequest(signed, BusinessLocationMainActivity.this);
	}

	/**
	 * 在curPos周围进行营业厅的检索
	 * 
	 * @param curLat
	 *            当前位置的纬度
	 * @param curLon
	 *            当前位置的经度
	 * @param radius
	 *            搜索半径（米）
	 */
	private void searchNearby(double curLat, double curLon, int radius) {
		// 判断是不是广西的,不是广西的不进行搜索，清空全部站点，并提示。
		if (TextUtils.isEmpty(locatedProvince)) {
			Toast.makeText(getApplicationContext(), "无法获得当前省份信息",
					Toast.LENGTH_SHORT).show();
			stations.clear();
			selectedStation = null;
			return;
		} else {
			if (!locatedProvince.contains("广西")) {
				stations.clear();
				selectedStation = null;
				Toast.makeText(BusinessLocationMainActivity.this,
						"当前定位城市不是广西省，不能检索营业厅", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		// 构造请求参数
		JSONObject object = new JSONObject();
		try {
			object.put("findtype", "2");
			// Coordinates and radius are sent as strings, with longitude under "jingdu" and
			// latitude under "weidu".
			object.put("range", String.valueOf(radius));
			object.put("jingdu", String.valueOf(curLon));
			object.put("weidu", String.valueOf(curLat));
			object.put("version", App.getVersionName());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		SignedRequest signed = new SignedRequest("1308", object.toString());

		if (progressDialog == null) {
			progressDialog = new CustomePorgressDialog(
					BusinessLocationMainActivity.this, R.style.LoginDialog);
			progressDialog.setMessage("正在查找营业厅,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		new ApiClient(
						this,
						"http://service.example/zt-portal/zt/mobile/client",
						new ApiClient.ClientCallback() {

							@Override
							public void onSuccess(String response) {
								// Marks the results as a radius search for the list screen.
								isByKey = false;
								if (null != progressDialog) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (!TextUtils.isEmpty(response)) {
									Log.d(TAG, response);
									try {
										JSONObject result = new JSONObject(
												response);
										if (null != result
												&& result.optInt("statusCode",
														999) == 0) {
											JSONObject res1 = result
													.optJSONObject("response");
											String businesshall = res1
													.optString("businesshall");
											if (!TextUtils
													.isEmpty(businesshall)) {
												// 更新，显示信息
												stations = (ArrayList<Station>) StationParser
														.parseStations(businesshall);
												// Redraws the markers and highlights the first hall,
												// which also moves the camera to it.
												showStations(stations, 0);// 默认显示第一个
												if (stations.size() == 0) {
													Toast.makeText(
															BusinessLocationMainActivity.this,
															"未检索到相关营业厅信息",
															Toast.LENGTH_SHORT)
															.show();
													selectedStation = null;
												}
											} else {
												stations.clear();
												selectedStation = null;
												Toast.makeText(
														BusinessLocationMainActivity.this,
														"未检索到相关营业厅信息",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										selectedStation = null;
										Toast.makeText(
												BusinessLocationMainActivity.this,
												"解析数据失败",
												Toast.LENGTH_SHORT).show();
									} catch (NullPointerException e2) {
										e2.printStackTrace();
										selectedStation = null;
										Toast.makeText(
												BusinessLocationMainActivity.this,
												"解析数据出错",
												Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailure(String reason) {
								if (null != progressDialog) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								Toast.makeText(
										BusinessLocationMainActivity.this,
										"请求超时，请稍后重试", Toast.LENGTH_SHORT)
										.show();
							}
						}).sendRequest(signed, BusinessLocationMainActivity.this);
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null)
				return;
			// 与上次位置距离过近时不更新
			if (bdLocation != null && bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
				// The first fix has no previous position to compare, so it is accepted without a
				// distance check.
				if (myLocationData == null || myLocationData.latitude == 0
						|| myLocationData.longitude == 0) {
					// 上次位置为空时直接更新
				}else{
					// 计算上次位置至现在的位置点的距离
					double distance = DistanceUtil
							.getDistance(
									new LatLng(
											BusinessLocationMainActivity.this.lat,
											lng),
									new LatLng(
											bdLocation.getLatitude(),
											bdLocation.getLongitude()));
					// For example, a fix 1200 m from lat/lng is dropped, while one 6000 m away
					// re-centres the map and runs a new search.
					if (distance < 5000.0) {
						// 小于最小距离不做处理
						return ;
					}
				}
				
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(bdLocation.getLatitude(),
								bdLocation.getLongitude()));
				mBaiduMap.animateMapStatus(u);
				// A new object replaces the old one, so code holding the previous instance keeps
				// the earlier coordinates.
				myLocationData = new MyLocationData.Builder()
						.accuracy(bdLocation.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(bdLocation.getLatitude())
						.longitude(bdLocation.getLongitude()).build();
				mBaiduMap.setMyLocationData(myLocationData);
				locatedCity = bdLocation.getCity();
				// cityName follows the located city on each accepted fix, even after the user has
				// picked another city.
				cityName = locatedCity;
				locatedProvince = bdLocation.getProvince();
				lat = bdLocation.getLatitude();
				lng = bdLocation.getLongitude();
				// Ends the locating dialog from onCreate before searchNearby, which then shows its
				// own dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Each accepted fix triggers a fresh radius search around the new position.
				searchNearby(myLocationData.latitude,
						myLocationData.longitude, SEARCH_RADIUS);
				// When the province and city resolve, element 0 is the name shown on the city
				// button and element 1 becomes the fallback city code.
				String[] fitPC = CityListActivity.resolveCityCode(
						BusinessLocationMainActivity.this,
						bdLocation.getProvince(), bdLocation.getCity());
				if (null != fitPC) {
					btnCity.setText(fitPC[0]);
					defaultCityId = fitPC[1];
				}
				Log.d(TAG, "current::" + lat + " " + lng
						+ bdLocation.getLatitude() * 1E6 + " "
						+ bdLocation.getLongitude() * 1E6);
			}

		}
	}

}
