/*
 * Draws a pulsing rounded-rectangle halo: setButtonSize gives the rectangle, and
 * startSpeakingAnimation loops it from normal size to 1.2 times while fading it out, each cycle
 * lasting one second. The animators call setScale and setAlpha, which only store the value and
 * redraw.
 */
package com.briverel.kids_dr.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ButtonHaloView extends View {
    private Paint paint;

    private float alpha = 1.0f;
    private float scale = 1.0f;
    private float cornerRadius = 30;
    private AnimatorSet animatorSet;

    /**
     * Empty until setButtonSize is called, so nothing is drawn before that.
     */
    private RectF rectF = new RectF();

    public ButtonHaloView(Context context) {
        super(context);
        init();
    }

    public ButtonHaloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0x66F9E7E8);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setButtonSize(int width, int height) {
        rectF.set(0, 0, width, height);
        // Half the height makes the short ends fully round; a 200 by 60 button gets radius 30.
        cornerRadius = height / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setAlpha on the paint replaces the 0x66 alpha of the colour, so alpha 1 draws the colour
        // fully opaque.
        paint.setAlpha((int) (255 * alpha));
        canvas.save();
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        canvas.scale(scale, scale, cx, cy);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        canvas.restore();
    }

    public void startSpeakingAnimation() {
        // Cancels any running set first so two loops never drive scale and alpha at once.
        stopSpeakingAnimation();

        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(this, "scale", 1.0f, 1.2f);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.RESTART);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleAnim, alphaAnim);
        animatorSet.start();
    }

    public void stopSpeakingAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        alpha = 1.0f;
        scale = 1.0f;
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }
}
