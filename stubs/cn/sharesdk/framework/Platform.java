package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (not served; a share service). No share service is reachable
 * from here, so a share ends in {@link PlatformActionListener#onError} on a worker thread, as the
 * SDK reports it: the platform's {@link #shareError()} says why. What it was asked to share is
 * logged (tag "ShareSDK").
 */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Why a share through this platform fails here. */
    protected Throwable shareError() {
        return new Throwable("share service not reachable: " + getName());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        Log.i("ShareSDK", getName() + " share " + params.params);
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE, shareError());
            }
        }, "ShareSDK").start();
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
