package com.melrolix.gxmobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrolix.gxmobile.entity.BranchData;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.PageParams;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.portal.PortalServer;

/** The app's JSON API client against the stand-in server, and the parsing the screens rely on. */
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

    private static Reply send(String url, String requestId, String params) throws Exception {
        final Reply reply = new Reply();
        new ApiClient(App.getInstance(), url, new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                reply.body = body;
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
    public void loggedInAccountReplyBecomesTheMineTabFigures() throws Exception {
        Reply login = send(CLIENT, "1201", "{\"mobile\":\"13877100001\",\"password\":\"771001\"}");
        assertTrue(login.onMainThread);
        assertEquals("0", new JSONObject(login.body).getJSONObject("response").getString("result"));

        // 13010 carries no user: the session the login opened (its cookie) says whose account it is
        Reply account = send(CLIENT, "13010", "");
        assertTrue(account.onMainThread);
        JSONObject json = new JSONObject(account.body);
        assertEquals("0", json.optString("statusCode"));
        PageParams bill = ResponseParser.parseUserAccount(json.optString("response"));
        assertEquals("56.80元", bill.getPageNote());      // balance
        assertEquals("18.00GB", bill.getPageDesc());     // data left
        assertEquals("377分钟", bill.getPageUrl());       // voice left
        assertEquals("88.00元", bill.getPageFooter());   // this month's charges
        assertEquals(5, bill.getPageSize());             // star level
        assertEquals("0.60", bill.getPageKeyword());     // data-left gauge
    }

    @Test
    public void menuReplyBecomesTheTabsAndServiceSections() throws Exception {
        Reply reply = send(CLIENT, "1101", "{\"version\":\"1.0\"}");
        String menuUrl = new JSONObject(reply.body).getJSONObject("response").getString("menuurl");
        JSONObject resource = new JSONObject(get(menuUrl));

        List<ItemInfo> tabs = ResponseParser.parseCaidanMenu(resource.optString("caidan")).getItems();
        assertEquals(10, tabs.size());
        assertEquals("首页", tabs.get(0).getContent());                       // tab text
        assertTrue(tabs.get(0).getDate().endsWith("/icon_home_selected.png")); // tab icon
        assertEquals("tab_home", tabs.get(0).getTitle());                     // id the router sends

        BranchData branch =
                ResponseParser.parseNestedSections(resource.optString("fuwu_504")).getBranches().get(0);
        assertEquals("套餐办理", branch.getBranchId());                         // branch list label
        assertEquals("4G套餐", branch.getBranchGroups().get(0).getDetailId()); // tab title
        ItemInfo plan = branch.getBranchGroups().get(0).getRelatedItems().get(1);
        assertEquals("88元套餐", plan.getSubtitle());
        assertEquals("含30G流量", plan.getContent());
    }

    @Test
    public void refusalsAndADownServerReachTheCaller() throws Exception {
        Reply noSession = send(CLIENT, "13010", "");
        assertNull(noSession.failure);
        assertEquals("401", new JSONObject(noSession.body).optString("statusCode"));

        Reply down = send("http://portal.example:81/zt-portal/zt/mobile/client", "1101", "{}");
        assertNull(down.body);
        assertNotNull(down.failure);
        assertTrue(down.onMainThread);
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
