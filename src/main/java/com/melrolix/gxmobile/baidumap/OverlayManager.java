/*
 * Keeps a BaiduMap's overlays in step with a list of overlay options that a subclass supplies
 * through getOverlayOptions. redraw removes everything this manager added earlier, pulls fresh
 * options, adds each one to the map and records the Overlay handle that comes back. clearOverlays
 * and zoomToFit work from those handles. The two lists are shared by all three methods, and each
 * method returns without doing anything when no map was given.
 */
package com.melrolix.gxmobile.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类提供一个能够显示和管理多个Overlay的基类<br>
 * 可以总览所有Overlay
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener{

	BaiduMap map = null;
	/**
	 * Refilled on every redraw and emptied by clearOverlays, so it only holds the options of the
	 * latest drawing.
	 */
	private List<OverlayOptions> pendingOptions =null;// 各种Overlay的属性
	List<Overlay> overlays = null; // 已添加到地图中的Overlay


	/**
	 * 构造函数
	 *
	 * @param map
	 *            该OverlayManager所引用的 BaiduMap 对象
	 *
	 */
	public OverlayManager(BaiduMap map) {
		this.map = map;
		if(pendingOptions == null) {
			pendingOptions =new ArrayList<OverlayOptions>();
		}
		if(overlays == null) {
			overlays = new ArrayList<Overlay>();
		}
	}

	/**
	 * 设置overlay数据并在地图上显示该Overlay
	 *
	 */
	public final void redraw() {
		if (this.map == null) {
			return;
		}
		// Clearing first stops a second redraw from stacking duplicate overlays on the map.
		this.clearOverlays();
		if(getOverlayOptions() != null){
			pendingOptions.addAll(getOverlayOptions());
		}
		Overlay overlay = null;
		for (OverlayOptions option : pendingOptions) {
			overlay = map.addOverlay(option);
			overlays.add(overlay);
		}
	}

	/**
	 * 将已经添加的Overlay全部从地图移除。
	 *
	 * 用户如果要删除某个overlay的需要调用overlay.remove();
	 */
	public final void clearOverlays() {
		if (this.map == null) {
			return;
		}

		for (Overlay mMarker : overlays) {
			mMarker.remove();
		}
		this.pendingOptions.clear();
		this.overlays.clear();
	}

	/**
	 * 缩放地图，使所有Overlay都在合适的视野内<br>
	 * 注： 设置Overlay数据后生效
	 */
	public void zoomToFit() {
		if (this.map == null) {
			return;
		}
		if (this.overlays.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Overlay mOverlay : overlays) {
				// polyline 中的点可能太多，只按marker 缩放
				if (mOverlay instanceof Marker) {
					builder.include(((Marker) mOverlay).getPosition());
				}
			}
			// Only Marker positions widen the bounds, so lines and other shapes can fall outside
			// the fitted view.
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/**
	 * 覆写此方法以设置要展示的OverlayOption数据
	 *
	 * @return Overlay列表
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

}
