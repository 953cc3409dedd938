/*
 * Declares a single callback that receives a key code and its KeyEvent and returns a boolean.
 */
package com.lormevio.funds;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
