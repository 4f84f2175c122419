package com.melrolix.gxmobile.config;

/**
 * Where the last saved screenshot is, for the share screen.
 */
public class ScreenShotConfig {
	public static String screenShotPath = "";
}
