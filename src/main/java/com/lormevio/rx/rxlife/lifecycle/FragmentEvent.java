/*
 * Ten fragment lifecycle stages, from attach to detach, including view creation and destruction.
 */
package com.lormevio.rx.rxlife.lifecycle;

public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH,
}
