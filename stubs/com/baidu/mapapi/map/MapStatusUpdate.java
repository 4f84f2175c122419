package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's MapStatusUpdate (not served): a change of the map status. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current);
}
