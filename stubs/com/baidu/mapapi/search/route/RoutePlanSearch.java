/*
 * Every search here hands the listener a new result with no route lines, whereas Baidu's
 * RoutePlanSearch queries its route service for real routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchCallbacks;

/**
 * Stand-in for the Baidu search SDK's RoutePlanSearch (not served): the route server is not
 * reachable, so every search answers "result not found" on the main thread.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final OnGetRoutePlanResultListener l = listener;
        if (l == null) {
            return false;
        }
        SearchCallbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onGetTransitRouteResult(new TransitRouteResult());
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final OnGetRoutePlanResultListener l = listener;
        if (l == null) {
            return false;
        }
        SearchCallbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onGetDrivingRouteResult(new DrivingRouteResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
