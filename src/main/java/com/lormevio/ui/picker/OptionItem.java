package com.lormevio.ui.picker;

/**
 * An item offered for choice; getItemContent is the text shown for it.
 */
public interface OptionItem {
    String getItemContent();
}
