/*
 * A ProgressDialog set up with a message and back-key cancelability; touches outside it never
 * dismiss it.
 */
package com.chinamobile.mcloud.transfer.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while tasks are being deleted.
 */
public class TransferProgressDialog extends ProgressDialog {

    public TransferProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
