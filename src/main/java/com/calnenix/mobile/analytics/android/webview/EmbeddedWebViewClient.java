package com.calnenix.mobile.analytics.android.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnenix.mobile.analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.json.JSONArray;

public class EmbeddedWebViewClient extends WebViewClient {

    protected Context context;

    public EmbeddedWebViewClient(Context context) {
        super();
        this.context = context;
    }

    protected InputStream openAsset(String url) {
        InputStream result = null;
        if (url.startsWith("file:///android_asset/")) {
            String assetPath = url.replaceFirst("file:///android_asset/", "");
            try {
                result = context.getAssets().open(Uri.parse(assetPath).getPath(), AssetManager.ACCESS_STREAMING);
            } catch (IOException e) {

            }

        }
        return result;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

        /*
        * If this is one of our analytics calls then we mapped it
		* wtdc://...?[ "methodName", [args] ]
		*/
        if (url.startsWith("wtdc://")) {

            // Everything after the first '?' is the payload. With no '?', indexOf gives -1, so the
            // whole URL is decoded, the JSON parse fails and only an error is logged.
            String urlData = URLDecoder.decode(url.substring(url.indexOf("?") + 1));
            try {
                JSONArray calls = new JSONArray(urlData);
                String method = calls.getString(0);

                EventDispatcher.getInstance().dispatch(method, calls.getJSONArray(1));

            } catch (Exception e) {
                Analytics.getLog().error("Error parsing JSON from embedded webview: " + url);
            }

        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        InputStream assetStream = openAsset(url);
        WebResourceResponse result;
        if (assetStream != null) {

            // The query is cut off before guessing the type, since a name like a.css?v=2 would not
            // end in a known extension.
            int questionMarkIndex = url.indexOf("?");

            String assetPath = url;
            if (questionMarkIndex >= 0) {
                assetPath = url.substring(0, questionMarkIndex);

            }
            String mimeType = URLConnection.guessContentTypeFromName(assetPath);
            if (mimeType == null) {
                try {
                    mimeType = URLConnection.guessContentTypeFromStream(assetStream);
                } catch (IOException e) {

                }
            }

            // When neither the name nor the stream gives a type, the asset is served as HTML, and
            // the encoding is left null.
            if (mimeType == null) {
                mimeType = "text/html";
            }

            result = new WebResourceResponse(mimeType, null, assetStream);
        } else {
            result = super.shouldInterceptRequest(webView, url);
        }

        return result;
    }

}
