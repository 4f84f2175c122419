/*
 * Prepares the cloud SDK for tests. setUp starts one McloudServer per JVM, initialises McsRuntime
 * and McsConfig, points the aas and rif addresses at the server's base URL, and sets the JVM trust
 * store properties to the server's PKCS12 store. tearDown clears those properties. login builds
 * McloudLogin through MCloudAuthAPI, executes it and returns the first auth event from a fresh
 * Events queue. Test classes call setUp in @Before before any SDK operation, and several log in
 * right after it.
 */
package com.huawei.mcs;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.custom.mCloudAuth.MCloudAuthAPI;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.mcloud.McloudServer;

/**
 * Test setup for the cloud SDK: the stand-in server, the SDK configured as its init does but
 * with the addresses pointed at the stand-in, and the device trusting the stand-in's certificate.
 */
public final class CloudStandIn {
    public static final String USER = "13800138000";
    public static final String PASSWORD = "Cloud#2024";

    /**
     * Static and created only once, under the class lock of setUp, so every test class in the JVM
     * shares one server and whatever state it stores.
     */
    private static McloudServer server;

    private CloudStandIn() {
    }

    public static synchronized McloudServer setUp() throws Exception {
        if (server == null) {
            server = McloudServer.start(0);
        }
        Context app = RuntimeEnvironment.getApplication();
        McsRuntime.init(app);
        McsConfig.init(app);
        // These client values are written again on every setUp, so a value a test changes is put
        // back before the next test.
        McsConfig.setString("applicationClientType", "1000");
        McsConfig.setString("applicationVersion", "2.0.0");
        McsConfig.setString("AppChannel", "10000");
        McsConfig.setString("addr_aas", server.baseUrl());
        McsConfig.setString("addr_rif", server.baseUrl());
        // Cleared on every call, so certificate values stored by an earlier test do not carry into
        // the next one.
        McsConfig.setString("server_cert_content", null);
        McsConfig.setString("server_cert_not_before", null);
        // All three trust store properties are set together on each setUp, and tearDown removes
        // all three.
        System.setProperty("javax.net.ssl.trustStore", McloudServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    public static void tearDown() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** Logs in through McloudLogin and returns the first event it reports. */
    public static Event login(String user, String password) throws InterruptedException {
        // A new queue for each call, so an unread event from an earlier login cannot be returned
        // here.
        Events events = new Events();
        McloudLogin login = (McloudLogin) MCloudAuthAPI.mcsAuthLogin(null, events, user, password, null,
                AuthNode.PwdType.original, false, null);
        login.option(Collections.singletonMap("versionCode", "2.0.0"));
        login.exec();
        return events.next();
    }

    /** One auth event. */
    public static final class Event {
        public final McsOperation op;
        public final McsEvent event;
        public final McsParam param;
        public final AuthNode node;

        Event(McsOperation op, McsEvent event, McsParam param, AuthNode node) {
            this.op = op;
            this.event = event;
            this.param = param;
            this.node = node;
        }
    }

    /** Collects auth events for the test thread to wait on. */
    public static final class Events implements AuthCallback {
        /**
         * Bounded to 16 entries. add throws IllegalStateException when the queue is full, and that
         * exception is raised on the thread the SDK calls back on, not in the test.
         */
        private final BlockingQueue<Event> queue = new ArrayBlockingQueue<Event>(16);

        @Override
        public int authCallback(Object invoker, McsOperation op, McsEvent event, McsParam param, AuthNode node) {
            queue.add(new Event(op, event, param, node));
            return 0;
        }

        public Event next() throws InterruptedException {
            // Waits 20 s, shorter than the 30 s CloudEvents allows. A timeout becomes an
            // AssertionError.
            Event e = queue.poll(20, TimeUnit.SECONDS);
            if (e == null) {
                throw new AssertionError("no event from the SDK");
            }
            return e;
        }
    }
}
