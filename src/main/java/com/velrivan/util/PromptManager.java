package com.velrivan.util;

import android.app.Dialog;

/**
 * 加载提示框管理
 */
public class PromptManager {

    private static Dialog customProgressBar;

    /**
     * Dismisses the loading dialog if one is showing.
     */
    public static void hideCustomProgressBar() {
        if (customProgressBar != null && customProgressBar.isShowing()) {
            customProgressBar.dismiss();
        }
        customProgressBar = null;
    }
}
