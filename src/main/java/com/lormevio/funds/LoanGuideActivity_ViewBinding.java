/*
 * Finds the activity's eight views in the given root view, stores them in its fields, and attaches
 * debounced click listeners that call onCalcClick and onMoreClick. The two clickable views are
 * also kept in this object so that unbind can detach their listeners after nulling the activity's
 * fields. A second unbind throws because the target has already been cleared.
 */
package com.lormevio.funds;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class LoanGuideActivity_ViewBinding<T extends LoanGuideActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listeners; the activity's own fields are nulled before
   * that.
   */
  private View submitView;
  private View moreView;

  public LoanGuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mGuideDesc = Utils.findRequiredViewAsType(source, R.id.loan_guide_desc, "field 'mGuideDesc'", TextView.class);
    View view;
    // Found as a plain View first because the same view feeds both the field and the click
    // listener; the description names both for the failure message.
    view = Utils.findRequiredView(source, R.id.loan_guide_resubmit, "field 'mSubmitTv' and method 'onCalcClick'");
    target.mSubmitTv = Utils.castView(view, R.id.loan_guide_resubmit, "field 'mSubmitTv'", TextView.class);
    submitView = view;
    // Debouncing drops extra clicks that arrive while one is being handled, so a double tap does
    // not open the calculator twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCalcClick();
      }
    });
    target.mLoanMoneyTv = Utils.findRequiredViewAsType(source, R.id.iv_loan_money, "field 'mLoanMoneyTv'", TextView.class);
    target.mGuideTitlePanel = Utils.findRequiredViewAsType(source, R.id.guide_title_panel, "field 'mGuideTitlePanel'", LinearLayout.class);
    target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_guide_title, "field 'mRecommendLoanRv'", RecyclerView.class);
    target.mLoanGuideTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_loan_guide_title, "field 'mLoanGuideTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.include_loan_more, "field 'mLoanMoreTv' and method 'onMoreClick'");
    // The field is typed as View, so no cast is needed.
    target.mLoanMoreTv = view;
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreClick();
      }
    });
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGuideDesc = null;
    target.mSubmitTv = null;
    target.mLoanMoneyTv = null;
    target.mGuideTitlePanel = null;
    target.mRecommendLoanRv = null;
    target.mLoanGuideTitleTv = null;
    target.mLoanMoreTv = null;
    target.mNestedScrollView = null;

    submitView.setOnClickListener(null);
    submitView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
