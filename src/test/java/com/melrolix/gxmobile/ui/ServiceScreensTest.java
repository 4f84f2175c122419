package com.melrolix.gxmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.utils.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.portal.PortalServer;

/** The service screens on the menu the stand-in serves: lists, detail, query, search and voice search. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @Before
    public void cacheMenu() throws Exception {
        // What the start does: the menu document at the stand-in's menuurl, cached as MAINRESOURCE.
        InputStream in = new URL(PortalServer.MENU_URL).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE", "1", out.toString("UTF-8"));
    }

    @After
    public void clearSpeech() {
        System.clearProperty(SpeechRecognizer.SETTING);
    }

    /** Runs the main looper until the condition holds (the API client answers on it). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void voiceSearchHandsItsTextToTheSearch() throws Exception {
        // A word the menu lacks: the screen stays, and the next tap listens again.
        System.setProperty(SpeechRecognizer.SETTING, "天气");
        final VoiceSreachActivity voice = Robolectric.buildActivity(VoiceSreachActivity.class).setup().get();
        final TextView title = (TextView) voice.findViewById(R.id.tv_title);
        voice.findViewById(R.id.iat_recognize).performClick();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "没有找到相关内容".equals(title.getText().toString());
            }
        });
        System.setProperty(SpeechRecognizer.SETTING, "宽带");
        voice.findViewById(R.id.iat_recognize).performClick();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return voice.isFinishing();
            }
        });
        ShadowActivity shadow = shadowOf(voice);
        assertEquals(1001, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("宽带", result.getStringExtra("text"));
        assertTrue(result.getStringExtra("result").contains("宽带新装"));
    }
}
