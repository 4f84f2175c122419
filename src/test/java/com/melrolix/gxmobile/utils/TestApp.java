package com.melrolix.gxmobile.utils;

import standin.portal.PortalServer;

/**
 * The application Robolectric runs in tests (its "Test" + application-class convention): the app
 * itself, with the stand-in server started first, so the app's calls at start-up already reach
 * it (a host looked up before the stand-in runs stays unknown for a while in the JVM's cache).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        PortalServer.start();
        super.onCreate();
    }
}
