/*
 * Row holder for list adapters. It inflates a row once, stores itself in the row's tag so a
 * recycled row finds it again, and caches child views by id so each id is looked up only once. Its
 * setters return the holder, so calls can be chained.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private Context context;
    private View itemView;
    private SparseArray<View> views;
    private int position;
    private int layoutId;

    private ViewHolder(Context context, View itemView, int position) {
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        views = new SparseArray<>();
        // The tag is how obtain gets this holder back when the list passes the same view as
        // convertView.
        this.itemView.setTag(this);
    }

    // inflates a new item view or reuses the holder stored in the recycled view's tag
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(context, itemView, position);
            // The layout id is set only on new holders. A reused holder keeps the id it was
            // inflated with.
            viewHolder.layoutId = layoutId;
        } else {
            // Assumes every recycled view came from obtain. Any other tag makes this cast fail or
            // return null.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is refreshed for new and reused holders alike, since a recycled row can
        // show a different position.
        viewHolder.position = position;
        return viewHolder;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A miss stores whatever findViewById returns, so later calls for the same id skip the
            // tree search. If a null was stored, the next call searches again.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails only where the caller
        // uses the result.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false uses GONE, which removes the view from the layout instead of leaving empty space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener l) {
        View view = findView(viewId);
        view.setOnClickListener(l);
        return this;
    }

    public ViewHolder setItemClickListener(View.OnClickListener listener) {
        final View itemView = getItemView();
        // Unlike the other setters, this one tolerates a missing item view.
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
        return this;
    }

}
