/*
 * Base fragment that registers with the app EventBus in onCreate and unregisters in onDestroy. It
 * caches the context and host activity on attach and offers toast helpers that return quietly once
 * the fragment is no longer added.
 */
package com.lormevio.funds;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.lormevio.common.EventBus;
import com.lormevio.rx.rxlife.components.RxLifeFragment;
import com.lormevio.util.StringUtil;

public class BaseFragment extends RxLifeFragment implements View.OnClickListener {

    protected Context context;
    protected FragmentActivity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        this.hostActivity = getActivity();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Passes the fragment to the application's RefWatcher; getAppComponent casts the
        // application context to LormevioFund.
        LormevioFund.getAppComponent(getActivity()).watch(this);
    }

    @Override
    public void onClick(View v) {

    }

    protected void showToast(String msg) {
        showToastWithFallback(msg, null);
    }

    /**
     * Shows message1 if it is non-blank, otherwise fallback if that is non-blank, otherwise
     * nothing. It returns early when the fragment is not added, so late callbacks can call it
     * without checking.
     */
    protected void showToastWithFallback(final String message1,
                                         final String fallback) {
        if(!isAdded()){
            return;
        }

        if (!StringUtil.isBlank(message1)) {
            Toast.makeText(context, message1, Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isBlank(fallback)) {
            Toast.makeText(context, fallback, Toast.LENGTH_SHORT).show();
        }
    }

}
