/*
 * Callbacks through which a scrolling container forwards bottom-edge drags, releases and
 * enablement to a footer.
 */
package com.lormevio.ui.PullRefreshLayout;

public interface PullFooterListener {
    void setFooterEventEnabled(boolean enable);
    void onFooterDragStart(float x, float y);
    void onFooterDrag(float x, float y);
    void onFooterRelease();
    boolean isFooterSettled();
}
