/*
 * Takes one Baidu location fix and stores longitude, latitude and city in the app preferences.
 * When the user is logged in, it also sends the same values to the server as signed request 13022.
 * startLocating builds a new client, registers the listener, configures it and starts it. The
 * listener stops the client on its first callback before storing or reporting. report ignores the
 * server's reply and prints any exception instead of passing it on.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;

import org.json.JSONObject;

/**
 * 主界面启动时定位一次：经纬度和城市存入偏好（jingdu、weidu、location_city），
 * 已登录时把位置报给服务端（13022，与启动页报地市的同一请求）。
 */
public class LocationReporter {
    private final Context context;
    private LocationClient locationClient;

    public LocationReporter(Context context) {
        this.context = context;
    }

    public void startLocating() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first ends location updates even when the fix is null and nothing is
                // stored.
                locationClient.stop();
                if (location == null) {
                    return;
                }
                App.getPrefs().putString("jingdu", String.valueOf(location.getLongitude()));
                App.getPrefs().putString("weidu", String.valueOf(location.getLatitude()));
                // A missing city is stored as an empty string, so the preference is always written
                // with a string.
                App.getPrefs().putString("location_city", location.getCity() != null ? location.getCity() : "");
                if (App.isLoggedIn()) {
                    report(location);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks the SDK for a single fix rather than periodic updates.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void report(BDLocation location) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("jingdu", String.valueOf(location.getLongitude()));
            obj.put("weidu", String.valueOf(location.getLatitude()));
            obj.put("city", location.getCity() != null ? location.getCity() : "");
            // Both callbacks are empty, so success or failure of the report changes nothing on the
            // device.
            new ApiClient(context, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
                @Override
                public void onSuccess(String body) {
                }

                @Override
                public void onFailure(String message) {
                }
            }).sendRequest(new SignedRequest("13022", obj.toString()), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
