/*
 * Shows public bike stations near the device on a Baidu map. onCreate binds the views and starts a
 * location client through initMap. Each fix reaches MyLocationListener, which stops the client,
 * recenters the map and calls requestNearbyBikes; that request's success callback replaces
 * bikeSites and draws one marker per station through showBikeMarkers. Tapping a marker fills the
 * shared infoWindowLayout from the station stored on that marker and shows it as an info window.
 * The header buttons open a distance dialog that feeds onDistanceSelected and restarts location,
 * or toggle the station list panel; the refresh button restarts location and spins until the next
 * fix arrives.
 */
package com.melrolix.gxmobile.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.gxmobile.adapter.MyBikeAdapter;
import com.melrolix.gxmobile.entity.BikeStation;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.view.DistanceDialog;
import com.melrolix.library.jsinterface.base.BasePermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BikeActivity extends BasePermissionActivity implements DistanceDialog.DistanceSelectListener {
    @BindView(R.id.header_left)
    ImageView headerLeft;
    @BindView(R.id.header_right_search)
    ImageView headerRightSearch;
    @BindView(R.id.header_right_positon)
    ImageView headerRightPosition;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.position_ll)
    LinearLayout positionLl;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.btn_refresh)
    ImageView btnRefresh;

    @BindView(R.id.bike_list_rv)
    RecyclerView bikeListRv;


    /**
     * Map controller taken from mapview in initMap; used for overlays, camera moves and the
     * my-location layer.
     */
    BaiduMap baiduMap;
    /**
     * Replaced on each initMap call, after the old client has been stopped and unregistered.
     */
    LocationClient locationClient;
    /**
     * A single listener instance is shared by every client, so the unregister call in initMap
     * matches the earlier register.
     */
    public MyLocationListener locationListener = new MyLocationListener();
    private MyLocationData myLocationData;
    /**
     * Gates the camera move to the device position in onReceiveLocation.
     */
    boolean centerOnLocate = true;
    private BitmapDescriptor markerIcon;
    /**
     * One inflated layout reused for every marker's info window; fillInfoWindow caches its text
     * views in the layout's tag.
     */
    private LinearLayout infoWindowLayout;
    private DistanceDialog searchDialog;
    /**
     * Stations from the latest successful query; initBikeList hands the current list to a new
     * adapter each time the panel opens.
     */
    private List<BikeStation> bikeSites = new ArrayList<>();
    private MyBikeAdapter bikeAdapter;
    /**
     * Kept as a string because it goes into the request JSON as-is; onDistanceSelected sets it
     * together with zoomLevel.
     */
    private String searchRadius = "500"; // 默认查询500米
    /**
     * Camera zoom used when centering on a fix; 18 pairs with the 500 m default radius.
     */
    private float zoomLevel = 18;
    /**
     * Created lazily by refresh() and cancelled by the listener when the next fix arrives.
     */
    private ObjectAnimator refreshAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike);
        // A failure in the permission request is only logged, so view binding and map setup still
        // run.
        try {
            requestAppPermissions(new String[]{
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before headerTitle is set and before initMap reads mapview.
        ButterKnife.bind(this);
        // Inflated with no parent because it is only rendered into a bitmap for info windows and
        // never attached to the view hierarchy.
        infoWindowLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.frag_near_marker, null);
        headerTitle.setText("掌上自行车");
        initMap();
    }

    /**
     * 请求周边的自行车信息
     */
    private void requestNearbyBikes(String latitude, String longitude) {
        // The body carries longitude as x, latitude as y and the current searchRadius as distance,
        // all as strings; a JSON error is only logged and leaves a partial body.
        JSONObject jo = new JSONObject();
        try {
            jo.put("x", longitude);
            jo.put("y", latitude);
            jo.put("distance", searchRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignedRequest bikeRequest = new SignedRequest("1802", jo.toString());
        ApiClient bikeApi = new ApiClient(this,
                "http://service.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                // showBikeMarkers only adds overlays; markers from the previous query are removed
                // by baiduMap.clear() in onReceiveLocation.
                bikeSites.clear();
                bikeSites = ResponseParser.parseParkingSpots(result);
                showBikeMarkers(bikeSites);

            }

            // Failures are ignored: no message is shown and the map keeps whatever overlays it
            // has.
            @Override
            public void onFailure(String errorMessage) {
            }
        });
        bikeApi.sendRequest(bikeRequest, this);
    }

    /**
     * Builds a fresh vertical list adapter over the current bikeSites each time the list panel is
     * opened.
     */
    private void initBikeList() {
        bikeAdapter = new MyBikeAdapter(this, bikeSites);
        bikeListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bikeListRv.setAdapter(bikeAdapter);
    }

    /**
     * 初始化百度地图
     */
    private void initMap() {
        // Enables the my-location layer so setMyLocationData in the listener draws the device
        // position.
        baiduMap = mapview.getMap();
        baiduMap.setMyLocationEnabled(true);
        // On repeat calls from onDistanceSelected, the previous client is stopped and unhooked so
        // that only one client reports fixes.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        // bd09ll coordinates are Baidu's latitude/longitude system, so each fix can be turned
        // directly into a LatLng for this map.
        locationOption.setCoorType("bd09ll");
        // Asks for an update every 3000 ms, but the listener stops the client after handling a
        // fix, so each start normally gives one handled fix.
        locationOption.setScanSpan(3000);
        // Address lookup supplies the city, district, street and number text shown in tvPosition.
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    @Override
    public void onDistanceSelected(String distance) {
        // Restarting through initMap makes the next fix send a new query with the updated radius
        // and recenter at the updated zoom; any exception is swallowed without a message.
        try {
            Toast.makeText(this, distance, Toast.LENGTH_SHORT).show();
            // Strips the metre suffix "米". For example "1000米" becomes "1000", which selects zoom
            // 17; the zoom drops as the radius grows.
            searchRadius = distance.replace("米", "");
            if (searchRadius.equals("300")) {
                zoomLevel = 19;
            } else if (searchRadius.equals("500")) {
                zoomLevel = 18;
            } else if (searchRadius.equals("1000")) {
                zoomLevel = 17;
            } else if (searchRadius.equals("2000")) {
                zoomLevel = 15;
            } else if (searchRadius.equals("3000")) {
                zoomLevel = 13;
            } else {
                searchRadius = "50000"; // 其他距离使用很大的查询半径
                zoomLevel = 12;
            }
            initMap(); //重新加载地图信息
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView is driven through the activity's onPause, onResume and onDestroy.
        mapview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }


    @Override
    protected void onDestroy() {
        // Stops location first so that no more fixes arrive while the map is torn down.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapview.onDestroy();
        // With mapview set to null, any late onReceiveLocation returns early at its null check.
        mapview = null;
        super.onDestroy();
    }

    /**
     * Handles each fix. It sends the station query, updates the location dot and the address,
     * stops the client, ends the refresh spin, recenters the map and installs the marker click
     * handler.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // A null mapview means onDestroy has already run.
                if (location == null || mapview == null) {
                    return;
                }

                //请求周边的自行车数据
                requestNearbyBikes(location.getLatitude() + "", location.getLongitude() + "");
                // Direction is fixed at 0, so the location marker shows no heading; the accuracy
                // circle uses the fix radius.
                myLocationData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(0).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(myLocationData);

                // Removes all overlays, including markers drawn for earlier queries.
                baiduMap.clear();
                // The address is updated only when the fix resolved a city; otherwise tvPosition
                // keeps its old text, or the blank left by refresh().
                if (!TextUtils.isEmpty(location.getCity())) {
                    tvPosition.setText(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber());
                }
                locationClient.stop(); // 停止定位
                // Ends the refresh spin as soon as a fix arrives rather than after its full two
                // turns.
                if (refreshAnimator != null) {
                    refreshAnimator.cancel();
                }


                if (centerOnLocate) { //将当前定位的位置移动到地图中心
                    centerOnLocate = true;
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(point).zoom(zoomLevel);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                // Installed again on every fix.
                baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    private boolean selected;

                    @Override
                    public boolean onMarkerClick(Marker s) {
                        LatLng ll = s.getPosition();
                        // Relies on the station that showBikeMarkers stored under the "marker" key
                        // of the marker's extra info.
                        BikeStation pointInfo = (BikeStation) s.getExtraInfo().get("marker");
                        fillInfoWindow(infoWindowLayout, pointInfo);
                        InfoWindow.OnInfoWindowClickListener listener = null;
                        // The shared layout is rendered into a bitmap after it is filled, and the
                        // window is placed at the marker position with a y offset of -100.
                        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowLayout), ll, -100, listener);
                        baiduMap.showInfoWindow(mInfoWindow);
                        selected = true;
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加自行车站点信息
     */
    private void showBikeMarkers(List<BikeStation> bikeSites) {
        // Any parse failure or null field ends the whole loop in the catch, so stations after a
        // bad entry get no marker.
        try {
            BikeStation pointInfo;
            for (int i = 0; i < bikeSites.size(); i++) {
                pointInfo = bikeSites.get(i);
                double longitude = Double.parseDouble(bikeSites.get(i).getLongitude());
                double latitude = Double.parseDouble(bikeSites.get(i).getLatitude());
                // Skips stations with zero or negative coordinates, for example a longitude of 0.
                if (!(longitude > 0 && latitude > 0)) {
                    continue;
                }
                LatLng point = new LatLng(latitude,
                        longitude);
                // Status "0", "1" and "2" select the full, empty and abnormal icons; any other
                // status uses the normal icon.
                if (bikeSites.get(i).getStatus().equals("0")) {
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_mark_full_site);
                } else if (bikeSites.get(i).getStatus().equals("1")) {
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_mark_empty_site);
                } else if (bikeSites.get(i).getStatus().equals("2")) {
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_mark_abnormal_site);
                } else {
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_mark_normal_site);
                }
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(point).icon(markerIcon);
                Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
                Bundle bundle = new Bundle();
                // Stores the station on the marker so the click handler can read it back under the
                // same "marker" key.
                bundle.putSerializable("marker", pointInfo);
                marker.setExtraInfo(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充掌上自行车地图marker点击的info window内容
     */
    private void fillInfoWindow(LinearLayout root, BikeStation bs) {
        try {
            // View lookups happen only on the first call; after that the holder cached in the
            // layout's tag is reused for every marker.
            if (root.getTag() == null) {
                AddressMarkHolder holder = new AddressMarkHolder();
                holder.addressView = (TextView) root.findViewById(R.id.tv_address);
                holder.markView = (TextView) root.findViewById(R.id.tv_mark);
                root.setTag(holder);
            }
            AddressMarkHolder holder = (AddressMarkHolder) root.getTag();
            holder.addressView.setText(bs.getAddress());
            // For example, empty 3, occupied 5, total 8 and fault 0 produce "空:3; 占:5; 总:8; 故障0".
            holder.markView.setText("空:" + bs.getEmptyCount() + "; 占:" + bs.getOccupiedCount() + "; " +
                    "总:" + bs.getTotalCount() + "; 故障" + bs.getFaultCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the address and count text views of the info window layout for fillInfoWindow.
     */
    public class AddressMarkHolder {
        public TextView addressView;
        public TextView markView;
    }

    @OnClick(R.id.header_left)
    public void left() {
        // While the station list panel is open, the back arrow closes it and restores the position
        // icon instead of finishing the screen.
        if (positionLl.isShown()) {
            positionLl.setVisibility(View.GONE);
            headerRightPosition.setBackgroundResource(R.drawable.position);
        } else {
            finish();
        }
    }

    @OnClick(R.id.header_right_search)
    public void search() {
        if (positionLl.isShown()) {
            positionLl.setVisibility(View.GONE);
            headerRightPosition.setBackgroundResource(R.drawable.position);
        }


        // 搜索附近自行车
        if (searchDialog == null) {
            searchDialog = new DistanceDialog(this);
        }
        // One dialog is reused; the listener is set on each open, and a choice leads to
        // onDistanceSelected.
        searchDialog.setListener(this);
        searchDialog.show();
    }

    @OnClick(R.id.header_right_positon)
    public void positon() {
        // Toggles the station list panel. The header icon switches to the list icon while the
        // panel is open, and each opening rebuilds the adapter from the current bikeSites.
        if (positionLl.isShown()) {
            positionLl.setVisibility(View.GONE);
            headerRightPosition.setBackgroundResource(R.drawable.position);
        } else {
            positionLl.setVisibility(View.VISIBLE);
            headerRightPosition.setBackgroundResource(R.drawable.icon_bikelist_icon);
            initBikeList();
        }
    }

    @OnClick(R.id.btn_refresh)
    public void refresh() {
        if (refreshAnimator == null) {
            // Rotates from 360 to 0 degrees in 1 s and repeats once, so the spin lasts at most 2 s
            // unless a fix cancels it earlier.
            refreshAnimator = ObjectAnimator.ofFloat(btnRefresh, "rotation", 360f, 0f);
            refreshAnimator.setDuration(1000);
            refreshAnimator.setRepeatCount(1);
            refreshAnimator.setRepeatMode(ObjectAnimator.RESTART);
            refreshAnimator.setInterpolator(new LinearInterpolator());
        }
        // Location restarts only if it is stopped; tvPosition is blanked so that the next fix's
        // address shows as fresh.
        if (!locationClient.isStarted()) {
            tvPosition.setText("");
            locationClient.start();
        }
        if (!refreshAnimator.isStarted()) {
            refreshAnimator.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the list panel is visible, any key press closes it and is consumed; otherwise the
        // default key handling applies.
        if (positionLl.isShown()) {
            positionLl.setVisibility(View.GONE);
            headerRightPosition.setBackgroundResource(R.drawable.position);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
