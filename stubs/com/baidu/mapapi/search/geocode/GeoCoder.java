package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchCallbacks;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (not served): the geocoding server is not reachable,
 * so every lookup answers "result not found" on the main thread.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        if (l == null) {
            return false;
        }
        SearchCallbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onGetGeoCodeResult(new GeoCodeResult());
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        if (l == null) {
            return false;
        }
        SearchCallbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
