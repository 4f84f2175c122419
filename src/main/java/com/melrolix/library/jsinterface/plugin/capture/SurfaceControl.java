/*
 * Renders views into a Bitmap in three ways: screenshot draws an activity's whole decor view in
 * ARGB_8888, loadBitmapFromView draws any view in RGB_565, and getMagicDrawingCache keeps one
 * RGB_565 bitmap per view in the view's tags and redraws it only when needed. Each calls the
 * view's own draw method on a Canvas, so the image comes from the views' current state, not from
 * the display.
 */
package com.melrolix.library.jsinterface.plugin.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class SurfaceControl {

    public SurfaceControl() {
    }

    public Bitmap screenshot(Activity activity) {
        Bitmap inscreen = null;
        View view = activity.getWindow().getDecorView();
        if (view == null) {
            return inscreen;
        }
        // ARGB_8888 uses 4 bytes per pixel; e.g. 1080 by 1920 needs about 8.3 MB.
        inscreen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inscreen);
        // Shifting by the negative scroll offset puts the visible part of scrolled content at the
        // bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return inscreen;
    }

    public static Bitmap loadBitmapFromView(View view, boolean status) {
        if (view == null) {
            return null;
        }
        Bitmap outScreen = null;
        int width = view.getWidth();
        int height = view.getHeight();

        // RGB_565 halves memory to 2 bytes per pixel but drops transparency.
        outScreen = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(outScreen);

        canvas.translate(-view.getScrollX(), -view.getScrollY());

        view.draw(canvas);
        return outScreen;
    }


    /**
     * 获取视图的截图以Bitmap的格式返回
     * 视图没有重绘的话,用上次截图的结果。
     *
     * @return 视图的截图
     */
    public Bitmap getMagicDrawingCache(View view) {
        // The bitmap is cached under one tag key and a redraw flag under another, so the cache
        // lives as long as the view does.
        Bitmap bmp = (Bitmap) view.getTag(1111);
        Boolean hasRefreshed = (Boolean) view.getTag(2222);
        int screenHeight = view.getHeight();
        int screenWidth = view.getWidth();
        // A cached bitmap is reused unchanged only when it still matches the view's size and the
        // flag is false; a size change recycles it and allocates a new one.
        if (bmp != null && bmp.getWidth() == screenWidth && bmp.getHeight() == screenHeight) {
            if (!hasRefreshed) {
                return bmp;
            }
        } else {
            if (bmp != null) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            /**
             * 构建位图
             *
             *          Bitmap.Config.ARGB_8888 是一个质量比较高的像素点位图，但是需要消耗大量的内存空间，
             *          主要来展示一些动画，或者大图等。
             *          Bitmap.Config.RGB_565
             *          位图中没有透明度的设置，可以实现不透明点的截取。内存空间相对Bitmap.Config.ARGB_8888 耗费的少
             */
            bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            view.setTag(1111, bmp);
            hasRefreshed = true;//保证首次一定会绘制的
        }
        if (hasRefreshed) {
            // Clearing before drawing keeps pixels from the previous frame out of areas where the
            // view draws nothing.
            bmp.eraseColor(0x00ffffff);
            Canvas canvas = new Canvas(bmp);//canvas就是绘制在 bmp 上的全局画板
            view.draw(canvas);
            hasRefreshed = false;
            // Storing false means later calls return the cached bitmap until the size changes or
            // the flag is set true again.
            view.setTag(2222, hasRefreshed);
        }
        return bmp;
    }


}
