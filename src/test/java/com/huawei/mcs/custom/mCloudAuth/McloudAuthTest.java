/*
 * Checks McloudLogin and McloudAuthRefresh against the shared server. A good login stores the
 * account, a token and the rif address in McsConfig and returns an areaCode field. A wrong
 * password gives an error with code 9431 and leaves no token. A refresh of a live session succeeds
 * with paramInt[0] of 0 and changes the token. After the server expires the user's sessions, a
 * refresh still succeeds, with paramInt[0] of 1. The server field is the instance setUp returns,
 * so tests can reach its store.
 */
package com.huawei.mcs.custom.mCloudAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudAuthRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.mcloud.McloudServer;

@RunWith(RobolectricTestRunner.class)
public class McloudAuthTest {
    private McloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudStandIn.setUp();
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void loginWithTheRightPasswordKeepsTheSession() throws Exception {
        CloudStandIn.Event e = CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD);

        assertEquals(McsEvent.success, e.event);
        assertEquals(CloudStandIn.USER, McsConfig.get("user_account"));
        assertNotNull(McsConfig.get("user_token"));
        // setUp already wrote this address, so this checks that the login left addr_rif pointing
        // at the same server.
        assertEquals(server.baseUrl(), McsConfig.get("addr_rif"));
        assertEquals("0200", e.node.fields.get("areaCode"));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        // Cleared first, so the null check after the refused login measures only this login and
        // not a token left by an earlier test.
        McsConfig.setString("user_token", null);

        CloudStandIn.Event e = CloudStandIn.login(CloudStandIn.USER, "not-the-password");

        assertEquals(McsEvent.error, e.event);
        assertEquals("9431", e.op.result.mcsCode);
        assertNull(McsConfig.get("user_token"));
    }

    @Test
    public void refreshReplacesTheToken() throws Exception {
        CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD);
        String oldToken = McsConfig.get("user_token");
        CloudStandIn.Events events = new CloudStandIn.Events();

        new McloudAuthRefresh(null, events, true).exec();
        CloudStandIn.Event e = events.next();

        assertEquals(McsEvent.success, e.event);
        // paramInt[0] tells the two refresh paths apart: 0 here for a live session, 1 in the
        // expired-session test.
        assertEquals(0, e.param.paramInt[0]);
        assertNotEquals(oldToken, McsConfig.get("user_token"));
    }

    @Test
    public void refreshOfAnExpiredTokenLogsInAgain() throws Exception {
        CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD);
        // Expires the user's sessions on the server while the SDK still holds its token, which
        // forces the second refresh path.
        server.store.expireSessions(CloudStandIn.USER);
        CloudStandIn.Events events = new CloudStandIn.Events();

        new McloudAuthRefresh(null, events, true).exec();
        CloudStandIn.Event e = events.next();

        assertEquals(McsEvent.success, e.event);
        assertEquals(1, e.param.paramInt[0]);
    }
}
