/*
 * Shows a two-button confirm dialog using a fixed layout on top of AbstractDialog. init finds the
 * views and registers this object as the click handler for both buttons. onClick routes by view id
 * to the OnDialogListener and then dismisses. setText and setVisibility look ids up in the
 * inherited rootView and ignore ids the layout lacks.
 */
package com.chinamobile.mcloud.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;

public class ConfirmDialogNew extends AbstractDialog implements View.OnClickListener{
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTips;
    private TextView tvTipsPath;
    private Button btnCancel;
    private Button btnConfirm;
    private OnDialogListener listener;

    public ConfirmDialogNew(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mcloud_sdk_common_dialog_public_confirm;
    }

    @Override
    protected void init(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        tvContent = (TextView) rootView.findViewById(R.id.tv_dialog_content);
        tvTips = (TextView) rootView.findViewById(R.id.tv_dialog_tips);
        tvTipsPath = (TextView) rootView.findViewById(R.id.tv_dialog_tips_path);
        btnCancel = (Button) rootView.findViewById(R.id.btn_dialog_cancel);
        btnConfirm = (Button) rootView.findViewById(R.id.btn_dialog_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
}

    public Dialog getDialog(){
        return dialog;
    }

    public void setVisibility(int viewId, int visibility) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * An empty or null text hides the view and any other text shows it. Ids that are not TextViews
     * are ignored.
     */
    public void setText(int viewId, CharSequence text) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
                view.setVisibility(TextUtils.isEmpty(text) ? View.GONE:View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss(), so it receives the dialog while it is still
        // showing; a missing listener still dismisses.
        int viewId = v.getId();
        if (viewId == R.id.btn_dialog_cancel) {
            if (listener != null) {
                listener.onCancel(dialog, v);
            }
            dismiss();
        } else if (viewId == R.id.btn_dialog_confirm) {
            if (listener != null) {
                listener.onConfirm(dialog, v);
            }
            dismiss();
        }
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the underlying dialog and the button that was tapped.
     */
    public static interface OnDialogListener {
        void onConfirm(Dialog dialog, View v);

        void onCancel(Dialog dialog, View v);
    }
}
