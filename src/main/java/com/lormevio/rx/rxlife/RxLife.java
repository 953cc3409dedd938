package com.lormevio.rx.rxlife;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

/**
 * @desc: RxLife class
 */
public class RxLife {

    /**
     * Completes the upstream once the lifecycle emits the given event.
     */
    public static <T, R> TakeUntilTransformer<T> bindUntilEvent(Observable<R> lifecycle, R event) {
        // Only the matching event ends the stream; other lifecycle emissions are ignored.
        return bindUntil(filterEvent(lifecycle, event));
    }

    /**
     * Completes the upstream once the lifecycle emits any item.
     */
    public static <T, R> TakeUntilTransformer<T> bindUntil(Observable<R> lifecycle) {
        // The first emission of any value ends the stream.
        return new TakeUntilTransformer<>(lifecycle);
    }

    // Emits only the given event, for use in bindUntilEvent()
    private static <R> Observable<R> filterEvent(Observable<R> lifecycle, final R event) {
        return lifecycle.filter(new Predicate<R>() {
            @Override
            public boolean test(R next) throws Exception {
                // Called on the emitted value, so a null emission would throw.
                return next.equals(event);
            }
        });
    }

}
