package com.lormevio.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.util.CommonUtils;

/**
 * Load-more footer row: a small spinner while a page loads, otherwise the state text.
 */
public class LoadMoreView extends LinearLayout implements LoadMoreListener {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = CommonUtils.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        onLoadComplete();
    }

    @Override
    public void onStartLoad() {
        show(true, "正在加载...");
    }

    @Override
    public void onLoadError(int code, String message) {
        show(false, message);
    }

    @Override
    public void onNoMoreData(String message) {
        show(false, message);
    }

    @Override
    public void onLoadComplete() {
        show(false, null);
    }

    private void show(boolean loading, String text) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
        setVisibility(loading || text != null ? View.VISIBLE : View.GONE);
    }
}
