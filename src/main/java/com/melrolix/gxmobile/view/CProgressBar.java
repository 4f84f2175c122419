/*
 * Draws a page-loading bar whose filled width is the progress share of the view's width and, in
 * DEFAULT_MODE, a percentage label at the filled end. setProgress clamps the value and requests a
 * redraw. onDraw reads mode on every draw, so a change to mode shows at the next redraw.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：按进度（0-100）画出已加载部分；DEFAULT_MODE 同时显示百分比，CUSTOME 只画进度条
 */
public class CProgressBar extends View {

    public static final int DEFAULT_MODE = 0;
    public static final int CUSTOME = 1;

    /** DEFAULT_MODE or CUSTOME. */
    public int mode = DEFAULT_MODE;

    private int progress;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CProgressBar(Context context) {
        this(context, null);
    }

    public CProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF1E88E5);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. a 400 px wide view at progress 25 fills 100 px.
        float width = getWidth() * progress / 100f;
        canvas.drawRect(0, 0, width, getHeight(), barPaint);
        if (mode == DEFAULT_MODE && getHeight() > 0) {
            textPaint.setTextSize(getHeight() * 0.8f);
            String text = progress + "%";
            // The label's right edge sits at the bar's end but never starts left of 0; a 20 px
            // tall view gets 16 px text with its baseline at 16 px.
            canvas.drawText(text, Math.max(0, width - textPaint.measureText(text)), getHeight() * 0.8f, textPaint);
        }
    }
}
