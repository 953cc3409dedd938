/*
 * Publishes every callback of a dialog fragment, from attach to detach, as a FragmentEvent on a
 * single BehaviorSubject, always before calling the superclass method. Subclasses call
 * bindUntilEvent to get a TakeUntilTransformer that RxLife builds from that subject and a target
 * event. A binding therefore sees events in the order the platform invokes these callbacks.
 */
package com.lormevio.rx.rxlife.components;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.rx.rxlife.RxLife;
import com.lormevio.rx.rxlife.TakeUntilTransformer;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;

/**
 * Dialog Fragment生命周期管理绑定。
 * 通过bindUntilEvent指定的FragmentEvent（如DESTROY、PAUSE或STOP）决定取消的时机。
 */

public abstract class RxLifeDialogFragment extends DialogFragment {
    /**
     * Starts empty; after onAttach it always holds the most recent event, which it replays to any
     * new subscriber. This class only calls onNext on it.
     */
    private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    @Override
    public void onAttach(Context context) {
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CREATE_VIEW is emitted before the superclass creates the view, so a subscriber reacting
        // to it cannot assume the view exists yet.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        lifecycleSubject.onNext(FragmentEvent.START);
        super.onStart();
    }

    @Override
    public void onResume() {
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // DESTROY_VIEW comes before DESTROY and DETACH, so work bound to the view can stop while
        // the fragment instance itself lives on.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * Each call returns a fresh transformer over the same subject, so every binding on this dialog
     * observes one shared event sequence.
     */
    public <T> TakeUntilTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLife.bindUntilEvent(lifecycleSubject, event);
    }
}
