package com.lormevio.common;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts the number in a TextView up from one value to another. The shown number keeps the
 * decimals and grouping commas of the text the view held when the count started.
 */
public class ViewAnimator {

    private TextView view;
    private long duration;
    private float from;
    private float to;

    public ViewAnimator() {
    }

    public ViewAnimator(TextView view, long duration, float from, float to) {
        this.view = view;
        this.duration = duration;
        this.from = from;
        this.to = to;
    }

    public ViewAnimator with(TextView view) {
        this.view = view;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator from(float from) {
        this.from = from;
        return this;
    }

    public ViewAnimator to(float to) {
        this.to = to;
        return this;
    }

    public void start() {
        final TextView target = view;
        String text = target.getText().toString();
        int dot = text.lastIndexOf('.');
        final String format = "%" + (text.indexOf(',') >= 0 ? "," : "") + "."
                + (dot < 0 ? 0 : text.length() - dot - 1) + "f";
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setText(String.format(Locale.US, format, (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
