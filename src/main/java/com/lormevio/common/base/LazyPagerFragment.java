package com.lormevio.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gjj.sbgj.R;
import com.lormevio.funds.BaseFragment;
import com.lormevio.util.NetworkUtil;
import com.lormevio.util.StringUtil;

/**
 * Base of the pager pages: inflates getLayoutId(), then initView and setListeners; the page's
 * data load (initArguments) waits until the view exists and the page is visible to the user.
 */
public abstract class LazyPagerFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getLayoutId();

    /**
     * Loads the page's data; runs when the page is first shown, and again while shouldLazyLoad().
     */
    protected abstract void initArguments();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handleArguments(getArguments());
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        setListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            onPageVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a new view needs its data again
        viewCreated = false;
        loaded = false;
    }

    protected void onPageVisible() {
        if (shouldLazyLoad()) {
            loaded = true;
            initArguments();
        }
    }

    protected boolean shouldLazyLoad() {
        return !loaded;
    }

    protected void handleArguments(Bundle bundle) {
    }

    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void setListeners() {
    }

    protected boolean canLoad() {
        return isAdded() && NetworkUtil.isNetworkConnected();
    }

    protected boolean checkNetwork() {
        if (NetworkUtil.isNetworkConnected()) {
            return true;
        }
        showToastRes(R.string.gjj_network_not_connected);
        return false;
    }

    protected void setClickListeners(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    protected void setOnClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(context, cls));
    }

    protected void launchActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(context, cls), requestCode);
    }

    protected void showToastRes(int id) {
        if (isAdded()) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showErrorToast() {
        showToastRes(R.string.gjj_friendly_error_toast);
    }

    protected void showErrorToast(String msg) {
        if (StringUtil.isBlank(msg)) {
            showErrorToast();
        } else {
            showToast(msg);
        }
    }
}
