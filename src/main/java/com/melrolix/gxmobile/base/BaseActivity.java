package com.melrolix.gxmobile.base;

import android.app.Activity;

/**
 * 界面基类：应用的界面由它派生；活动栈与当前界面由App注册的AppLifecycleCallbacks维护。
 */
public class BaseActivity extends Activity {
}
