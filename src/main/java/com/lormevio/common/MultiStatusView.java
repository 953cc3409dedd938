/*
 * Switches a frame between its XML-declared content children and status layouts inflated on
 * demand. showLayout inflates a layout once, keeps it under its id, hides the content and shows
 * only that status view. showContent reverses this. showLoading hides the content and starts a
 * surrounding RefreshLayout.
 */
package com.lormevio.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lormevio.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多种 layout(使用 resId 区分) 展示状态 view
 */
public class MultiStatusView extends FrameLayout {

    /**
     * Shared by every status view so each one fills the frame.
     */
    private static final LayoutParams MATCH_PARENT_PARAMS = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

    /**
     * Inflated status views keyed by layout id; entries are never removed.
     */
    private final SparseArray<View> statusViews = new SparseArray<>();
    private final List<View> childViews = new ArrayList<>();

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only children declared in XML become content. Status views added later by showLayout never
     * enter this list, so showContent and hideContent leave them alone.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            childViews.add(getChildAt(i));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 显示状态 view
     *
     * @param layoutId 要展示的 view layout id，一旦 view 被展示，会一直持有 view 的引用。
     * @return 要展示的 view
     */
    public View showLayout(int layoutId) {
        //1.如果 statusViews 中没有记录，创建 view，并添加到 ui 层级。
        View statusView = statusViews.get(layoutId);
        // Inflating with a null root drops the layout's own root parameters, so the match-parent
        // params are applied here.
        if (statusView == null) {
            statusView = inflateView(layoutId);
            addView(statusView, MATCH_PARENT_PARAMS);
            statusViews.put(layoutId, statusView);
        }
        //2.根据 layoutId，隐藏或者显示对应的 view。
        hideContent();
        int size = statusViews.size();
        // Exactly one status view ends visible: showing id B after A hides A and shows B.
        for (int i = 0; i < size; i++) {
            int key = statusViews.keyAt(i);
            View value = statusViews.get(key);
            if (layoutId == key) {
                setViewVisibility(value, View.VISIBLE);
            } else {
                setViewVisibility(value, View.GONE);
            }
        }
        return statusView;
    }

    /**
     * 隐藏所有状态 view，并显示 content view
     */
    public void showContent() {
        hideAllStatus();
        for (View contentView : childViews) {
            setViewVisibility(contentView, View.VISIBLE);
        }
    }


    /**
     * 隐藏 content view，并让外层的刷新控件开始加载（转圈并通知它的刷新监听者）
     */
    public void showLoading() {
        hideContent();
        // Only a direct RefreshLayout parent is refreshed, and any status view now shown stays
        // visible.
        if (getParent() instanceof RefreshLayout) {
            ((RefreshLayout) getParent()).autoRefresh();
        }
    }

    /**
     * Leaves status views as they are; only XML children are hidden.
     */
    public void hideContent() {
        for (View contentView : childViews) {
            setViewVisibility(contentView, View.GONE);
        }
    }

    //---------------------
    // Private Methods
    //---------------------

    private void hideAllStatus() {
        int size = statusViews.size();
        for (int i = 0; i < size; i++) {
            int key = statusViews.keyAt(i);
            View statusView = statusViews.get(key);
            setViewVisibility(statusView, GONE);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        // Skips the call when the visibility already matches, avoiding a redundant change.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private View inflateView(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

}
