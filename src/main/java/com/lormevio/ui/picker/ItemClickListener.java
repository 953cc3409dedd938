package com.lormevio.ui.picker;

import android.view.View;

/**
 * Tap on one item of a list or option set, with the tapped view and its item.
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
