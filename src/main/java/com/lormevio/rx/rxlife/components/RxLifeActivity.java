/*
 * Records each activity lifecycle callback as an ActivityEvent on one BehaviorSubject, always
 * before the superclass method runs, and passes that subject to RxLife.bindUntilEvent so
 * subclasses can tie their streams to a chosen event.
 */
package com.lormevio.rx.rxlife.components;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lormevio.rx.rxlife.RxLife;
import com.lormevio.rx.rxlife.TakeUntilTransformer;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;

/**
 * Activity生命周期管理绑定。
 * 通过bindUntilEvent指定的ActivityEvent（如DESTROY、PAUSE或STOP）决定取消的时机。
 */
public abstract class RxLifeActivity extends AppCompatActivity {
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made after
     * onResume still sees RESUME first. It holds no value until onCreate.
     */
    private final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        lifecycleSubject.onNext(ActivityEvent.START);
        super.onStart();
    }

    @Override
    protected void onResume() {
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * Each call builds a new transformer from the shared subject, and the target event is passed
     * through unchanged.
     */
    public <T> TakeUntilTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLife.bindUntilEvent(lifecycleSubject, event);
    }
}
