package com.lormevio.ui.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the page view of a SimpleBanner and fills it with one item.
 */
public interface BannerViewFactory<T> {
    View createView(Context context);

    void bindView(Context context, T data, View view);
}
