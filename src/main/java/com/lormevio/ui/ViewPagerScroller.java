/*
 * Gives a ViewPager a fixed page-switch duration by replacing its internal Scroller with this one.
 * The timed startScroll ignores the requested duration and uses its own, which is 1500 ms unless
 * setDuration changes it.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager切换速度控制类
 */
public class ViewPagerScroller extends Scroller {
    private int duration = 1500;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        // The value is read at each scroll start, so a change applies from the next page switch.
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // This overload keeps Scroller's default duration.
        super.startScroll(startX, startY, dx, dy);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void injectScroller(ViewPager viewPager) {
        try {
            Class<?> cls = ViewPager.class;
            // Uses reflection on ViewPager's private mScroller field; if the field is missing or
            // cannot be set, the error is printed and the pager keeps its own scroller.
            Field f = cls.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
