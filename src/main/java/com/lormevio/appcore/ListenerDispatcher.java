/*
 * Base class that keeps an ordered list of ChangeListener instances. notifyListeners calls each
 * one with a tag, in registration order, on the caller's thread.
 */
package com.lormevio.appcore;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher {

    private List<ChangeListener> listeners = new ArrayList<>();

    /**
     * Duplicates are kept, and each registration is notified separately.
     */
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        if (listener != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    public void notifyListeners(String tag) {
        for (ChangeListener listener : listeners)
            listener.onChanged(tag);
    }
}
