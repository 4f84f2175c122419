package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's UiSettings (not served): the map's gesture and control switches. */
public class UiSettings {
    private boolean compassEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
