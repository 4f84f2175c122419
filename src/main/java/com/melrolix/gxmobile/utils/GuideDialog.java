/*
 * Shows a full-screen dimmed overlay with centred white guide text over the given activity, closed
 * by a tap on the text or outside it. The dialog and its TextView are built lazily on the first
 * showGuide call and kept in fields, so later calls reuse them and only replace the text.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

/**
 * 主界面的引导提示：半透明全屏浮层上显示一段引导文字，点一下关闭。
 */
public class GuideDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView textView;

    public GuideDialog(Activity activity) {
        this.activity = activity;
    }

    public void showGuide(String text) {
        // A finishing activity or null or empty text makes the call do nothing, and any dialog
        // already open is left as it was.
        if (activity.isFinishing() || TextUtils.isEmpty(text)) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.CustomDialog);
            textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            // Converts 24 dp to pixels for the padding: on a display with density 2.0 this gives
            // 48 px on each side.
            int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCanceledOnTouchOutside(true);
        }
        textView.setText(text);
        // Calling again while the overlay is visible only swaps its text instead of showing it a
        // second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
