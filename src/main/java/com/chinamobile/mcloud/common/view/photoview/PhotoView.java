/*
 * An ImageView that adds nothing to it; with both the Context and the AttributeSet constructor, it
 * can be created directly or inflated from XML.
 */
package com.chinamobile.mcloud.common.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The viewer's full-screen image.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
