/*
 * Base list adapter that holds items in one internal list and inflates every row from a single
 * layout resource. Rows are obtained through the reusable ViewHolder, and subclasses fill them in
 * bindView. Every method that changes the list calls notifyDataSetChanged so the attached list
 * view redraws.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final List<T> items = new ArrayList<>();
    private int layoutId;
    protected Context context;

    public BaseListAdapter(Context context, int layoutId) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public void setItems(List<T> items) {
        updateItems(items, false);
    }

    /**
     * A null list is ignored without notifying the view. With append true the new items are added
     * after the current ones, and otherwise they replace the current ones. The items are copied
     * into the internal list, so later changes to the caller's list have no effect here.
     */
    public void updateItems(List<T> items, boolean append) {
        if (items == null) {
            return;
        }
        if (append) {
            this.items.addAll(items);
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();

        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        if (t != null) {
            // This removes only the first item that is equal to t.
            items.remove(t);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside the list return null instead of throwing, and getView relies on this.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        // Rows whose item is null are returned without binding and keep whatever a recycled view
        // showed before.
        if (getItem(position) != null) {
            bindView(position, viewHolder, getItem(position));
        }
        return viewHolder.getItemView();
    }

    public abstract void bindView(int position, ViewHolder viewHolder, T value);
}
