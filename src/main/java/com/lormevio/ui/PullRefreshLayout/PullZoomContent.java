/*
 * Hooks a pull-to-zoom container drives: the resting and current height, plus width and padding
 * set while zooming.
 */
package com.lormevio.ui.PullRefreshLayout;

public interface PullZoomContent {
    void setContentHeight(int height);
    void setContentPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
    void setContentWidth(int width);
    int getInitialHeight();
    int getContentHeight();
    int getContentWidth();
}
