package com.chinamobile.mcloud.common.view;

import android.content.Context;

import com.chinamobile.mcloud.common.util.ToastUtil;

public class McloudToast {

    public static void showToast(Context context, String text) {
        ToastUtil.showDefaultToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtil.showDefaultToast(context, resId);
    }
}
