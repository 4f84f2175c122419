/*
 * Static helpers for an Activity window: screen size queries, status bar colouring, screenshots
 * and loading two header images. Each screenshot method renders a view (decor view, ScrollView,
 * LinearLayout, RelativeLayout or WebView) into a Bitmap. It can optionally frame that Bitmap
 * between two images sized by scaleBitmap, then passes the result to saveBitmap, which writes a
 * JPEG to ScreenShotConfig.screenShotPath. loadBackgroundImages reads the "peizhi" entry of the
 * cached MAINRESOURCE JSON through getMainResourceValue and parses it with ResponseParser. It then
 * starts two downloadImage threads that store decoded bitmaps in FunctionPopup's static fields.
 * Most methods print exceptions instead of throwing, so a failure shows only as a null result or
 * no file.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.config.ScreenShotConfig;
import com.melrolix.gxmobile.entity.ItemGroups;
import com.melrolix.gxmobile.entity.ItemInfo;

import com.melrolix.gxmobile.view.FunctionPopup;

/**
 * 状态栏与截图工具类
 */

public class StatusBarUtil {

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Queries the default display on every call, so the width reflects the current
        // orientation.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Same query as getScreenWidth, returning the pixel height instead.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;

    }

    /**
     * 获取当前Activity的截图
     * @param activity
     * @return
     */
    public static Bitmap captureActivity(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // rendered window; without it the result may be null.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();

            // 获取状态栏高度
            Rect frame = new Rect();
            // The visible frame's top is the space above the app content and is used as the status
            // bar height. For example, a 1920-pixel capture with top 72 yields a 1848-pixel bitmap
            // starting at y=72.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            Bitmap bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight, b1.getWidth(),
                    b1.getHeight() - statusBarHeight);
            // The cache is destroyed only after the cropped bitmap has been created from it.
            view.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any step throws, for example when the drawing cache is null, so callers
        // must check for null.
        return null;
    }

    /**
     * 保存Activity截图
     * @param activity
     */
    public static void saveActivityScreenShot(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // Same capture and crop as captureActivity, but the cropped image is saved instead of
            // returned.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap b1 = view.getDrawingCache();
            // 获取状态栏高度
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            Bitmap bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight, b1.getWidth(),
                    b1.getHeight() - statusBarHeight);
            view.destroyDrawingCache();
            saveBitmap("ScreenShot", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏颜色
     * @param activity
     * @param colorId
     */
    public static void setStatusBarColor(Activity activity,int colorId) {
        try {
            // Window.setStatusBarColor exists from API 21, so on older versions the method does
            // nothing. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint the bar
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // colorId is a colour resource id resolved through Resources; an unknown id throws
                // and is caught above.
                window.setStatusBarColor(activity.getResources().getColor(colorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存ScrollView截图
     * @param scrollView ScrollView
     * @param topBitmap 顶部按钮
     * @param middleBitmap 中间按钮
     */
    public static void saveScrollViewShot(ScrollView scrollView, Bitmap topBitmap, Bitmap middleBitmap) {
        try {
            int h = 0;
            // Summing child heights covers the full scrollable content rather than just the
            // visible part. With no children h stays 0, createBitmap throws, and nothing is saved.
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                h += scrollView.getChildAt(i).getHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);

            // Framing happens only when both images are given; otherwise the raw capture is saved.
            if (topBitmap != null && middleBitmap != null) {
                // Header heights come from the width: at width 1080 the top band is 1080/5+10 =
                // 226 and the middle band is 1080/3+15 = 375. The final height is therefore 226 +
                // content + 375.
                int topButtonHeight = scrollView.getWidth() / 5 + 10;
                int middleButtonHeight = scrollView.getWidth() / 3 + 15;
                int endHeight = topButtonHeight + bitmap.getHeight() + middleButtonHeight;
                Bitmap scaleTopBitmap = scaleBitmap(topBitmap, scrollView.getWidth(), topButtonHeight);
                Bitmap scaleMiddleBitmap = scaleBitmap(middleBitmap, scrollView.getWidth(), middleButtonHeight);
                Bitmap newBitmap = Bitmap.createBitmap(scrollView.getWidth(), endHeight, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(newBitmap);
                // 依次画顶部按钮图,ScrollView截图，中间按钮图
                newCanvas.drawBitmap(scaleTopBitmap, 0, 0, null);
                newCanvas.drawBitmap(bitmap, 0, topButtonHeight, null);
                // The middle image goes directly below the content, at content height plus top
                // band height.
                newCanvas.drawBitmap(scaleMiddleBitmap, 0, bitmap.getHeight() + topButtonHeight, null);
                saveBitmap("ScreenShot", newBitmap);
            } else {
                saveBitmap("ScreenShot", bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     *保存LinearLayout截图
     * @param linearLayout 需要截图的布局
     * @param topBitmap 顶部按钮
     * @param middleBitmap 中间按钮
     */
    public static void saveLinearLayoutShot(LinearLayout linearLayout, Bitmap topBitmap, Bitmap middleBitmap) {
        try {
            int h = 0;
            // Only child heights are summed, so margins and padding are not counted in the bitmap
            // height.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                h += linearLayout.getChildAt(i).getHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(linearLayout.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            linearLayout.draw(canvas);

            if (topBitmap != null && middleBitmap != null) {
                // Same width-based band formula as saveScrollViewShot.
                int topButtonHeight = linearLayout.getWidth() / 5 + 10;
                int middleButtonHeight = linearLayout.getWidth() / 3 + 15;
                int endHeight = topButtonHeight + bitmap.getHeight() + middleButtonHeight;
                Bitmap scaleTopBitmap = scaleBitmap(topBitmap, linearLayout.getWidth(), topButtonHeight);
                Bitmap scaleMiddleBitmap = scaleBitmap(middleBitmap, linearLayout.getWidth(), middleButtonHeight);
                Bitmap newBitmap = Bitmap.createBitmap(linearLayout.getWidth(), endHeight, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(newBitmap);
                // 依次画顶部按钮图,LinearLayout截图，中间按钮图
                newCanvas.drawBitmap(scaleTopBitmap, 0, 0, null);
                newCanvas.drawBitmap(bitmap, 0, topButtonHeight, null);
                newCanvas.drawBitmap(scaleMiddleBitmap, 0, bitmap.getHeight() + topButtonHeight, null);
                saveBitmap("ScreenShot", newBitmap);
            } else {
                saveBitmap("ScreenShot", bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存RelativeLayout截图
     * @param relativeLayout
     * @param topBitmap 顶部按钮图
     * @param middleBitmap 中间按钮图
     */
    public static void saveRelativeLayoutShot(RelativeLayout relativeLayout, Bitmap topBitmap, Bitmap middleBitmap) {
        try {
            int h = 0;
            // Sums child heights regardless of where each child is positioned within the
            // RelativeLayout.
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                h += relativeLayout.getChildAt(i).getHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            relativeLayout.draw(canvas);

            if (topBitmap != null && middleBitmap != null) {
                // Same width-based band formula as the other layout methods.
                int topButtonHeight = relativeLayout.getWidth() / 5 + 10;
                int middleButtonHeight = relativeLayout.getWidth() / 3 + 15;
                int endHeight = topButtonHeight + bitmap.getHeight() + middleButtonHeight;
                Bitmap scaleTopBitmap = scaleBitmap(topBitmap, relativeLayout.getWidth(), topButtonHeight);
                Bitmap scaleMiddleBitmap = scaleBitmap(middleBitmap, relativeLayout.getWidth(), middleButtonHeight);
                Bitmap newBitmap = Bitmap.createBitmap(relativeLayout.getWidth(), endHeight, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(newBitmap);
                // 依次画顶部按钮图,RelativeLayout截图，中间按钮图
                newCanvas.drawBitmap(scaleTopBitmap, 0, 0, null);
                newCanvas.drawBitmap(bitmap, 0, topButtonHeight, null);
                newCanvas.drawBitmap(scaleMiddleBitmap, 0, bitmap.getHeight() + topButtonHeight, null);
                saveBitmap("ScreenShot", newBitmap);
            } else {
                saveBitmap("ScreenShot", bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存WebView截图
     * @param webView 需要截图的WebView
     * @param topBitmap 顶部按钮
     * @param middleBitmap 中间按钮
     */
    public static void saveWebViewShot(WebView webView, Bitmap topBitmap, Bitmap middleBitmap) {
        try {
            // capturePicture records the whole page content, not just the visible part. A zero
            // width or height skips everything without saving or logging.
            Picture picture = webView.capturePicture();
            int webWidth = picture.getWidth();
            int webHeight = picture.getHeight();
            if (webWidth > 0 && webHeight > 0) {
                Bitmap bitmap = Bitmap.createBitmap(webWidth, webHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                picture.draw(canvas);

                if (topBitmap != null && middleBitmap != null) {
                    // Bands are sized from the picture width rather than the view width, so both
                    // images match the captured content.
                    int topButtonHeight = webWidth / 5 + 10;
                    int middleButtonHeight = webWidth / 3 + 15;
                    int endHeight = topButtonHeight + bitmap.getHeight() + middleButtonHeight;
                    Bitmap scaleTopBitmap = scaleBitmap(topBitmap, webWidth, topButtonHeight);
                    Bitmap scaleMiddleBitmap = scaleBitmap(middleBitmap, webWidth, middleButtonHeight);
                    Bitmap newBitmap = Bitmap.createBitmap(webWidth, endHeight, Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(newBitmap);
                    // 依次画顶部按钮图,WebView截图，中间按钮图
                    newCanvas.drawBitmap(scaleTopBitmap, 0, 0, null);
                    newCanvas.drawBitmap(bitmap, 0, topButtonHeight, null);
                    newCanvas.drawBitmap(scaleMiddleBitmap, 0, topButtonHeight + bitmap.getHeight(), null);
                    saveBitmap("ScreenShot", newBitmap);
                } else {
                    saveBitmap("ScreenShot", bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图片缩放到指定宽高
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scale factors are target size over source size; scaling 540x200 to 1080x226 gives 2.0
        // and 1.13. Passing true to createBitmap enables filtering while resampling.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return resizeBitmap;
    }

    /**
     * 将Bitmap以JPEG格式(质量70)保存到截图路径。
     * name：未使用
     * bitmap：要保存的Bitmap
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        try {
            // Every save targets the same configured path, so each new screenshot replaces the
            // previous file.
            String filePath = ScreenShotConfig.screenShotPath;
            if (!FileUtils.exists(filePath)) {
                FileUtils.create(filePath);
            }
            File file = new File(filePath);
            try {
                // A createNewFile failure is only logged; whether the save proceeds depends on
                // opening the stream below.
                file.createNewFile();
            } catch (IOException e) {
                Log.e("ScreenShotActivity", "保存图片时出错：" + e.toString());
            }
            FileOutputStream fileOutStr = null;
            try {
                fileOutStr = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                Log.e("ScreenShotActivity", "保存图片时出错：" + e.toString());
                // Without a stream nothing can be written, so the method stops here.
                return;
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            int quality = 70;
            // JPEG has no alpha channel, so transparent pixels from the ARGB_8888 captures are not
            // kept.
            bitmap.compress(format, quality, fileOutStr);
            try {
                fileOutStr.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Closing sits in its own try so that a flush failure does not skip it.
                fileOutStr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按配置下载两张图片并缓存到FunctionPopup
     */
    public static void loadBackgroundImages() {
        try {
            // Both news entries are read before any download starts. Fewer than two items, or any
            // parse failure, ends the method in the catch with no thread started.
            String jsonString = StatusBarUtil.getMainResourceValue("peizhi");
            ItemGroups modules = ResponseParser.parseCategoryMenus(jsonString);
            List news = modules.getNews();
            // Each item's getDate value is used as the image URL; the first fills cachedBitmap
            // (isMine true), the second cachedBitmapAlt.
            String temp1 = ((ItemInfo) news.get(0)).getDate();
            String temp2 = ((ItemInfo) news.get(1)).getDate();
            downloadImage(temp1, true);
            downloadImage(temp2, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中获取MainResource相应的value
     *
     * @param key
     * @return
     */
    public static String getMainResourceValue(String key) {
        String value = "";
        try {
            // The cache entry is looked up under the current login state. Only JSONException is
            // caught, and in that case the empty string is returned.
            String mainResourceJsonStr = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject jsonObject = new JSONObject(mainResourceJsonStr);
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 根据图片地址下载图片
     */
    public static void downloadImage(final String url, final boolean isMine) {
        try {
            // The download runs on a new thread, so this method returns at once. The FunctionPopup
            // field is assigned later, and decodeStream gives null for undecodable data.
            new Thread() {
                // The connection is held in a field so the finally block can disconnect it.
                private HttpURLConnection urlConnection;

                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        URL m_url = new URL(url);
                        urlConnection = (HttpURLConnection) m_url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();
                        is = urlConnection.getInputStream();
                        if (isMine) {
                            FunctionPopup.cachedBitmap = BitmapFactory.decodeStream(is);
                        } else {
                            FunctionPopup.cachedBitmapAlt = BitmapFactory.decodeStream(is);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed and the connection dropped whether or not decoding
                        // succeeded.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
