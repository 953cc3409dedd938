package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.util.CommonUtils;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of equal-width titles with a line under the selected one. Bound to a ViewPager, a tap
 * turns the pager and a page change selects the title; without a pager a tap selects the title.
 * Either way the listener hears the selected index.
 */
public class LormevioSwitchTitle extends LinearLayout {
    private final List<SimpleBadgeTextView> tabs = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private ViewPager pager;
    private OnTabSelectedListener listener;
    private int selected;

    public LormevioSwitchTitle(Context context) {
        this(context, null);
    }

    public LormevioSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(ContextCompat.getColor(context, R.color.gjj_text_blue_3));
    }

    public void setParams(ViewPager viewPager, List<String> titles, OnTabSelectedListener listener) {
        this.pager = viewPager;
        setParams(titles, listener);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, true);
            }
        });
        select(viewPager.getCurrentItem(), false);
    }

    public void setParams(List<String> titles, OnTabSelectedListener listener) {
        this.listener = listener;
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            SimpleBadgeTextView tab = new SimpleBadgeTextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        if (pager == null) {
            select(0, false);
        }
    }

    public void selectTab(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        } else {
            select(index, true);
        }
    }

    private void select(int index, boolean notify) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.gjj_text_blue_3 : R.color.gjj_text_primary));
        }
        invalidate();
        if (notify && listener != null && index < tabs.size()) {
            listener.onTabSelected(index);
        }
    }

    /** The title view at the index, whose badge can be shown; null when there is none. */
    public SimpleBadgeTextView getTabText(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < tabs.size()) {
            View tab = tabs.get(selected);
            canvas.drawRect(tab.getLeft(), getHeight() - CommonUtils.dpToPx(2.0F), tab.getRight(), getHeight(), linePaint);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
