/*
 * Shows a message dialog with a title, content and left and right buttons, widened to 85% of the
 * screen width. init sizes the window, finds the views and attaches the button handlers; every
 * setter uses those view fields, so setters only work after init has run. Each text has a
 * string-resource setter that always replaces the text and a String setter that ignores null or
 * empty input. Either button calls the matching Callback method, if one is set, and then
 * dismisses.
 */
package com.chinamobile.mcloud.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.util.ViewHelper;

public class NormalDialog extends AbstractDialog {

    private TextView titleTV;
    private TextView contentTV;
    private TextView leftBtn;
    private TextView rightBtn;
    private Callback callback;

    public NormalDialog(Context context) {
        super(context);
        // Stores the context that init uses for display metrics and setTitleColor uses to resolve
        // colours.
        this.context = context;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mcloud_sdk_album_dialog_normal;
    }

    @Override
    protected void init(View rootView) {
        // Needs the inherited dialog to exist by the time init runs, because its window is changed
        // here.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates; for example, a 1080-pixel-wide screen gives 918 pixels. The height
        // is left as the window already had it.
        int width = (int) (metrics.widthPixels * 0.85);
        params.width = width;
        window.setAttributes(params);

        titleTV = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_normal_dialog_title);
        contentTV = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_normal_dialog_content);
        leftBtn = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_normal_dialog_left_btn);
        rightBtn = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_normal_dialog_right_btn);
        addListener();
    }

    /**
     * A null callback still closes the dialog on either button.
     */
    private void addListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.leftBtnOnClick();
                }
                dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.rightBtnOnClick();
                }
                dismiss();
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setTitle(@StringRes int resId) {
        titleTV.setText(resId);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
    }

    /**
     * ContextCompat.getColor resolves the resource id to an ARGB int for the current theme.
     */
    public void setTitleColor(@ColorRes int colorId) {
        titleTV.setTextColor(ContextCompat.getColor(context, colorId));
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException on anything it cannot parse.
     */
    public void setTitleColor(String colorHex) {
        titleTV.setTextColor(Color.parseColor(colorHex));
    }

    public void setContent(@StringRes int resId) {
        contentTV.setText(resId);
    }

    /**
     * Null or empty content leaves the previous text in place, unlike the resource overload.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentTV.setText(content);
        }
    }

    public void setLeftBtnText(@StringRes int resId) {
        leftBtn.setText(resId);
    }

    public void setLeftBtnText(String str) {
        if (!TextUtils.isEmpty(str)) {
            leftBtn.setText(str);
        }
    }

    public void setRightBtnText(@StringRes int resId) {
        rightBtn.setText(resId);
    }

    public void setRightBtnText(String str) {
        if (!TextUtils.isEmpty(str)) {
            rightBtn.setText(str);
        }
    }

    public static interface Callback {
        void leftBtnOnClick();
        void rightBtnOnClick();
    }
}
