package com.chinamobile.mcloud.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The backup header: in the idle ("yet") state a title over a detail line, while a task runs
 * ("doing") its percentage over its state, and a single line while it waits for the network.
 */
public class CloudStateView extends LinearLayout {

    public enum PositionCode {
        TOP, BOTTOM, PROGRESS
    }

    private final TextView topText;
    private final TextView progressText;
    private final TextView bottomText;

    public CloudStateView(Context context) {
        this(context, null);
    }

    public CloudStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        topText = addLine(context, 20);
        progressText = addLine(context, 28);
        bottomText = addLine(context, 14);
        progressText.setVisibility(GONE);
    }

    private TextView addLine(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.parseColor("#7396FE"));
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private TextView line(PositionCode code) {
        switch (code) {
            case TOP:
                return topText;
            case PROGRESS:
                return progressText;
            default:
                return bottomText;
        }
    }

    public void setYetStateTips(PositionCode code, String text) {
        topText.setVisibility(VISIBLE);
        progressText.setVisibility(GONE);
        line(code).setText(text);
    }

    public void setDoingTips(PositionCode code, String text) {
        topText.setVisibility(GONE);
        progressText.setVisibility(VISIBLE);
        line(code).setText(text);
    }

    public void setNoNetStateTips(String text) {
        topText.setVisibility(GONE);
        progressText.setVisibility(GONE);
        bottomText.setText(text);
    }
}
