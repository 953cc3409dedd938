/*
 * Drives a countdown shown in a TextView. The builder collects settings and clamps bad durations
 * and ticks. build passes them to a helper whose private setters fill its fields before
 * createTimer makes one CountdownTimer from them. start disables the view and runs the timer. Each
 * tick formats the remaining seconds through a string resource, and finishing or stop re-enables
 * the view, shows the finished text and notifies the listener.
 */
package com.lormevio.common;

import android.content.Context;
import android.widget.TextView;

public class CountDownHelper {

    private String finishedText;
    private TextView textView;
    private int textResId;
    private int durationSeconds;
    private int tickSeconds;
    private CountdownTimer timer;
    private final Context context;
    private OnCountDownFinishListener listener;

    private CountDownHelper(Context context) {
        this.context = context;
    }

    public CountdownTimer getTimer() {
        return timer;
    }

    private void createTimer() {
        // The interval is 10 ms short of the tick length; with a 1-second tick the timer fires
        // every 990 ms.
        timer = new CountdownTimer(durationSeconds * 1000, tickSeconds * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView != null && context != null) {
                    // The string resource gets one argument, the remaining whole seconds. Adding
                    // 15 ms lifts values just under a second, so 5995 ms shows 6 rather than 5.
                    textView.setText(context.getString(textResId, (millisUntilFinished + 15) / 1000));

                }
            }

            @Override
            public void onFinish() {
                if (textView != null) {
                    textView.setEnabled(true);
                    textView.setText(finishedText);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    private void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    private void setFinishedText(String finishedText) {
        this.finishedText = finishedText;
    }

    private void setListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    private void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    private void setTickSeconds(int tickSeconds) {
        this.tickSeconds = tickSeconds;
    }

    private void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void start() {
        // Assumes a non-null TextView. With a duration of 0 the timer finishes inside this call,
        // so the view is re-enabled at once.
        textView.setEnabled(false);
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            // Runs the finish handling right away, then cancels so the timer does not run it
            // again.
            timer.onFinish();
            timer.cancel();
        }
    }

    /**
     * Stops the countdown where it is, without the finish callback.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    public static class CountDownBuilder {
        private int durationSeconds;
        private int tickSeconds = 1;
        private final TextView textView;
        private String finishedText;
        private final Context context;
        private OnCountDownFinishListener listener;
        private int textResId;

        public CountDownBuilder(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }


        public CountDownBuilder setFinishedText(String finishedText) {
            this.finishedText = finishedText;
            return this;
        }

        public CountDownBuilder setTextResId(int resId) {
            this.textResId = resId;
            return this;
        }

        public CountDownBuilder setDurationSeconds(int durationSeconds) {
            // Negative durations become 0, which makes the timer finish as soon as it starts.
            if (durationSeconds < 0) {
                this.durationSeconds = 0;
            } else {
                this.durationSeconds = durationSeconds;
            }
            return this;
        }

        public CountDownBuilder setTickSeconds(int tickSeconds) {
            // Zero or negative ticks fall back to 1 second.
            if (tickSeconds <= 0) {
                this.tickSeconds = 1;
            } else {
                this.tickSeconds = tickSeconds;
            }
            return this;
        }

        public CountDownBuilder setListener(OnCountDownFinishListener listener) {
            this.listener = listener;
            return this;
        }


        public CountDownHelper build() {
            CountDownHelper helper = new CountDownHelper(context);
            helper.setTextView(textView);
            helper.setFinishedText(finishedText);
            helper.setTickSeconds(tickSeconds);
            helper.setDurationSeconds(durationSeconds);
            helper.setListener(listener);
            helper.setTextResId(textResId);
            // The timer is created last, after every field it reads is set; settings stay fixed
            // from here on.
            helper.createTimer();
            return helper;
        }

    }
}
