package com.lormevio.ui.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lormevio.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged banner with a row of indicator dots. Pages are made by a BannerViewFactory; with more
 * than one item it turns to the next page every few seconds while auto play runs.
 */
public class SimpleBanner<T> extends FrameLayout {
    private static final long TURN_DELAY = 3000L;
    private final ViewPager pager;
    private final LinearLayout indicators;
    private final List<T> items = new ArrayList<>();
    private BannerViewFactory<T> viewFactory;
    private OnBannerClickListener clickListener;
    private int selectedColor;
    private int normalColor;
    private boolean autoPlay;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, TURN_DELAY);
        }
    };

    public SimpleBanner(Context context) {
        this(context, null);
    }

    public SimpleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = CommonUtils.dpToPx(8.0F);
        addView(indicators, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public SimpleBanner<T> setViewFactory(BannerViewFactory<T> factory) {
        this.viewFactory = factory;
        return this;
    }

    public SimpleBanner<T> setSelectedIndicatorColor(int color) {
        this.selectedColor = color;
        updateIndicators(pager.getCurrentItem());
        return this;
    }

    public SimpleBanner<T> setNormalIndicatorColor(int color) {
        this.normalColor = color;
        updateIndicators(pager.getCurrentItem());
        return this;
    }

    public SimpleBanner<T> setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Shows the items from the first page on and starts auto play. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        indicators.removeAllViews();
        int size = CommonUtils.dpToPx(6.0F);
        for (int i = 0; items.size() > 1 && i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            indicators.addView(dot, lp);
        }
        pager.setAdapter(new BannerAdapter());
        updateIndicators(0);
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        autoPlay = true;
        postDelayed(turnTask, TURN_DELAY);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(turnTask);
    }

    /** Stops turning for good; called when the screen goes away. */
    public void release() {
        stopAutoPlay();
        pager.setAdapter(null);
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? selectedColor : normalColor);
            indicators.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAutoPlay();
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = viewFactory.createView(getContext());
            viewFactory.bindView(getContext(), items.get(position), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(position);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
