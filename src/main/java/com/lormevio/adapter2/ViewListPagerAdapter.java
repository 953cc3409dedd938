/*
 * Pages through a fixed list of ready-made views in an endless loop: getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each position onto the list by remainder.
 * destroyItem removes nothing, so instantiateItem first detaches a view from any parent before
 * adding it to the container. The same view object serves as the page key that isViewFromObject
 * checks.
 */
package com.lormevio.adapter2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    /**
     * Empty by default; the second constructor uses the caller's list object directly.
     */
    private List<View> views = new ArrayList<View>();

    public ViewListPagerAdapter() {
    }

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // With no views nothing is added and null is returned.
        if (views != null && views.size() > 0) {
            // With three views, position 7 gives index 1; the adjustment on the next line only
            // matters for a negative position.
            int index = position % views.size();
            index = index < 0 ? index + views.size() : index;
            v = views.get(index);
            ViewParent vp = v.getParent();
            // The view may still sit in this container or another parent, because destroyItem
            // leaves it attached, and addView rejects a view that already has a parent.
            if (vp != null) {
                ((ViewGroup) vp).removeView(v);
            }
            container.addView(v);
        }

        return v;
    }
}
