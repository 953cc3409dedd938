/*
 * Supplies a transformer for compose() that subscribes the upstream on RxJava's io scheduler and
 * delivers emissions on the Android main thread. This keeps blocking work off the UI thread.
 */
package com.lormevio.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc: Rx thread schedulers
 */
public class RxSchedulers {

    // Runs on io&main thread
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
