/*
 * Opens InfoViewActivity on a portal page and drives the page's JavaScript interfaces by
 * reflection. Setup caches the menu document read from PortalServer under the current login state,
 * builds the activity and records the URL loaded during create. call invokes a named method on an
 * interface object, drains the main looper and returns the WebView's last loaded URL, which is
 * where replies sent as javascript: URLs show up. The upload test hands a JPEG back as the
 * picker's result, waits for the page reply, pulls the stored picture's address out of it and
 * compares the bytes fetched from there with the file.
 */
package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.jsbridge.WebAppBridge;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.library.jsinterface.base.BaseWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.portal.PortalServer;

/** The in-app browser opens a caller's URL, its page reaches the plugins, and a picked picture is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class InfoViewActivityTest {
    private static final String PAGE = "http://portal.example/zt-portal/zt/page/share";

    private InfoViewActivity activity;
    private WebView webView;
    private String openedUrl;

    @Before
    public void openPage() throws Exception {
        // the menu document the start caches (its whitelist lets portal pages open without a warning)
        CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE", "1", read(PortalServer.MENU_URL));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoViewActivity.class)
                .putExtra("url", PAGE).putExtra("title", "分享");
        ActivityController<InfoViewActivity> controller = Robolectric.buildActivity(InfoViewActivity.class, intent).create();
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.infoview);
        // The URL is read right after create, before start and resume run, so a load made by those
        // later steps cannot replace it.
        openedUrl = shadowOf(webView).getLastLoadedUrl();
        controller.start().resume().visible();
    }

    private static String read(String url) throws Exception {
        return new String(bytes(new URL(url).openStream()), "UTF-8");
    }

    /**
     * Takes the last public method with that name, so overloads are not told apart; with no match
     * m stays null and setAccessible throws.
     */
    private String call(Object page, String method, Object... args) throws Exception {
        Method m = null;
        for (Method candidate : page.getClass().getMethods()) {
            if (candidate.getName().equals(method)) {
                m = candidate;
            }
        }
        m.setAccessible(true);
        m.invoke(page, args);
        shadowOf(Looper.getMainLooper()).idle();
        // Plugin replies go to the page through loadUrl as javascript: URLs, so the last loaded
        // URL is the reply to this call.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void opensCallersUrlAndPageCallsReachPlugins() throws Exception {
        assertEquals(PAGE, openedUrl);
        // The object under JS_INTERFACE_NAME dispatches exec on the JSON action field and answers
        // through the named callback.
        Object yhxx = shadowOf(webView).getJavascriptInterface(BaseWebActivity.JS_INTERFACE_NAME);

        String reply = call(yhxx, "exec", "{\"action\":\"deviceInfo\",\"callback\":\"onDevice\"}");
        // For callback onDevice the reply starts javascript:onDevice('{"status":"success" and
        // carries the device's os field.
        assertTrue(reply, reply.startsWith("javascript:onDevice('{\"status\":\"success\"") && reply.contains("\"os\":\"Android\""));

        call(yhxx, "exec", "{\"action\":\"showToast\",\"parameter\":{\"message\":\"已保存\"}}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        call(yhxx, "exec", "{\"action\":\"back\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPictureIsUploadedAndTheResultGoesToThePage() throws Exception {
        // A second interface, js_invoke, whose uploadImg starts a picture picker for result.
        call(shadowOf(webView).getJavascriptInterface("js_invoke"), "uploadImg");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebAppBridge.REQUEST_UPLOAD_IMAGE, pick.requestCode);

        File picture = new File(activity.getCacheDir(), "photo.jpg");
        // A small 40 by 30 bitmap compressed to JPEG gives the upload real image bytes to send.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String reply = "";
        // The upload runs off the main thread, so the loop sleeps, idles and rechecks for up to 20
        // seconds; replace turns JSON-escaped slashes back into plain ones so the address pattern
        // can match.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !reply.startsWith("javascript:uploadImgResult"); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reply = String.valueOf(shadowOf(webView).getLastLoadedUrl()).replace("\\/", "/");
        }
        Matcher stored = Pattern.compile("http://upload\\.mobile-portal\\.example:8000/actcf/upload/[^\"']+").matcher(reply);
        assertTrue(reply, stored.find());
        // the stand-in keeps the picture it received
        assertArrayEquals(bytes(new FileInputStream(picture)), bytes(new URL(stored.group()).openStream()));
    }

    /**
     * Copies the stream to its end in 8 KB chunks; read returns -1 only at the end, and the stream
     * is closed before returning.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
