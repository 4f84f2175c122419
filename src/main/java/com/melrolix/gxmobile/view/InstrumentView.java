/*
 * Draws a gauge: a 193-degree grey track arc with a coloured arc over it. setAngle clamps the
 * target to 0–193, resets the drawn angle to 0 and posts a runnable. The runnable grows the angle
 * by 8 degrees every 16 ms until it reaches the target. The value paint is package-visible so a
 * subclass can change its colour.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * “我的”页的剩余量仪表盘（剩余流量、剩余语音）：一段193度的圆弧，按角度画出剩余的比例，
 * 设定角度后指针从0逐步走到目标角度。
 */
public class InstrumentView extends View {
    /** 整个表盘的角度，调用方按比例乘以193得到角度 */
    public static final int FULL_ANGLE = 193;
    /**
     * 173.5 + 193/2 = 270, so the track is centred on the top of the circle.
     */
    private static final float START_ANGLE = 173.5f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private int targetAngle;

    public InstrumentView(Context context) {
        this(context, null);
    }

    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE0E0E0);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(stroke);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(0xFF27B5C7);
    }

    /**
     * 设定指针角度（0-193），由view本身逐步重绘到该角度。
     */
    public void setAngle(int angle, final View view) {
        targetAngle = Math.max(0, Math.min(FULL_ANGLE, angle));
        this.angle = 0;
        // Any pending runs posted on the given view are removed before the step is posted there
        // again; later steps repost through this view's postDelayed.
        view.removeCallbacks(step);
        view.post(step);
    }

    public int getAngle() {
        return targetAngle;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // For a target of 100 the drawn angle goes 8, 16, …, 96, then is capped at 100, which
            // takes 13 steps.
            angle = Math.min(targetAngle, angle + 8);
            invalidate();
            if (angle < targetAngle) {
                postDelayed(this, 16);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = trackPaint.getStrokeWidth();
        // The bottom edge also uses the width, so the arc is laid out in a square whose side is
        // the view's width.
        oval.set(pad, pad, getWidth() - pad, getWidth() - pad);
        canvas.drawArc(oval, START_ANGLE, FULL_ANGLE, false, trackPaint);
        if (angle > 0) {
            canvas.drawArc(oval, START_ANGLE, angle, false, valuePaint);
        }
    }
}
