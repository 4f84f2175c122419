/*
 * Wraps one ImageView for Glide loads. create() binds the view, and setGlideProcessListener()
 * optionally attaches a listener. Each load method passes its request to into(), which applies the
 * placeholder and reports the outcome. The static pause and resume calls act on all of Glide's
 * requests for a context, not on this loader alone.
 */
package com.chinamobile.mcloud.common.util.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloud.common.util.imageloader.listener.GlideProcessListener;

import java.io.File;

/**
 * Loads one ImageView through Glide: a URL, a local file or a drawable, with a placeholder shown
 * while loading and when the load fails.
 */
public class GlideImageLoader {

    private final ImageView imageView;

    /**
     * May be null or replaced between loads; the callbacks read it when a load ends, not when it
     * starts.
     */
    private GlideProcessListener listener;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public static void pauseRequest(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequest(Context context) {
        Glide.with(context).resumeRequests();
    }

    public void setGlideProcessListener(GlideProcessListener listener) {
        this.listener = listener;
    }

    /**
     * An empty URL shows the placeholder at once.
     */
    public void loadImage(String url, int placeholder) {
        // For an empty URL Glide is never called: the nonzero placeholder is set directly, and the
        // listener gets onFailure synchronously, before the method returns.
        if (TextUtils.isEmpty(url)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        into(Glide.with(imageView.getContext()).load(url), placeholder);
    }

    public void loadLocalImage(String path, int placeholder) {
        into(Glide.with(imageView.getContext()).load(new File(path)), placeholder);
    }

    public void loadLocalImage(int resId, int placeholder) {
        into(Glide.with(imageView.getContext()).load(resId), placeholder);
    }

    private void into(RequestBuilder<Drawable> builder, int placeholder) {
        // Zero means no placeholder; otherwise the same resource is both the loading image and the
        // error image.
        if (placeholder != 0) {
            builder = builder.apply(RequestOptions.placeholderOf(placeholder).error(placeholder));
        }
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFailure();
                }
                // Returning false lets Glide continue with its own handling, so the error image is
                // still set.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onSuccess();
                }
                // False again, so Glide still puts the drawable into the view after the listener
                // has been told.
                return false;
            }
        }).into(imageView);
    }
}
