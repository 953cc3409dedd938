/*
 * Callback that receives the tag ListenerDispatcher.notifyListeners passes to each registered
 * listener.
 */
package com.lormevio.appcore;

public interface ChangeListener {

    void onChanged(String tag);
}
