package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Map SDK's MapView (the SDK and its native map renderer are not served):
 * an empty map area of one colour. It holds the {@link BaiduMap} the code draws on and shows the
 * view of the info window that map shows.
 */
public class MapView extends FrameLayout {
    private static final int EMPTY_MAP_COLOUR = 0xFFEDEAE2;
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(EMPTY_MAP_COLOUR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(EMPTY_MAP_COLOUR);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(EMPTY_MAP_COLOUR);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.hideInfoWindow();
    }
}
