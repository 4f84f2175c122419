/*
 * Sends signed requests through the API client and records what reaches its callback, checking
 * that a server refusal arrives as an ordinary body and that an unreachable port arrives as a
 * failure delivered on the main thread. Cookies are cleared before each test so that no session
 * carries over, and the first request is then refused.
 */
package com.melrolix.gxmobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.portal.PortalServer;

/** The app's JSON API client against the stand-in server: refusals and a down server reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static final String CLIENT = "http://portal.example/zt-portal/zt/mobile/client";

    /** What came back: the body or the failure, and whether it came on the main thread. */
    private static class Reply {
        String body;
        String failure;
        boolean onMainThread;
    }

    @Before
    public void startServer() {
        PortalServer.start();
        App.clearCookies();
    }

    /**
     * Starts the request, then polls for up to 20 s, idling the main looper each turn so callbacks
     * posted to it run; on timeout it returns the reply unfilled and leaves the assertions to
     * catch that.
     */
    private static Reply send(String url, String requestId, String params) throws Exception {
        final Reply reply = new Reply();
        new ApiClient(App.getInstance(), url, new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                reply.body = body;
                // Comparing loopers records whether the callback ran on the main thread, which the
                // down-server case asserts.
                reply.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(String message) {
                reply.failure = message;
                reply.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        }).sendRequest(new SignedRequest(requestId, params), App.getInstance());
        long end = System.currentTimeMillis() + 20000;
        while (reply.body == null && reply.failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    @Test
    public void refusalsAndADownServerReachTheCaller() throws Exception {
        Reply noSession = send(CLIENT, "13010", "");
        // A refusal is not a transport failure: the body comes through onSuccess and carries
        // status code 401 in its JSON.
        assertNull(noSession.failure);
        assertEquals("401", new JSONObject(noSession.body).optString("statusCode"));

        // The same path on port 81 is expected to fail at the transport level: no body, a failure
        // message, and delivery on the main thread.
        Reply down = send("http://portal.example:81/zt-portal/zt/mobile/client", "1101", "{}");
        assertNull(down.body);
        assertNotNull(down.failure);
        assertTrue(down.onMainThread);
    }
}
