/*
 * Draws a grey ring with a coloured arc over it; the arc's sweep in degrees equals the progress
 * count. Each incrementProgress adds one degree and schedules a redraw, and setBarColor changes
 * the arc colour.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：一圈360格，每次incrementProgress前进一格并重绘；进度环颜色可设。
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private int progress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0xFFDDDDDD);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF27B5C7);
    }

    /** 前进一格（满360格为一圈） */
    public void incrementProgress() {
        progress++;
        if (progress > 360) {
            // The count runs from 0 to 360 and then wraps to 0, so a full ring is shown for one
            // step before it empties.
            progress = 0;
        }
        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = barPaint.getStrokeWidth();
        // The ring fits the smaller side of the view and is anchored at the top-left corner, inset
        // by a full stroke width. For example, a 200 by 300 px view with an 8 px stroke gives a
        // circle from 8 to 192.
        int size = Math.min(getWidth(), getHeight());
        circle.set(pad, pad, size - pad, size - pad);
        canvas.drawArc(circle, 360, 360, false, rimPaint);
        canvas.drawArc(circle, -90, progress, false, barPaint);
    }
}
