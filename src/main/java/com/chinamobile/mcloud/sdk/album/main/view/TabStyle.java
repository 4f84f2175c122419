/*
 * Tab bar look, which TabBarController maps to a layout resource.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

public enum TabStyle {
    SIMPLE, FILL
}
