package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Location SDK's LocationClient (not served; a location device). It reports
 * the fix a setting gives: the system property {@code standin.baidu.location}, as
 * {@code latitude,longitude[,radius[,province,city,district,street,streetNumber]]} (the address
 * parts only when the option asks for the address). Without the setting it reports a fix of 0,0
 * with no address, i.e. no position found. Fixes arrive on the main thread after {@link #start()},
 * once, or every scan span (at least 1000 ms) until {@link #stop()}.
 */
public class LocationClient {
    public static final String SETTING = "standin.baidu.location";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        BDLocation fix = new BDLocation();
        String setting = System.getProperty(SETTING, "");
        String[] parts = setting.split(",", -1);
        try {
            if (parts.length >= 2) {
                fix.latitude = Double.parseDouble(parts[0].trim());
                fix.longitude = Double.parseDouble(parts[1].trim());
            }
            if (parts.length >= 3 && parts[2].trim().length() > 0) {
                fix.radius = Float.parseFloat(parts[2].trim());
            }
        } catch (NumberFormatException e) {
            fix.latitude = 0;
            fix.longitude = 0;
        }
        if (option.needAddress && parts.length >= 8) {
            fix.province = parts[3].trim();
            fix.city = parts[4].trim();
            fix.district = parts[5].trim();
            fix.street = parts[6].trim();
            fix.streetNumber = parts[7].trim();
        }
        return fix;
    }
}
