/*
 * Wraps an AlertDialog.Builder that holds a title and a list of strings. show() turns the list
 * into the builder's items and shows a new dialog. Its tap handler passes the tapped index to the
 * listener and then dismisses the dialog.
 */
package com.chinamobile.mcloud.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A titled list of choices; a tap reports the chosen position and closes the dialog.
 */
public class MultiSelectDialog {

    private final AlertDialog.Builder builder;

    private final List<String> items;

    private OnItemClickListener listener;

    public MultiSelectDialog(Context context, String title, List<String> items) {
        this.items = items;
        builder = new AlertDialog.Builder(context).setTitle(title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The list becomes an array only here, so changes made to it before show() appear. The
        // listener is read at tap time, so setting it after show() still takes effect.
        builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onItemClick(which);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
