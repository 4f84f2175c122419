/*
 * Builds dialogs bound to the one Context passed to createFactory: loading dialogs, two-button
 * confirm dialogs and a multi-select list. Each getter makes the dialog and, except for a loading
 * dialog on an unusable context, shows it before returning it, so callers get a dialog already on
 * screen. Confirm dialogs are built on ConfirmDialogNew, whose listener is adapted to this class's
 * OnClickListener.
 */
package com.chinamobile.mcloud.common.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;

import java.util.List;

public class AlertDialogFactory {

    private Context context;

    private AlertDialogFactory(Context context) {
        this.context = context;
    }

    public static AlertDialogFactory createFactory(Context context) {
        return new AlertDialogFactory(context);
    }



    public AlertDialog getLoadingDialog() {
        return getLoadingDialog(null);
    }

    public AlertDialog getLoadingDialog(String text) {
        // The ContextThemeWrapper applies the SDK dialog style, so the dialog picks up that theme
        // even when context is not themed.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.mcloud_sdk_common_dialog_style)).create();
        // Shows only for an Activity that is not finishing; any other context, or null, just
        // creates the dialog so its views exist for setContentView and findViewById without
        // showing a window.
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        } else {
            dialog.create();
        }
        // Content is set after show() or create() because AlertDialog installs its own layout when
        // first created, which would replace a view set earlier.
        dialog.setContentView(R.layout.mcloud_sdk_common_dialog_loading);
        // A null text keeps whatever tip text the loading layout defines.
        TextView tvTips = (TextView) dialog.findViewById(R.id.tv_tips);
        if (null != text) {
            tvTips.setText(text);
        }
        return dialog;
    }

    public AlertDialog getLoadingDialog(String text, int layout) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.mcloud_sdk_common_dialog_style)).create();
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        } else {
            dialog.create();
        }
        // Whenever text is non-null, the caller's layout must contain a TextView with id tv_tips,
        // since the lookup result is used without a null check.
        dialog.setContentView(layout);
        TextView tvTips = (TextView) dialog.findViewById(R.id.tv_tips);
        if (null != text) {
            tvTips.setText(text);
        }
        return dialog;
    }


    public Dialog getAlertDialog(String strTitle, String strContext, OnClickListener btnOkListener, OnClickListener btnCancelListener) {
        // Fills the two button labels from string resources and delegates to the full overload.
        return getAlertDialog(strTitle, strContext, context.getResources().getString(R.string.mcloud_sdk_common_dialog_context_ok),
                context.getResources().getString(R.string.mcloud_sdk_common_dialog_context_no), btnOkListener, btnCancelListener);
    }

    public Dialog getAlertDialog(String strTitle, String strContext, String strOk, String strCancel, final OnClickListener btnOkListener, final OnClickListener btnCancelListener) {
        ConfirmDialogNew dialog = new ConfirmDialogNew(context);
        dialog.setText(R.id.tv_dialog_title, strTitle);
        dialog.setText(R.id.tv_dialog_content, strContext);
        // The divider between the buttons shows only when both labels are non-empty; for example,
        // an empty strCancel hides both the cancel button (through setText) and this line.
        dialog.setVisibility(R.id.v_dialog_bottom_line, !TextUtils.isEmpty(strCancel) && !TextUtils.isEmpty(strOk) ? View.VISIBLE : View.GONE);
        dialog.setText(R.id.btn_dialog_cancel, strCancel);
        dialog.setText(R.id.btn_dialog_confirm, strOk);
        // Either listener may be null; ConfirmDialogNew dismisses the dialog after calling back,
        // so callers need not dismiss it.
        dialog.setOnDialogListener(new ConfirmDialogNew.OnDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                if (btnOkListener != null) {
                    btnOkListener.onClick(dialog, view);
                }
            }

            @Override
            public void onCancel(Dialog dialog, View view) {
                if (btnCancelListener != null) {
                    btnCancelListener.onClick(dialog, view);
                }
            }
        });
        dialog.show();
        // Returns the wrapped Dialog, not the ConfirmDialogNew.
        return dialog.getDialog();
    }

    /**
     * The list dialog is shown before it is returned; the listener is attached first so it is in
     * place before the user can tap.
     */
    public MultiSelectDialog getMultiSelectDialog(String title, List<String> itemsList, MultiSelectDialog.OnItemClickListener listener) {
        MultiSelectDialog normalDialog = new MultiSelectDialog(context, title, itemsList);
        normalDialog.setOnItemClickListener(listener);
        normalDialog.show();
        return normalDialog;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, View view);
    }
}
