/*
 * Wires PaymentGuideActivity's annotated fields and click methods to views found under a given
 * root view, and undoes that wiring in unbind. The constructor looks up each required view and
 * either stores it in the target's field or attaches a debouncing click listener that calls the
 * target's handler. unbind clears those fields and listeners and can succeed only once.
 */
package com.lormevio.funds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormevio.ui.banner.SimpleBanner;
import com.gjj.sbgj.R;

public class PaymentGuideActivity_ViewBinding<T extends PaymentGuideActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View view2131755416;
    private View view2131755675;

    public PaymentGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view has another
        // type, and it names the field in the message.
        target.mGuideTitlePanel = Utils.findRequiredViewAsType(source, R.id.guide_title_panel, "field 'mGuideTitlePanel'", LinearLayout.class);
        target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_guide_title, "field 'mRecommendLoanRv'", RecyclerView.class);
        target.mSimpleBanner = Utils.findRequiredViewAsType(source, R.id.banner_simple, "field 'mSimpleBanner'", SimpleBanner.class);
        target.mLoanGuideTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_loan_guide_title, "field 'mLoanGuideTitleTv'", TextView.class);
        view2131755416 = Utils.findRequiredView(source, R.id.include_loan_more, "field 'mLoanMoreTv' and method 'onMoreClick'");
        target.mLoanMoreTv = view2131755416;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
        // onMoreClick once.
        view2131755416.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });
        view2131755675 = Utils.findRequiredView(source, R.id.payment_guide_submit, "method 'onSubmitClick'");
        view2131755675.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGuideTitlePanel = null;
        target.mRecommendLoanRv = null;
        target.mSimpleBanner = null;
        target.mLoanGuideTitleTv = null;
        target.mLoanMoreTv = null;

        view2131755416.setOnClickListener(null);
        view2131755416 = null;
        view2131755675.setOnClickListener(null);
        view2131755675 = null;

        this.target = null;
    }
}
