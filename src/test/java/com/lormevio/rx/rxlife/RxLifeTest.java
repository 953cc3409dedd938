package com.lormevio.rx.rxlife;

import static org.junit.Assert.assertEquals;

import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;

import org.junit.Test;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class RxLifeTest {

    @Test
    public void streamEndsOnlyAtItsEvent() {
        BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();
        PublishSubject<String> source = PublishSubject.create();
        TestObserver<String> observer = source
                .compose(RxLife.<String, ActivityEvent>bindUntilEvent(lifecycle, ActivityEvent.DESTROY))
                .test();

        lifecycle.onNext(ActivityEvent.PAUSE);
        source.onNext("a");
        lifecycle.onNext(ActivityEvent.DESTROY);
        source.onNext("b");

        observer.assertValues("a").assertComplete().assertNoErrors();
        assertEquals(false, source.hasObservers());
    }
}
