package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's OverlayOptions (not served): builds an {@link Overlay}. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
