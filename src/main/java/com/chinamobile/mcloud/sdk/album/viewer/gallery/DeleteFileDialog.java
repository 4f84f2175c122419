/*
 * Shows a delete confirmation dialog whose window is sized to 85% of the screen width. Confirm
 * notifies an optional ConfirmListener and then dismisses, and cancel only dismisses. The layout
 * comes from getLayoutRes, and init looks up and wires the buttons; init reads the inherited
 * dialog and context fields.
 */
package com.chinamobile.mcloud.sdk.album.viewer.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.view.dialog.AbstractDialog;
import com.chinamobile.mcloud.sdk.album.R;

public class DeleteFileDialog extends AbstractDialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private ConfirmListener confirmListener;

    public DeleteFileDialog(Context context) {
        super(context);
        // Stores the context in the inherited field, which init reads for the display metrics.
        this.context = context;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mcloud_sdk_album_dialog_delete_file_1;
    }

    @Override
    protected void init(View contentView) {
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The width is truncated to an int; for example, a 1080 px wide screen gives 918 px.
        params.width = (int) (dm.widthPixels * 0.85);
        window.setAttributes(params);
        confirmButton = (TextView) ViewHelper.findView(contentView, R.id.mcloud_sdk_album_delete_dialog_btn_confirm);
        cancelButton = (TextView) ViewHelper.findView(contentView, R.id.mcloud_sdk_album_delete_dialog_btn_cancel);
        bindButtons();
    }

    private void bindButtons() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and with none set, confirm acts like cancel. It runs
                // before dismiss, so it sees the dialog still open.
                if (confirmListener != null) {
                    confirmListener.onConfirm();

                }
                dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
