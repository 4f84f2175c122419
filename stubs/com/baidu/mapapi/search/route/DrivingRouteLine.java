package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's DrivingRouteLine (not served). The route search stand-in finds
 * no routes, so no line is ever filled.
 */
public class DrivingRouteLine {
    DrivingRouteLine() {
    }
}
