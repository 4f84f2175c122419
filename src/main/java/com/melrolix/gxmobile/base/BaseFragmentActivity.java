package com.melrolix.gxmobile.base;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment的界面基类（主界面）；活动栈与当前界面由App注册的AppLifecycleCallbacks维护。
 */
public class BaseFragmentActivity extends FragmentActivity {
}
