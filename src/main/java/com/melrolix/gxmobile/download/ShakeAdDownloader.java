/*
 * Fetches a file from a URL on a worker thread, writes the whole body to external storage under
 * GX_Download, and then opens ShakeADActivity. downloadInBackground drives the flow: it reads the
 * response through readStreamToBytes and passes the bytes and the URL to saveToFile. saveToFile
 * names the file after the URL and starts the activity only after the write succeeds. loadWebPage
 * is separate and only loads a URL into a WebView set to prefer cached content.
 */
package com.melrolix.gxmobile.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrolix.gxmobile.ui.ShakeADActivity;
import com.melrolix.gxmobile.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 摇一摇广告下载
 */
public class ShakeAdDownloader {
    
    /**
     * Builds a new WebView that is not attached to any layout, so the page loads without being
     * shown. LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one.
     */
    public static void loadWebPage(Context ctx, String path) {
        WebView webView = new WebView(ctx);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUserAgentString(settings.getUserAgentString() + " GxMobileEhallAppMessenger");
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The app cache lives in a private app directory named cache; mode 0 is
        // Context.MODE_PRIVATE.
        String appCachePath = ctx.getApplicationContext().getDir("cache", 0).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);
        webView.requestFocus();
        // A plain WebViewClient keeps redirects and link loads inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(path);
    }
    
    /**
     * Returns at once and runs the download on a new thread. The URL string is also used as the
     * file name in saveToFile.
     */
    public static void downloadInBackground(final Context context,final String baseUrl) {
        new Thread() {
            // Held as fields so the finally block can close whatever was opened before a failure.
            private HttpURLConnection httpClient;
            private InputStream bin;
            @Override
            public void run() {
                OutputStream os = null;
                try {
                    URL url = new URL(baseUrl);
                    httpClient = (HttpURLConnection) url.openConnection();
                    // For https, installs a fresh TLS context built with the platform's default
                    // trust managers, plus the default hostname verifier, on this connection only.
                    if(httpClient instanceof HttpsURLConnection){
                        SSLContext sslcontext = SSLContext.getInstance("TLS");
                        sslcontext.init(null, null, new SecureRandom());
                        ((HttpsURLConnection)httpClient).setSSLSocketFactory(sslcontext.getSocketFactory());
                        ((HttpsURLConnection)httpClient).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }
                    httpClient.setRequestMethod("GET");
                    httpClient.connect();
                    // HttpURLConnection caches the status, so the second getResponseCode call does
                    // not send another request.
                    Log.i("qqqq", "qq:"+httpClient.getResponseCode());
                    // Any status other than 200 ends the thread without saving a file or opening
                    // the activity.
                    if (httpClient.getResponseCode() == 200) {
                        bin = httpClient.getInputStream();
                        byte[] readStreamToBytes = readStreamToBytes(bin);
                        saveToFile(context,readStreamToBytes, baseUrl);
                        bin.close();
                    }
                } catch (Exception e) {
                    // 下载失败时直接结束
                    return;
                } finally {
                    if (null != os) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The finally block runs on success and on failure. On success bin is already
                    // closed, and closing a closed stream again has no effect.
                    if (null != bin) {
                        try {
                            bin.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (null != httpClient)
                        httpClient.disconnect();
                }
            }
        }.start();
    }
    
    private static void saveToFile(Context context,byte[] readStreamToBytes, String fileName) {
        FileOutputStream fos = null;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GX_Download/"+URLEncoder.encode(fileName,"utf-8");
            if (!FileUtils.isFileExist(path)) {
                FileUtils.createFile(path);
            }
            File file  = new File(path);
            // FileOutputStream without append truncates, so a repeat download of the same URL
            // overwrites the earlier file.
            fos = new FileOutputStream(file);
            fos.write(readStreamToBytes);
            fos.flush();
            // The activity starts only after write and flush succeed. Any exception skips it and
            // is only printed.
            Intent intent = new Intent(context,ShakeADActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reads 100 bytes at a time until read returns -1 and keeps the whole body in memory. A
     * 250-byte body is read as 100, 100 and 50 bytes and returned as one 250-byte array. An empty
     * stream gives an empty array.
     */
    public static final byte[] readStreamToBytes(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int length;
        while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
            arrayOutputStream.write(buffer, 0, length);
        }
        return arrayOutputStream.toByteArray();
    }
}
