/*
 * Connects SSMainFragment's annotated fields to the views in its layout. The constructor looks up
 * each id in the source view and assigns the result to the matching field. ButterKnife's required
 * lookup throws if a view is missing or has the wrong type, so the layout must contain all of
 * these ids. unbind sets every field to null and then forgets the target, so the fragment must not
 * touch these views after unbinding.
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

public class SSMainFragment_ViewBinding<T extends SSMainFragment> implements Unbinder {
    protected T target;

    public SSMainFragment_ViewBinding(T target, View source) {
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
        target.mLoanViewStub = Utils.findRequiredViewAsType(source, R.id.vs_loan_product_list, "field 'mLoanViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind fails here because the target was already cleared.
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

        // Clearing the target last makes any later unbind call hit the check above.
        this.target = null;
    }
}
