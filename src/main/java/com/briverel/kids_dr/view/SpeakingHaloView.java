/*
 * Draws a filled circle centred in the view. While speaking, the circle grows from 35% to 50% of
 * the shorter side and fades out, restarting each second. onSizeChanged fixes both radii, the
 * animators write radius and alpha through the setters, and each setter triggers a redraw.
 */
package com.briverel.kids_dr.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpeakingHaloView extends View {

    private Paint paint;              // 用于画圆
    /**
     * Zero until the first onSizeChanged, so nothing shows before layout.
     */
    private float radius;             // 当前圆半径
    private float alpha = 1f;         // 透明度
    private float minRadius = 100f;   // 初始半径
    private float maxRadius = 140f;   // 最大半径
    private AnimatorSet animatorSet;

    public SpeakingHaloView(Context context) {
        super(context);
        init();
    }

    public SpeakingHaloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xFF4FC3F7);   // 天蓝色
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 根据控件大小设置初始半径和最大半径
        float baseRadius = Math.min(w, h);
        // For a 200 by 300 view the base is 200, giving radii 70 and 100; at 100 the circle just
        // touches the shorter edges.
        minRadius = baseRadius * 0.35f;   // 最小半径缩放因子
        maxRadius = baseRadius * 0.50f;   // 最大半径缩放因子
        radius = minRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha((int)(alpha * 255));
        canvas.drawCircle(getWidth()/2f, getHeight()/2f, radius, paint);
    }

    /**
     * 开始说话动画
     */
    public void startSpeakingAnimation() {
        stopSpeakingAnimation();

        // The bounds are read now. A size change during the animation keeps the old range until
        // restart, and a start before layout uses the defaults 100 and 140.
        ObjectAnimator radiusAnim = ObjectAnimator.ofFloat(this, "radius", minRadius, maxRadius);
        radiusAnim.setRepeatCount(ValueAnimator.INFINITE);
        radiusAnim.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(radiusAnim, alphaAnim);
        animatorSet.start();
    }

    /**
     * 停止说话动画，恢复初始状态
     */
    public void stopSpeakingAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // Resets to the size-derived minimum so a stopped halo shows a solid circle at its resting
        // size.
        radius = minRadius;
        alpha = 1f;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }
}
