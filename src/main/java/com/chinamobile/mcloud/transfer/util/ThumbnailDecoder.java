/*
 * Grabs one frame of a local video file for its thumbnail with MediaMetadataRetriever, turning
 * read failures into null.
 */
package com.chinamobile.mcloud.transfer.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class ThumbnailDecoder {

    /**
     * A frame of the local video; null when it cannot be read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A negative time lets the retriever pick any frame it takes as representative.
            return retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Released on success and failure alike; errors from release are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
