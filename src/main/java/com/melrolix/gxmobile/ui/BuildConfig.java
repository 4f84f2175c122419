package com.melrolix.gxmobile.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
