package com.lormevio.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lormevio.retrofit.model.PageModel;

/**
 * RecyclerView that asks for the next page when it is scrolled to its last row, if its adapter is
 * a ContextItemDelegate that is not loading and has not reached the last page.
 */
public class SimpleRecyclerView extends RecyclerView {
    private boolean autoLoadMore;
    private OnLoadMoreListener onLoadMoreListener;

    public SimpleRecyclerView(Context context) {
        super(context);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!autoLoadMore || onLoadMoreListener == null || dy <= 0
                || !(getAdapter() instanceof ContextItemDelegate)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        ContextItemDelegate<?> adapter = (ContextItemDelegate<?>) getAdapter();
        PageModel page = adapter.getPageModel();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1 && !adapter.isLoading() && !page.last) {
            adapter.startLoading();
            onLoadMoreListener.onLoadMore(page.page + 1);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
}
