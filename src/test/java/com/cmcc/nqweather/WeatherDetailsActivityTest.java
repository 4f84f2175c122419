/*
 * Starts WeatherDetailsActivity from hand-built intents and checks three outcomes: the page URL
 * loaded into its web view for a known region, an immediate finish with a toast when no region is
 * given, and a finish with a toast after the lookup for a region that has no weather. Every
 * request goes to a local HTTP server from WeatherStandin, because the JVM's HTTP proxy properties
 * point at that server. startStandin has to run before an activity is built so the activity's
 * requests take the proxy. Tests that wait poll the main looper, because the result comes later
 * than setup().
 */
package com.cmcc.nqweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.weather.WeatherStandin;

/** The weather page, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsActivityTest {
    private HttpServer standin;

    @Before
    public void startStandin() throws Exception {
        standin = WeatherStandin.start();
        // The page names fixed addresses: the proxy setting points them at the stand-in.
        System.setProperty("http.proxyHost", standin.getAddress().getAddress().getHostAddress());
        // Both host and port have to be set for the proxy to apply. stopStandin clears them again,
        // so later tests in the same JVM connect to addresses directly.
        System.setProperty("http.proxyPort", String.valueOf(standin.getAddress().getPort()));
    }

    @After
    public void stopStandin() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Besides the region, the intent always carries the same device id and phone extras, and these
     * reappear in the expected URL. weather(null) stores a null region extra, which is the case
     * refusesWithoutRegion relies on.
     */
    private static Intent weather(String region) {
        return new Intent(RuntimeEnvironment.getApplication(), WeatherDetailsActivity.class)
                .putExtra("region", region).putExtra("deviceid", "860000000000001").putExtra("phone", "13877100001");
    }

    @Test
    public void loadsTheWeatherPageOfTheRegionsCity() throws Exception {
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class, weather("南宁")).setup().get();
        WebView webView = activity.findViewById(activity.getResources().getIdentifier("weather_webview", "id", activity.getPackageName()));
        // Polls for up to 10 s of wall time and idles the main looper on each pass until the web
        // view records a load. If the wait times out, the assertion compares null with the
        // expected URL, so the failure reads as a mismatch rather than a hang.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("http://203.0.113.49:8084/pages/weather.jsp?type=API&city=101300101&platform=android"
                + "&deviceId=860000000000001&phone=13877100001", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refusesWithoutRegion() {
        // setup() runs create, start and resume synchronously, so the refusal must already have
        // happened, with no looper idling.
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class, weather(null)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("请传入城市名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityWithoutWeatherClosesThePage() throws Exception {
        WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class, weather("火星")).setup().get();
        // Same wait pattern as above, but this one stops when the activity is finishing, because
        // the activity closes only after its lookup returns.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals("无法获取该城市天气信息", ShadowToast.getTextOfLatestToast());
    }
}
