package com.melrolix.gxmobile.interfaces;

/**
 * 首页宫格的宿主回调；宫格适配器只持有它。
 */
public interface MainActionListener {
}
