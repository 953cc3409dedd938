/*
 * Hooks a stretch footer drives: the content offset and height, a hint text, and header and footer
 * layout params it resizes.
 */
package com.lormevio.ui.PullRefreshLayout;

import android.widget.FrameLayout;

public interface PullStretchContent {
    void setContentOffset(int offset);
    int getContentOffset();
    void setContentHeight(int height);
    int getInitialHeight();
    void setHintText(String text);
    FrameLayout.LayoutParams getHeaderParams();
    FrameLayout.LayoutParams getFooterParams();
}
