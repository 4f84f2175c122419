package com.melrolix.gxmobile.config;

import android.os.Environment;

/**
 * Where the last saved screenshot is, for the share screen (StatusBarUtil saves its captures here).
 */
public class ScreenShotConfig {
	public static String screenShotPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/GX_Download/ScreenShot.jpg";
}
