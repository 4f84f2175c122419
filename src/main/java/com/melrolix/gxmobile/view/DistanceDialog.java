/*
 * Builds a plain dialog with one tappable text row for each fixed distance label. Tapping a row
 * closes the dialog, then passes that row's label to the listener if one is set.
 */
package com.melrolix.gxmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 掌上自行车的查询范围选择框：点一个距离（"300米".."3000米"）即关闭并告诉监听者。
 */
public class DistanceDialog extends Dialog {
    private static final String[] DISTANCES = {"300米", "500米", "1000米", "2000米", "3000米"};
    private DistanceSelectListener listener;

    public interface DistanceSelectListener {
        void onDistanceSelected(String distance);
    }

    public DistanceDialog(Context context) {
        super(context);
        setTitle("查询范围");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 14 dp is converted to pixels, and rows get twice this horizontally. For example, at
        // density 2 that is 28 px of vertical padding and 56 px of horizontal padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        for (final String distance : DISTANCES) {
            TextView item = new TextView(context);
            item.setText(distance);
            item.setTextSize(16);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes even when no listener is set, and the label is passed
                    // exactly as shown, with its unit.
                    dismiss();
                    if (listener != null) {
                        listener.onDistanceSelected(distance);
                    }
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setListener(DistanceSelectListener listener) {
        this.listener = listener;
    }
}
