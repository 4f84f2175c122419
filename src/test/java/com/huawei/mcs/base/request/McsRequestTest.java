/*
 * Sends one QryUserExternInfo request without logging in, carrying a session key the server has no
 * session for. It checks that the reply's error code reaches the McsCallback as an error event and
 * is recorded on the request's result. The callback runs on whatever thread the SDK uses, so it
 * passes events through a blocking queue that the test polls.
 */
package com.huawei.mcs.base.request;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.cloud.setting.data.userExt.QryUserExternInfoReq;
import com.huawei.mcs.cloud.setting.request.QryUserExternInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class McsRequestTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.setUp();
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void aReplyWithAnErrorCodeReachesTheCallbackAsAnError() throws Exception {
        // Written straight into the config instead of coming from a login, so the request goes out
        // with a key that has no session behind it.
        McsConfig.setString("user_author_key", "no-such-session");
        final BlockingQueue<McsEvent> events = new ArrayBlockingQueue<McsEvent>(4);
        QryUserExternInfo request = new QryUserExternInfo(null, new McsCallback() {
            @Override
            public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
                events.add(event);
                return 0;
            }
        });
        request.input = new QryUserExternInfoReq();
        request.input.account = CloudStandIn.USER;

        request.send();

        // poll returns null after 20 s, and null fails the equality with McsEvent.error.
        assertEquals(McsEvent.error, events.poll(20, TimeUnit.SECONDS));
        assertEquals(McsError.McsError, request.result.mcsError);
        // mcsCode holds the code string taken from the server's reply. mcsError only gives the
        // category.
        assertEquals("9401", request.result.mcsCode);
    }
}
