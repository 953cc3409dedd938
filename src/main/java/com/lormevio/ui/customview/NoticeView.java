package com.lormevio.ui.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice ticker: while started, the next notice scrolls up into place every few
 * seconds; getIndex tells which notice is showing.
 */
public class NoticeView extends TextSwitcher {
    private static final long INTERVAL = 3000L;
    private final List<String> notices = new ArrayList<>();
    private int index;
    private boolean running;
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (notices.size() > 1) {
                index = (index + 1) % notices.size();
                setText(notices.get(index));
            }
            postDelayed(this, INTERVAL);
        }
    };

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                return tv;
            }
        });
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500L);
        return a;
    }

    /** Shows the first notice at once; a null list keeps what is shown. */
    public void setNotices(List<String> list) {
        if (list == null) {
            return;
        }
        notices.clear();
        notices.addAll(list);
        index = 0;
        setCurrentText(notices.isEmpty() ? null : notices.get(0));
        if (running) {
            start();
        }
    }

    public void start() {
        removeCallbacks(nextTask);
        running = true;
        postDelayed(nextTask, INTERVAL);
    }

    public void stop() {
        running = false;
        removeCallbacks(nextTask);
    }

    public int getIndex() {
        return index;
    }
}
