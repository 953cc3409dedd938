package com.lormevio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * Switch title set up in two steps: first the pager, then the titles.
 */
public class LormevioTabSwitch extends LormevioSwitchTitle {
    private ViewPager viewPager;

    public LormevioTabSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTabTitles(List<String> titles) {
        setParams(viewPager, titles, null);
    }
}
