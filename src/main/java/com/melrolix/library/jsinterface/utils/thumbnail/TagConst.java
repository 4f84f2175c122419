/*
 * Holds the single log tag used by every MediaStoreManager log call.
 */
package com.melrolix.library.jsinterface.utils.thumbnail;

/**
 * 统一输出log的标识
 */

public class TagConst {

    public static final String TAG = "Bitmapapplicationinterface";
}
