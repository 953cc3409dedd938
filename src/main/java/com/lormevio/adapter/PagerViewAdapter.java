/*
 * Serves a ViewPager from a fixed list of ready-made views, one page per list entry; each page's
 * key object is the view itself, so isViewFromObject compares the two by identity.
 */
package com.lormevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewpager 通用方法类
 */
public class PagerViewAdapter extends PagerAdapter {

    List<View> views;

    public PagerViewAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The check skips removal when the list is now shorter than the page index being
        // destroyed.
        if (position < views.size())
            container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

}
