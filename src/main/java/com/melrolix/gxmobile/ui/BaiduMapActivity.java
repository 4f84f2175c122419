/*
 * Shows a map centred on the device location together with one station marker and a popup for it.
 * onCreate sets the zoom, turns on the location layer, shows a blocking progress dialog and starts
 * a LocationClient that reports a bd09ll fix every 5 seconds. MyLocationListener accepts a fix
 * only when it is the first one or at least 5000 m from the station. For an accepted fix, it
 * updates the location layer, closes the dialog, redraws the station marker and moves the camera.
 * A marker click stores that station's coordinates and shows an InfoWindow 200 ms later through
 * handler; a map click hides it. The lifecycle methods pass pause, resume and destroy on to
 * MapView and LocationClient.
 */
package com.melrolix.gxmobile.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melrolix.gxmobile.baidumap.Station;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity {

    public static int searchRadius = 2000;

    private View popupView;
    private TextView popupText = null;
    /**
     * Both descriptors are created when the activity is constructed and recycled in onDestroy, so
     * they must not be used after that.
     */
    private BitmapDescriptor lineStartIcon = BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_line_start);
    private BitmapDescriptor lineEndIcon = BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_line_end);

    private MapView mapView = null;
    private BaiduMap baiduMap;
    private InfoWindow infoWindow;
    private UiSettings uiSettings;
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new MyLocationListener();
    private MyLocationData myLocation;
    private double stationLat, stationLng;

    private ImageView backButton;
    private TextView titleView;

    private List<Marker> markers;
    private Marker selectedMarker;

    /**
     * Message code that handler matches before showing the current infoWindow.
     */
    private int popupMessageWhat = 10;

    private CustomePorgressDialog loadingDialog;
    private List<OverlayOptions> overlayOptions;

    /**
     * The Handler is created on the main thread, so showInfoWindow runs there. It reads infoWindow
     * when the message arrives, so two marker taps within 200 ms show only the later popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == popupMessageWhat) {
                baiduMap.showInfoWindow(infoWindow);
            }
        }
    };

    /**
     * Static fields are shared by every instance in the process; addStationMarker resets
     * routeResult to null.
     */
    public static ArrayList<Station> stations = new ArrayList<Station>();
    public static DrivingRouteResult routeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);

        backButton = (ImageView) findViewById(R.id.header_left);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText("百度地图");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        markers = new ArrayList<>();
        overlayOptions = new ArrayList<>();

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        //缩放比例的等级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(6.0f);
        baiduMap.setMapStatus(msu);
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);  // 指南针开关

        // An empty location has latitude and longitude of 0, which the listener treats as having
        // no previous fix.
        myLocation = new MyLocationData.Builder().build();

        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        // The dialog cannot be cancelled by the user. It closes only on the first accepted fix or
        // in onDestroy.
        if (loadingDialog == null) {
            loadingDialog = new CustomePorgressDialog(this, R.style.LoginDialog);
            loadingDialog.setMessage("正在定位，请稍后...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 5000 ms makes the client keep delivering fixes every 5 seconds until it
        // is stopped.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);
        locationClient.start();

        bindMapListeners();
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 忽略无效位置，以及距离站点不足5000米的位置
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            } else {

                // The empty branch lets the first fix through. Once addStationMarker has set the
                // station to 29.81484, 108.36916, a fix 3 km away returns early, while one 6 km
                // away redraws everything.
                if (myLocation == null || myLocation.latitude == 0 || myLocation.longitude == 0) {

                } else if (DistanceUtil.getDistance(new LatLng(stationLat, stationLng), new LatLng(location.getLatitude(), location.getLongitude())) < 5000) {
                    return;
                }
            }

            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(ll);

            // The direction is fixed at 100 rather than taken from the fix.
            myLocation = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(myLocation);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Each accepted fix clears the map and adds the marker again. The markers and
            // overlayOptions lists keep the earlier entries.
            addStationMarker(0);
            // This runs after addStationMarker's own camera move, so the camera ends on the device
            // position rather than on the station.
            baiduMap.animateMapStatus(mapUpdate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The map is destroyed and set to null after this point, so no map call may follow
        // onDestroy.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;

        lineStartIcon.recycle();
        lineEndIcon.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mapView.onResume();
        // locationClient is null only after onDestroy. Until then, each resume restarts location
        // updates that onPause stopped.
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.stop();
        }
        // activity 暂停时同时暂停地图控件
        mapView.onPause();
    }

    private void bindMapListeners() {

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The Station is read from the "station" extra that addStationMarker attaches to
                // each marker.
                Station station = (Station) marker.getExtraInfo().getSerializable("station");

                // These coordinates become the reference point for the 5000 m filter in
                // MyLocationListener.
                stationLat = station.getEpWeiDu();
                stationLng = station.getEpJingDu();

                popupView = LayoutInflater.from(BaiduMapActivity.this).inflate(R.layout.businesslocation_popup, null);

                popupText = (TextView) popupView.findViewById(R.id.text);
                popupText.setText("名称：" + station.getEpName() + "\n地址：" + station.getEpAddress());

                LatLng ll = marker.getPosition();
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(mapUpdate);

                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baiduMap.hideInfoWindow();
                    }
                });

                // The popup is anchored at the marker with a vertical offset of -47.
                infoWindow = new InfoWindow(popupView, ll, -47);

                // A background thread waits 200 ms, then posts popupMessageWhat, so the window is
                // shown on the main thread after the camera move has started.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            handler.sendEmptyMessage(popupMessageWhat);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                return false;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map itself closes any open popup; POI taps are not handled.
                baiduMap.hideInfoWindow();
            }
        });

    }

    private void addStationMarker(int index) {

        // The station is built here with fixed address and coordinates rather than read from the
        // stations list.
        Station station = new Station();
        station.setEpAddress("示例地址1号");
        station.setEpJingDu(108.36916);
        station.setEpWeiDu(29.81484);

        routeResult = null;
        // clear removes every overlay and any open popup. The markers list still holds the removed
        // Marker objects.
        baiduMap.clear();

        LatLng startLl = new LatLng(station.getEpWeiDu(), station.getEpJingDu());

        MarkerOptions markerOptions;

        // The end-of-line icon marks the station, drawn at z-index 0.
        markerOptions = new MarkerOptions().position(startLl).icon(lineEndIcon).zIndex(0);

        stationLat = station.getEpWeiDu();
        stationLng = station.getEpJingDu();
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(stationLat, stationLng));
        baiduMap.animateMapStatus(mapUpdate);

        overlayOptions.add(markerOptions);

        selectedMarker = (Marker) baiduMap.addOverlay(markerOptions);

        Bundle bundle = new Bundle();
        // The click listener reads this bundle key to recover the station.
        bundle.putSerializable("station", station);
        selectedMarker.setExtraInfo(bundle);

        markers.add(selectedMarker);
    }

}
