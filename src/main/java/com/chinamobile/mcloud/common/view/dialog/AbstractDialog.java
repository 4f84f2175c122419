package com.chinamobile.mcloud.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.chinamobile.mcloud.common.R;

/**
 * Base of the SDK's dialogs: builds the dialog and its content from getLayoutRes() at
 * construction and hands the content to init(), so subclasses can set texts before show().
 */
public abstract class AbstractDialog {

    protected Context context;

    protected Dialog dialog;

    protected View rootView;

    public AbstractDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.mcloud_sdk_common_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        dialog.setContentView(rootView);
        init(rootView);
    }

    protected abstract int getLayoutRes();

    protected abstract void init(View rootView);

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
