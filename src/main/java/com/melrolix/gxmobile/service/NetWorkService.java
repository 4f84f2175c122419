/*
 * Records the device's position in the preferences. onCreate sets up a Baidu LocationClient for a
 * single fix, with a listener that stops the client and stores the longitude, the latitude and the
 * city. It also registers for connectivity changes. locate is called on every start command and
 * whenever the network comes up, so a new fix is taken each time.
 */
package com.melrolix.gxmobile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.NetworkUtils;

/**
 * 客户端定位（开放功能 appdingwei 打开时由启动页启动）：启动时及每次网络恢复时定位一次，
 * 把经纬度和所在城市存入偏好（jingdu、weidu、location_city）。
 */
public class NetWorkService extends Service {
    private LocationClient locationClient;

    /**
     * Fires on connectivity changes; only a connected state triggers a new location request.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkConnected(context)) {
                locate();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first, even when no location came back, lets the next locate call start
                // the client again.
                locationClient.stop();
                if (location == null) {
                    return;
                }
                App.getPrefs().putString("jingdu", String.valueOf(location.getLongitude()));
                App.getPrefs().putString("weidu", String.valueOf(location.getLatitude()));
                // A missing city is stored as an empty string rather than as null.
                App.getPrefs().putString("location_city", location.getCity() != null ? location.getCity() : "");
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 requests one location instead of periodic updates.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locate();
        // START_STICKY asks the system to restart the service after it is killed; the restart runs
        // onStartCommand again and takes a new location.
        return START_STICKY;
    }

    private void locate() {
        // Skips start while a request is still running, so overlapping triggers share one location
        // request.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the connectivity receiver and the location client.
        unregisterReceiver(networkReceiver);
        locationClient.stop();
        super.onDestroy();
    }
}
