/*
 * Application subclass whose startup only runs the default onCreate.
 */
package com.melrolix.library.jsinterface.base;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		// 在整个应用程序最开始执行，常机用来做程序初始化工作
		super.onCreate();
	}
}
