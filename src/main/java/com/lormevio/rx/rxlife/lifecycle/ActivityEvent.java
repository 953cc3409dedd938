/*
 * Six activity lifecycle stages, usable as the event for RxLife.bindUntilEvent.
 */
package com.lormevio.rx.rxlife.lifecycle;

public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
}
