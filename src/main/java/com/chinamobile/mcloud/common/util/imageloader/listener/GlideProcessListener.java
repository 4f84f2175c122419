package com.chinamobile.mcloud.common.util.imageloader.listener;

/**
 * Told whether an image load of GlideImageLoader ended with the image or with its placeholder.
 */
public interface GlideProcessListener {
    void onSuccess();

    void onFailure();
}
