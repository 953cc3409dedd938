/*
 * Adapts a list of E to a RecyclerView, with an optional header row before the items and a footer
 * row after them, or replaces everything with one empty-state row while displayState is 1 to 3.
 * getItemCount and getItemViewType map adapter positions to rows, createHolder builds them, and
 * bindItem shifts each position by the header count before calling convert. setData, startLoading
 * and the onLoad callbacks drive paging: pageModel, filled by setPageResults, decides whether an
 * empty or failed load shows the empty state or is reported to loadMoreListener.
 */
package com.lormevio.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormevio.retrofit.model.PageModel;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.ui.customview.DrawableCenterTextView;
import com.gjj.sbgj.R;

import java.util.List;

public abstract class ContextItemDelegate<E> extends BaseRecyclerAdapter<E>{
    /**
     * The single row shown in display states 1 to 3; showState and ensureEmptyView set it.
     */
    private View emptyView;
    /**
     * Header and footer are LinearLayout containers, and each counts as exactly one adapter row
     * whatever number of children it holds.
     */
    private LinearLayout headerView;
    private LinearLayout footerView;
    /** 普通item类型 */
    private static final int TYPE_NORMAL = 0;
    /** header类型 */
    private static final int TYPE_HEADER = 16;
    /** footer类型 */
    private static final int TYPE_FOOTER = 17;
    /** 0为普通列表, 1~3时只显示emptyView */
    private int displayState = 0;

    /**
     * Set by showLoadMore when the load-more view also implements LoadMoreListener; every callback
     * checks it for null.
     */
    private LoadMoreListener loadMoreListener;
    private View loadMoreView;
    /**
     * loading stays true from startLoading until a complete, no-more-data or later-page error
     * callback; canLoadMore is false during that window.
     */
    private boolean loading = false;
    private boolean canLoadMore = true;

    /**
     * A page at or below 1 counts as the first page, and last chooses between no-more-data and
     * load-complete after setData.
     */
    private final PageModel pageModel = new PageModel(0, 15, true, 0, 0);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected Context context;

    /**
     * Leaves context null, and the footer, empty and load-more views are built from context, so a
     * subclass must set it before they are created.
     */
    public ContextItemDelegate() {
    }

    public ContextItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerViewHolder createHolder(ViewGroup container, int viewType) {
        RecyclerViewHolder viewHolder;
        // All three empty states share the one emptyView, and header and footer reuse their
        // containers; only normal rows inflate getLayoutId().
        switch (viewType){
            case 1:
            case 2:
            case 3:
                viewHolder = new RecyclerViewHolder(emptyView);
                break;
            case TYPE_HEADER:
                viewHolder = new RecyclerViewHolder(headerView);
                break;
            case TYPE_FOOTER:
                viewHolder = new RecyclerViewHolder(footerView);
                break;
            default:
                View itemView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
                viewHolder = new RecyclerViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case TYPE_NORMAL:
                // Example: with a header and 15 items, position 1 maps to item 0 and position 15
                // to item 14; an out-of-range index or a null element leaves the row unbound
                // instead of throwing.
                int realPosition = position - getHeaderCount();
                if (realPosition >= 0 && realPosition < super.getItemCount()){
                    E elem = getItem(realPosition);
                    if (elem != null){
                        convert(holder, elem, realPosition);
                    }
                }
                break;
            // Only state 2 gets a bind callback; states 1 and 3 and the header and footer rows
            // stay as built.
            case 2:
                bindStatusView(holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // Any empty state collapses the list to one row; otherwise header, items and footer are
        // summed, for example 1 + 15 + 1 = 17.
        switch (displayState){
            case 1:
            case 2:
            case 3:
                count = 1;
                break;
            default:
                count = super.getItemCount() + getHeaderCount() + getFooterCount();
                break;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (displayState){
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            default:
                // With a header and 15 items, position 0 is the header, 1 to 15 are items and 16
                // is the footer; the values 16 and 17 keep header and footer types apart from the
                // state types 1 to 3.
                if (position < getHeaderCount()){
                    type = TYPE_HEADER;
                }else if (position >= (super.getItemCount() + getHeaderCount())){
                    type = TYPE_FOOTER;
                }else {
                    type = TYPE_NORMAL;
                }
        }
        return type;
    }

    @Override
    public void setData(List<E> items) {
        setData(items, false);
    }

    @Override
    public void setData(List<E> items, boolean refresh) {
        // An empty result on the first page switches to empty state 2, while on a later page it
        // only reports no more data and keeps the current items.
        boolean display = isEmptyList(items);
        if (display){
            if (pageModel.page <= 1){
                showState(2, emptyView);
            }else {
                onNoMoreData();
            }
        }else {
            // setData(items) reaches here with refresh false, which replaces the items.
            replaceData(items, refresh);
            if (pageModel.last){
                onNoMoreData();
            }else {
                onLoadComplete();
            }
        }
    }

    public void showState(int state, View view){
        // Repeating the current state does nothing, and a null view leaves the state unchanged, so
        // ensureEmptyView must run before the empty state can appear.
        if (this.displayState != state){
            if (view == null){
                return;
            }
            this.displayState = state;
            switch (displayState){
                case 1:
                case 2:
                case 3:
                    emptyView = view;
                    break;
                default:
                    break;
            }
            notifyDataSetChanged();
        }
    }


    public void replaceData(List<E> items){
        replaceData(items, false);
    }

    public void replaceData(List<E> items, boolean append){
        // Resetting displayState first makes the items visible again after an empty state.
        displayState = 0;
        setItems(items, append);
        notifyDataSetChanged();
    }

    public void bindStatusView(RecyclerViewHolder viewHolder, int position){

    }

    private void ensureFooter(){
        // The container is created once, full width and wrapping its content height.
        if (footerView == null){
            footerView = new LinearLayout(context);
            footerView.setOrientation(LinearLayout.VERTICAL);
            footerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
    }

    public void addFooterView(View view) {
        addFooterView(view, 0);
    }

    /**
     * 添加footer
     * @param view
     * @param index 在footer容器中的插入位置
     */
    public void addFooterView(View view, int index) {
        ensureFooter();
        // An index outside 0 to the current child count adds nothing; the one-argument form
        // inserts at 0, the top of the footer.
        if (index < 0 || index > footerView.getChildCount()){
            return;
        }
        footerView.addView(view, index);
        notifyDataSetChanged();
    }

    public int getHeaderCount(){
        return headerView == null ? 0 : 1;
    }

    public int getFooterCount(){
        return footerView == null ? 0 : 1;
    }

    public void showLoadMore(){
        // Runs once; later calls keep the existing load-more view and listener.
        if (loadMoreView == null){
            loadMoreView = createLoadMoreView();
            if (loadMoreView instanceof LoadMoreListener){
                loadMoreListener = (LoadMoreListener) loadMoreView;
            }
            setLoadMoreView(loadMoreView);
        }
    }

    private View createLoadMoreView(){
        return new LoadMoreView(context);
    }

    public void setLoadMoreView(View loadMoreView){
        addFooterView(loadMoreView);
        this.loadMoreView = loadMoreView;
    }

    public void startLoading(){
        // onStartLoad fires only on entering the loading state, so repeated calls notify once.
        if (!isLoading() && loadMoreListener != null){
            loadMoreListener.onStartLoad();
        }
        loading = true;
        canLoadMore = false;
    }

    public void onLoadError(int code, String message){
        // A failure on the first page shows empty state 2; on a later page the page number drops
        // by one and the listener gets the code and message.
        if (pageModel.page <= 1){
            showState(2, emptyView);
        }else {
            pageModel.page--;
            if (loadMoreListener != null){
                loadMoreListener.onLoadError(code, message);
            }
            loading = false;
            canLoadMore = false;
        }
    }

    public void onNoMoreData(){
        if (loadMoreListener != null){
            loadMoreListener.onNoMoreData("没有更多内容了");
        }
        loading = false;
        canLoadMore = true;
    }

    public void onLoadComplete(){
        if (loadMoreListener != null){
            loadMoreListener.onLoadComplete();
        }
        loading = false;
        canLoadMore = true;
    }

    public boolean isLoading(){
        return loading;
    }

    public void ensureEmptyView(){
        if (emptyView == null){
            emptyView = createEmptyView();
        }
    }

    private View createEmptyView(){
        DrawableCenterTextView textView = new DrawableCenterTextView(context);
        textView.setImageDrawableRes(0, R.drawable.gjj_emptydata, 0, 0);
        // Fills the parent in both directions.
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return textView;
    }

    public void setPageResults(PageResultsModel pageResultBase){
        // A null result leaves the current paging state unchanged.
        if (pageResultBase != null){
            pageModel.page = pageResultBase.page;
            pageModel.rows = pageResultBase.rows;
            pageModel.last = pageResultBase.last;
            pageModel.totalPages = pageResultBase.totalPages;
            pageModel.totalRows = pageResultBase.totalRows;
         }
    }

    public PageModel getPageModel(){
        return pageModel;
    }
}
