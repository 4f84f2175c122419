/*
 * setProgress clamps the value, and setCenterImage or setProgressColor change what is drawn, each
 * asking for a redraw. onDraw then paints a full grey ring, the colored arc over it and the icon
 * on top.
 */
package com.chinamobile.mcloud.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the task's progress (0-100), with the task's state icon in the
 * middle.
 */
public class CircleProgressBar extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private Drawable centerImage;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp stroke for both rings, scaled by screen density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#5e88ff"));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 130 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setCenterImage(Drawable drawable) {
        centerImage = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the view.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent: 25 gives a
        // 90 degree arc ending at three o'clock.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, progressPaint);
        if (centerImage != null) {
            // The icon fills the middle half: a 96 px view gives bounds 24..72, and both insets
            // come from the width.
            int inset = getWidth() / 4;
            centerImage.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            centerImage.draw(canvas);
        }
    }
}
