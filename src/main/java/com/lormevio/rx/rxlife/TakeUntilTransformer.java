/*
 * Stores a lifecycle observable and applies takeUntil to any upstream given to apply, so one
 * instance serves many streams.
 */
package com.lormevio.rx.rxlife;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * @desc: Completes the upstream once the given observable emits
 */
public class TakeUntilTransformer<T> implements ObservableTransformer<T, T> {

    private final Observable<?> lifecycle;

    public TakeUntilTransformer(Observable<?> observable) {
        lifecycle = observable;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // The first lifecycle emission disposes the upstream and completes downstream.
        return upstream.takeUntil(lifecycle);
    }
}
