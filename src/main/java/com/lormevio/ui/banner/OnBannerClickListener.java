package com.lormevio.ui.banner;

/**
 * Tap on the banner page at the given position of the banner's data list.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
