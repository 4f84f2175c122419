/*
 * Draws nine evenly spaced vertical bars centred on the middle line. While running, a runnable
 * bumps a frame counter and redraws every 60 ms, and each bar's height follows a sine of the frame
 * with its own phase. Stopping resets the frame and draws all bars at the minimum height. The
 * runnable is removed on detach and reposted on attach if the view is still running.
 */
package com.melrolix.gxmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音搜索的声波动画：正在听时一排竖条随时间起伏，停止后竖条静止在最低处。
 */
public class VoiceSreachAnimationView extends View {
    private static final int BARS = 9;
    private static final long FRAME_MS = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                frame++;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public VoiceSreachAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1e, 0x90, 0xd8));
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        // Repeated calls with the same value return early, so a running loop is not posted twice.
        if (this.running == running) {
            return;
        }
        this.running = running;
        removeCallbacks(tick);
        if (running) {
            post(tick);
        } else {
            frame = 0;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 180 px width gives a 20 px slot and a 10 px bar, and bar i starts at 20i
        // + 5, centred in its slot.
        float slot = getWidth() / (float) BARS;
        float barWidth = slot / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // Each bar swings on its own phase; a stopped view draws every bar at the minimum.
            double wave = running ? (Math.sin(frame * 0.4 + i * 0.9) + 1) / 2 : 0;
            // The half-height runs from 8% to 46% of the view height, so a bar's full height
            // ranges from 16% to 92% of the view.
            float half = (float) (getHeight() * (0.08 + 0.38 * wave));
            float left = i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
        }
    }
}
