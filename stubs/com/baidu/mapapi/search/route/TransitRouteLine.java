package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's TransitRouteLine (not served). The route search stand-in finds
 * no routes, so no line is ever filled.
 */
public class TransitRouteLine {
    TransitRouteLine() {
    }
}
