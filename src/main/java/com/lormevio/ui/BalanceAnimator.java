package com.lormevio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.gjj.sbgj.R;

/**
 * Counts a balance up from one amount to another. After a refresh the change amount then floats
 * up from the balance in changeView and comes to rest in updateView.
 */
public class BalanceAnimator {

    public static void animate(final TextView changeView, final Context context, float from, float to,
                               final TextView balanceView, final TextView updateView,
                               final String updateText, final boolean refresh) {
        ValueAnimator counter = ValueAnimator.ofFloat(from, to);
        counter.setDuration(1000L);
        counter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                balanceView.setText(context.getString(R.string.money_two_digit_format, (Float) animation.getAnimatedValue()));
            }
        });
        counter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!refresh || TextUtils.isEmpty(updateText)) {
                    return;
                }
                changeView.setText(updateText);
                changeView.setVisibility(View.VISIBLE);
                changeView.setTranslationY(0);
                changeView.setAlpha(1f);
                changeView.animate().translationY(-changeView.getHeight()).alpha(0f).setDuration(800L)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                changeView.setVisibility(View.INVISIBLE);
                                updateView.setText(updateText);
                            }
                        });
            }
        });
        counter.start();
    }
}
