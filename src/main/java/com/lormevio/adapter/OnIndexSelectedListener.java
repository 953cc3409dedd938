/*
 * Callback that reports which index was selected, passed as an int.
 */
package com.lormevio.adapter;

public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
