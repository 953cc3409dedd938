package com.lormevio.ui.recyclerview;

/**
 * States of a list's load-more footer, as ContextItemDelegate reports them.
 */
public interface LoadMoreListener {
    void onStartLoad();

    void onLoadError(int code, String message);

    void onNoMoreData(String message);

    void onLoadComplete();
}
