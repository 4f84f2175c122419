/*
 * Saves a web page's picture into the device's Pictures folder. doInBackground downloads it off
 * the main thread and returns the saved path, or null on any failure; onPostExecute then runs on
 * the main thread, has the media library index a saved file and shows a success or failure toast.
 */
package com.melrolix.gxmobile.network;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存网页图片到相册：后台下载图片，存入图片目录并通知媒体库，完成后提示
 */
public class ImageSaveTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String imageUrl;

    public ImageSaveTask(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    /** The saved file's path, or null when the download or the write failed. */
    @Override
    protected String doInBackground(Void... params) {
        // Kept outside the try so the finally block can close whichever of these were actually
        // opened.
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Ten seconds each for connecting and for waiting on data; a timeout throws, and the
            // catch turns it into a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives up before a file is created, so a failed request
            // leaves nothing behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Keeps the last path segment only if it looks like a picture file; otherwise, for
            // example for "/img?id=5", the name becomes the current milliseconds plus ".jpg".
            String name = new File(new URL(imageUrl).getPath()).getName();
            if (!name.matches(".+\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                name = System.currentTimeMillis() + ".jpg";
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, name);
            // Both name forms contain a dot, so dot is never -1; an existing "a.jpg" leads to
            // trying "a_1.jpg", then "a_2.jpg", until a free name is found.
            int dot = name.lastIndexOf('.');
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, name.substring(0, dot) + "_" + i + name.substring(dot));
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            // Without the scan, the new file would not appear in the gallery until the media
            // library rescans on its own.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
