/*
 * Wires LoanMainFragment's view fields to the views of a laid-out hierarchy and later releases
 * them. The constructor looks up eleven views in source by resource id, each through
 * Utils.findRequiredViewAsType, and stores each one in the matching field of the target. unbind
 * sets those same eleven fields to null and drops the target reference. Both methods must list the
 * same fields, so a view added to one needs a matching line in the other.
 */
package com.lormevio.funds.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.banner.SimpleBanner;
import com.gjj.sbgj.R;

public class LoanMainFragment_ViewBinding<T extends LoanMainFragment> implements Unbinder {
    /**
     * Holds the bound fragment from construction until unbind, which sets it to null; that null
     * marks the binding as cleared.
     */
    protected T target;

    /**
     * Each lookup passes a description naming its field, which findRequiredViewAsType uses in its
     * error if the id is missing or the view has another type, so the layout must contain all
     * eleven ids with these view classes.
     */
    public LoanMainFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRefreshHomeLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_layout, "field 'mRefreshHomeLayout'", RefreshLayout.class);
        target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.banner_home_ss, "field 'mHomeBanner'", SimpleBanner.class);
        target.mHomeCityTv = Utils.findRequiredViewAsType(source, R.id.tv_home_city, "field 'mHomeCityTv'", TextView.class);
        target.mHomeMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_home_message, "field 'mHomeMessageIv'", ImageView.class);
        target.mEntryViewRv = Utils.findRequiredViewAsType(source, R.id.rv_chanel, "field 'mEntryViewRv'", RecyclerView.class);
        target.mHotLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_hot_loan, "field 'mHotLoanRv'", RecyclerView.class);
        target.mHotLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_hot_loan_title, "field 'mHotLoanTv'", TextView.class);
        target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_recommend_loan, "field 'mRecommendLoanRv'", RecyclerView.class);
        target.mRecommendLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend_loan_title, "field 'mRecommendLoanTv'", TextView.class);
        target.mMoreLoanProductTv = Utils.findRequiredViewAsType(source, R.id.tv_more_loan_product, "field 'mMoreLoanProductTv'", TextView.class);
        target.mLoanViewStub = Utils.findRequiredViewAsType(source, R.id.vs_loan_product_hot, "field 'mLoanViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind finds the target already null and throws rather than silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRefreshHomeLayout = null;
        target.mHomeBanner = null;
        target.mHomeCityTv = null;
        target.mHomeMessageIv = null;
        target.mEntryViewRv = null;
        target.mHotLoanRv = null;
        target.mHotLoanTv = null;
        target.mRecommendLoanRv = null;
        target.mRecommendLoanTv = null;
        target.mMoreLoanProductTv = null;
        target.mLoanViewStub = null;
        this.target = null;
    }
}
