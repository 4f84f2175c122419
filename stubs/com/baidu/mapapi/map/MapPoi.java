package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MapPoi (not served): a point of interest tapped on the map. The
 * empty map area has none, so none is ever made.
 */
public class MapPoi {
    MapPoi() {
    }
}
