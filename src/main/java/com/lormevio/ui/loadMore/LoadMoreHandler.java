package com.lormevio.ui.loadMore;

import com.lormevio.data.RecordCount;

/**
 * Asked by RefreshLayout for the next page once its list is scrolled to the end; gets the paging
 * info of the last page loaded.
 */
public interface LoadMoreHandler {
    void onLoadMore(RecordCount recordCount);
}
