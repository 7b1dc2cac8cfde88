/*
 * Draws a row of vertical bars centred on the view's middle line, whose heights change randomly
 * every updateInterval milliseconds on the main thread. onSizeChanged sizes the height array to
 * the width, and the runnable updates it and redraws. Window visibility and detachment start and
 * stop the loop.
 */
package com.briverel.kids_dr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class VoiceWaveView extends View {

    private Paint paint;
    private int[] waveHeights = new int[0]; // 初始空，动态生成
    private int barWidth = 3;               // 线条宽度
    private int space = 4;                  // 线条间距
    private long updateInterval = 100;      // 波动刷新间隔
    private boolean isAnimating = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    public VoiceWaveView(Context context) {
        super(context);
        init();
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(barWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each bar takes 3 px plus a 4 px gap, so a 140 px wide view gets 20 bars; at least one is
        // kept.
        int totalBars = w / (barWidth + space);
        if (totalBars < 1) totalBars = 1;
        // A new array starts every height at 0, so the wave grows back from flat after each
        // resize.
        waveHeights = new int[totalBars];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerY = getHeight() / 2;
        int x = 0;

        for (int h : waveHeights) {
            canvas.drawLine(x, centerY - h / 2f, x, centerY + h / 2f, paint);
            x += barWidth + space;
        }
    }

    public void startAnimation() {
        // The flag keeps repeated starts, such as visibility events, from posting a second loop.
        if (isAnimating) return;
        isAnimating = true;
        handler.post(updateRunnable);
    }

    public void stopAnimation() {
        isAnimating = false;
        handler.removeCallbacks(updateRunnable);
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnimating) return;

            if (waveHeights != null && waveHeights.length != 0) {
                for (int i = 0; i < waveHeights.length; i++) {
                    // Blends 70% of the old height with a random share of up to 30% of the view
                    // height. Heights never exceed the view height and average half of it over
                    // time.
                    waveHeights[i] = (int) (waveHeights[i] * 0.7f + Math.random() * getHeight() * 0.3f);
                }
                invalidate(); // 触发重绘
                handler.postDelayed(this, updateInterval);
            } else {
                // Before the first layout the array is empty, so the loop keeps rescheduling until
                // bars exist.
                handler.postDelayed(this, updateInterval);
            }
        }
    };



    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setAnimationSpeed(long milliseconds) {
        // Takes effect from the next scheduled update.
        this.updateInterval = milliseconds;
    }
}
