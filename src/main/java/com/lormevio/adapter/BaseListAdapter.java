/*
 * Holds one generic item list behind a ListView adapter. Subclasses write getView and read rows
 * through getItems, while setItems either replaces or extends the list and then triggers a redraw.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加对泛型的支持
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private ArrayList<T> items = new ArrayList<T>();
    private LayoutInflater inflater;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * A null list is ignored and no refresh happens. With isMore false the old rows are cleared
     * first; with isMore true, [a, b] followed by setItems([c], true) gives [a, b, c].
     */
    public void setItems(List<T> list, boolean isMore) {
        if (list != null) {
            if (!isMore) {
                items.clear();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return inflater == null ? null : inflater.getContext();
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
