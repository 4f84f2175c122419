/*
 * Checks that CommonWebActivity loads HTTP_MAIN_PORT followed by its six intent extras as query
 * parameters. It also checks that the "android_pay" bridge reacts to payNative only while the
 * current page is that URL. The current page is set by calling the web view client's onPageStarted
 * directly, because Robolectric's WebView does not load pages or fire client callbacks itself.
 * Under the right origin, the pay call answers with a "支付未完成" toast; under any other origin it
 * shows nothing.
 */
package com.velrivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velrivan.R;
import com.velrivan.util.CommonConstants;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The recharge page's URL comes from the extras; its pay call answers unpaid, and only from that origin. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void loadsPageFromExtrasAndPayAnswersUnpaidOnlyFromItsOrigin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("loginno", "13800000001").putExtra("cp", "gx").putExtra("co", "771")
                .putExtra("c", "ch").putExtra("e", "ex").putExtra("s", "sg");
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView wv = (WebView) activity.findViewById(R.id.wv);
        ShadowWebView shadow = shadowOf(wv);
        // The extras appear in a fixed order, loginno, cp, co, c, e, s, each as name=value joined
        // by "&"; for example, the first pair is loginno=13800000001.
        String url = CommonConstants.HTTP_MAIN_PORT + "loginno=13800000001&cp=gx&co=771&c=ch&e=ex&s=sg";
        assertEquals(url, shadow.getLastLoadedUrl());

        Object bridge = shadow.getJavascriptInterface("android_pay");
        Method payNative = bridge.getClass().getMethod("payNative", String.class);
        payNative.setAccessible(true);

        // A foreign page has started, so the same pay call must be ignored and no toast may
        // appear.
        shadow.getWebViewClient().onPageStarted(wv, "http://other.example/pay", null);
        payNative.invoke(bridge, "{\"amount\":\"30\"}");
        // Idles before each check so that a toast posted to the main thread would already be
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        shadow.getWebViewClient().onPageStarted(wv, url, null);
        payNative.invoke(bridge, "{\"amount\":\"30\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }
}
