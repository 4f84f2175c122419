package com.calnenix.mobile.analytics.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A page's wtdc:// call reaches the collector by position; a bad call is logged, not thrown. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedWebViewClientTest {

    @Test
    public void pageCallIsRecordedAndBadCallsAreLogged() throws Exception {
        EmbeddedWebViewClient client = new EmbeddedWebViewClient(RuntimeEnvironment.getApplication());
        // The call is a JSON array holding a method name and then its argument array. The expected
        // log line shows the leading arguments as a list and the trailing object as a map.
        String call = "[\"onButtonClick\",[\"activities\",\"shop\",\"click\",{\"WT.mobile\":5}]]";
        client.onLoadResource(null, "wtdc://track?" + URLEncoder.encode(call, "UTF-8"));
        client.onLoadResource(null, "wtdc://track?" + URLEncoder.encode("[\"onCustomEvent\",[\"\",\"x\",{}]]", "UTF-8"));
        // This URL is not URL-encoded and has no argument array. Its log line starts with the
        // parse-error text followed by the raw URL.
        client.onLoadResource(null, "wtdc://track?[\"onButtonClick\"]");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("metricsdk");
        assertEquals(3, logs.size());
        assertEquals("onButtonClick [activities, shop, click] {WT.mobile=5}", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(2).msg.startsWith("Error parsing JSON from embedded webview: wtdc://"));
    }
}
