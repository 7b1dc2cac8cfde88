/*
 * Shows a listening indicator of three inflated bars and a label, with the bars stretching
 * vertically in a staggered wave. One AnimatorSet is built at construction and reused:
 * startListening starts it and stopListening ends it.
 */
package com.briverel.kids_dr.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverel.kids_dr.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceListeningView extends LinearLayout {

    private TextView label;
    private View bar1, bar2, bar3;
    private final AnimatorSet animatorSet = new AnimatorSet();

    public VoiceListeningView(Context context) {
        super(context);
        init(context);
    }

    public VoiceListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceListeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout directly to this view, which must then hold views with ids bar1,
        // bar2, bar3 and label.
        LayoutInflater.from(context).inflate(R.layout.view_voice_listening, this, true);
        bar1 = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);
        label = findViewById(R.id.label);

        setupAnimation();
    }

    private void setupAnimation() {
        List<Animator> animators = new ArrayList<>();

        animators.add(createBarAnimator(bar1, 0));
        animators.add(createBarAnimator(bar2, 150));
        // Delays of 0, 150 and 300 ms apply only before each bar's first cycle, so the bars stay
        // that far out of phase on every repeat.
        animators.add(createBarAnimator(bar3, 300));

        animatorSet.playTogether(animators);
        animatorSet.setDuration(600);
        animatorSet.setStartDelay(0);
    }

    private ObjectAnimator createBarAnimator(View bar, int delay) {
        // Each bar grows to 1.8 times its height and back within one 600 ms cycle, repeating
        // without end.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bar, "scaleY", 1.0f, 1.8f, 1.0f);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.RESTART);
        scaleY.setStartDelay(delay);
        scaleY.setDuration(600);
        return scaleY;
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void startListening() {
        animatorSet.start();
    }

    public void stopListening() {
        // end() jumps each animator to its last value, 1.0, so the bars stop at normal height.
        animatorSet.end();
    }
}
