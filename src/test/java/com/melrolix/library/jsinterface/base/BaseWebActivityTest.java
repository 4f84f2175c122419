/*
 * Tests the JavaScript bridge that BaseWebActivity installs on a WebView, by calling its exec
 * method directly with a JSON request. Robolectric's WebView runs no script, so the object
 * registered under JS_INTERFACE_NAME is taken from the shadow and called by reflection. A plugin's
 * reply shows up as the last loaded URL, in the form "javascript:callback('json')". setUp gives
 * each test a fresh activity and web view, and call idles the main looper so that replies posted
 * there are loaded before they are read.
 */
package com.melrolix.library.jsinterface.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A page's {action, callback, parameter} call reaches the plugin for its action, and its result comes back. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {
    private BaseWebActivity activity;
    private WebView webView;
    private Object page;
    private Method exec;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(BaseWebActivity.class).setup().get();
        webView = new WebView(activity);
        // The interface goes on this fresh web view, so replies are loaded into it and can be read
        // from its shadow.
        activity.addJavascriptInterface(webView);
        page = shadowOf(webView).getJavascriptInterface(BaseWebActivity.JS_INTERFACE_NAME);
        // exec takes the whole request as one JSON String; setAccessible lets reflection call it
        // even when the interface's class is not public.
        exec = page.getClass().getMethod("exec", String.class);
        exec.setAccessible(true);
    }

    private String call(String json) throws Exception {
        exec.invoke(page, json);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last URL is returned, so a request that sends no reply leaves the earlier URL
        // in place.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void networkStatusTellsMobileFromWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of TYPE_MOBILE should report isConnected "1" and isWIFI "0", both as
        // strings inside the data object.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("javascript:net('{\"status\":\"success\",\"data\":{\"isConnected\":\"1\",\"isWIFI\":\"0\"}}')",
                call("{\"action\":\"networkStatus\",\"callback\":\"net\"}"));
    }

    @Test
    public void deviceInfoToastAndBack() throws Exception {
        String reply = call("{\"action\":\"deviceInfo\",\"callback\":\"dev\"}");
        // Only the reply's frame and its os field are checked.
        assertTrue(reply, reply.startsWith("javascript:dev('{\"status\":\"success\",\"data\":{")
                && reply.contains("\"os\":\"Android\""));

        // These requests carry no callback, so their effect is checked on the toast and on the
        // activity finishing.
        call("{\"action\":\"showToast\",\"parameter\":{\"message\":\"你好\"}}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        call("{\"action\":\"back\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerResultGoesBackToTheScanPlugin() throws Exception {
        // The camera permission is granted first, so the scan request goes straight to the capture
        // screen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("{\"action\":\"scanBarcode\",\"callback\":\"scan\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.CaptureActivity", started.intent.getComponent().getClassName());

        // Hands back the capture result as the scan screen would; the barcodeInfo extra becomes
        // the data string of the scan callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("barcodeInfo", "6901234567892"));
        assertEquals("javascript:scan('{\"status\":\"success\",\"data\":\"6901234567892\"}')", shadowOf(webView).getLastLoadedUrl());
    }
}
