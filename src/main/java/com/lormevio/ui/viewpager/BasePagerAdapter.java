/*
 * Pager adapter over a list of T that inflates one view per page through ViewHolder.obtain with
 * getLayoutId, fills it with bindItem, and hands the page view itself back to the pager as its
 * key.
 */
package com.lormevio.ui.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.adapter2.ViewHolder;
import com.lormevio.funds.LormevioFund;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    private final List<T> items = new ArrayList<>();

    public void setItems(List<T> items){
        setItems(items, false);
    }

    public void setItems(List<T> items, boolean append){
        // Null or empty input is ignored, so an empty list never clears the pages; clearItems does
        // that.
        if (items != null && !items.isEmpty()){
            if (append){
                this.items.addAll(items);
            }else {
                if (!this.items.isEmpty()){
                    this.items.clear();
                }
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
        // replaced items appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the added view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder = ViewHolder.obtain(LormevioFund.getAppContext(), null, container, getLayoutId(), position);
        View itemView = viewHolder.getItemView();
        if (getItem(position) != null){
            bindItem(position, viewHolder, getItem(position));
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public T getItem(int position){
        // Out-of-range positions, such as -1 or the list size, yield null, and instantiateItem
        // then skips bindItem.
        return position < 0 || position > items.size() - 1 ? null : items.get(position);
    }

    public abstract void bindItem(int position, ViewHolder viewHolder, T item);

    protected abstract int getLayoutId();
    
}
