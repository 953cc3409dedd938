/*
 * Binds and unbinds the three views that StrategyCardActivity marks with @BindView. The
 * constructor looks up each view by id in the source view and casts it to the field's type. unbind
 * sets the fields back to null and drops the target, so this binding no longer holds a reference
 * to it.
 */
package com.lormevio.funds;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.gjj.sbgj.R;

public class StrategyCardActivity_ViewBinding<T extends StrategyCardActivity> implements Unbinder {
    protected T target;

    public StrategyCardActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecommendListRv = Utils.findRequiredViewAsType(source, R.id.rv_recommend_list, "field 'mRecommendListRv'", RecyclerView.class);
        target.mSayPraiseRv = Utils.findRequiredViewAsType(source, R.id.rv_say_praise, "field 'mSayPraiseRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshLayout = null;
        target.mRecommendListRv = null;
        target.mSayPraiseRv = null;

        this.target = null;
    }

}
