package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lormevio.data.RecordCount;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.ui.recyclerview.LoadMoreView;
import com.gjj.sbgj.R;

/**
 * Pull-to-refresh layout. With a LoadMoreHandler it also loads the next page when its ListView
 * is scrolled to the end, while the last RecordCount says more pages remain, and shows the state
 * in a footer row. It can draw a "no data" picture over its content.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener refreshListener;
    private OnChildScrollUpListener childScrollUpListener;
    private LoadMoreHandler loadMoreHandler;
    private LoadMoreView footer;
    private RecordCount recordCount;
    private boolean loadingMore;
    private Drawable noDataDrawable;
    private boolean noDataVisible;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataDrawable = ContextCompat.getDrawable(context, R.drawable.gjj_emptydata);
        setWillNotDraw(false);
    }

    public void setupStyle() {
        setColorSchemeColors(getResources().getIntArray(R.array.gjj_loading_colors));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    /** Shows the spinner and runs the refresh listener, as a pull would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh or a page load and hides the no-data image. A non-null count replaces the
     * paging info and decides whether more pages can be loaded.
     */
    public void finishRefresh(RecordCount count) {
        setRefreshing(false);
        loadingMore = false;
        noDataVisible = false;
        if (count != null) {
            recordCount = count;
        }
        if (footer != null) {
            if (recordCount != null && !hasMore() && recordCount.getTr() > 0) {
                footer.onNoMoreData("没有更多内容了");
            } else {
                footer.onLoadComplete();
            }
        }
    }

    /** A page load failed with the given code; the footer shows the message. */
    public void setLoadMoreState(int code, String message) {
        loadingMore = false;
        if (footer != null) {
            footer.onLoadError(code, message != null ? message : "加载失败");
        }
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.loadMoreHandler = handler;
        ListView list = findListView();
        if (list == null || footer != null) {
            return;
        }
        footer = new LoadMoreView(getContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        list.addFooterView(footer, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadMoreHandler != null && !loadingMore && !isRefreshing() && hasMore()
                        && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    footer.onStartLoad();
                    loadMoreHandler.onLoadMore(recordCount);
                }
            }
        });
    }

    private boolean hasMore() {
        return recordCount != null && recordCount.getPn() < recordCount.getTp();
    }

    private ListView findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    public void setNoDataDrawable(Drawable drawable) {
        this.noDataDrawable = drawable;
        invalidate();
    }

    public void setNoDataDrawableVisible(boolean visible) {
        this.noDataVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (noDataVisible && noDataDrawable != null) {
            int w = noDataDrawable.getIntrinsicWidth();
            int h = noDataDrawable.getIntrinsicHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            noDataDrawable.setBounds(left, top, left + w, top + h);
            noDataDrawable.draw(canvas);
        }
    }

    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        this.childScrollUpListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        if (childScrollUpListener != null) {
            return childScrollUpListener.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    /** Tells whether the content can still scroll up, so a pull down scrolls it instead of refreshing. */
    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }
}
