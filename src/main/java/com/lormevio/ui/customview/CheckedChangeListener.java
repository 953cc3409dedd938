package com.lormevio.ui.customview;

import android.view.View;

/**
 * Listener of a CheckedTextViewEx: asked before its checked state changes (false vetoes the
 * change) and told after the change is applied.
 */
public interface CheckedChangeListener {
    boolean onBeforeCheckedChanged(View view, boolean isChecked);

    void onCheckedChanged(View view, boolean isChecked);
}
