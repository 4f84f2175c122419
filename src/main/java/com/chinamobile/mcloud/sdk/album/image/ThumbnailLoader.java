package com.chinamobile.mcloud.sdk.album.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.common.util.imageloader.listener.GlideProcessListener;

import java.io.File;

/**
 * 提供加载图片的方法，封装图片加载的细节
 */
public class ThumbnailLoader {

    /**
     * Shows the local copy when it exists on disk, otherwise the remote big thumbnail.
     */
    public static void loadThumbnail(final ImageView imageView, FileBase file, int placeHolder) {
        String url = file.getBigThumbnailUrl();
        String thumbnailId = file.getContentID() + ".png";
        String localImageUrl = "";
        if (!TextUtils.isEmpty(file.getLocalPath())) {
            // A local path containing "." that is not a directory is taken as a full file path.
            // Otherwise it is taken as a directory and the name is appended with no separator, so
            // that path must end with "/". For example, "/sdcard/DCIM/" + "a.jpg".
            if (file.getLocalPath().contains(".") && !new File(file.getLocalPath()).isDirectory()) {
                localImageUrl = file.getLocalPath();
            } else {
                localImageUrl = file.getLocalPath() + file.getName();
            }
        }

        File localImage = null;


        if (!TextUtils.isEmpty(localImageUrl)) {
            localImage = new File(localImageUrl);
        }

        GlideImageLoader glideImageLoader = GlideImageLoader.create(imageView);
        glideImageLoader.setGlideProcessListener(new GlideProcessListener() {
            // Scale type is chosen by outcome: FIT_CENTER for a loaded image, CENTER for a failed
            // one, which leaves the placeholder unscaled.
            @Override
            public void onSuccess() {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            @Override
            public void onFailure() {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
        });
        // Both null and a missing file fall back to the network URL.
        if (localImage != null && localImage.exists()) {
            glideImageLoader.loadLocalImage(localImageUrl, placeHolder);
        } else {
            glideImageLoader.loadImage(url, placeHolder);
        }
    }


}
