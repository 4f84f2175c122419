package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener (not served; the 3.x form). */
public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
