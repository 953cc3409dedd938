/*
 * Binds the views of the home fragment's layout into that fragment's fields and later clears them.
 * The constructor looks up each required view under the given root view, casts most of them to
 * their widget types, and keeps the target so that unbind can null the same fields. unbind must
 * run once, after the constructor, and a second call throws.
 */
package com.lormevio.funds;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.customview.NoticeView;
import com.gjj.sbgj.R;

public class NewMainFragment_ViewBinding<T extends NewMainFragment> implements Unbinder {
  /**
   * Kept only so unbind can reach the fields again; unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Every lookup is required, so if the layout lacks any of these ids, construction fails instead
   * of leaving a field null; source should be the fragment's inflated root.
   */
  public NewMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHomeCityTv = Utils.findRequiredViewAsType(source, R.id.tv_home_city, "field 'mHomeCityTv'", TextView.class);
    target.mHomeMessageIv = Utils.findRequiredViewAsType(source, R.id.iv_home_message, "field 'mHomeMessageIv'", ImageView.class);
    target.mNoticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'mNoticeView'", NoticeView.class);
    target.mCardNoticeView = Utils.findRequiredViewAsType(source, R.id.card_notice_view, "field 'mCardNoticeView'", NoticeView.class);
    target.mEntryViewRv = Utils.findRequiredViewAsType(source, R.id.rv_chanel, "field 'mEntryViewRv'", RecyclerView.class);
    target.mRecommendLoanRv = Utils.findRequiredViewAsType(source, R.id.rv_recommend_loan, "field 'mRecommendLoanRv'", RecyclerView.class);
    target.mCreditCardRv = Utils.findRequiredViewAsType(source, R.id.rv_credit_card, "field 'mCreditCardRv'", RecyclerView.class);
    target.mQueryFoundTv = Utils.findRequiredViewAsType(source, R.id.tv_query_found, "field 'mQueryFoundTv'", TextView.class);
    // The balance panel and the two "more" views use the untyped lookup, so their fields hold
    // plain View objects with no cast.
    target.mBalancePanel = Utils.findRequiredView(source, R.id.include_balance_panel, "field 'mBalancePanel'");
    target.mSimpleBanner = Utils.findRequiredViewAsType(source, R.id.simple_banner, "field 'mSimpleBanner'", SimpleBanner.class);
    target.mRefreshHomeLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_layout, "field 'mRefreshHomeLayout'", RefreshLayout.class);
    target.mBalancePager = Utils.findRequiredViewAsType(source, R.id.pager_balance, "field 'mBalancePager'", ViewPager.class);
    target.mIndicatorPanel = Utils.findRequiredViewAsType(source, R.id.indicator_panel, "field 'mIndicatorPanel'", LinearLayout.class);
    target.mRecommendLoanTv = Utils.findRequiredViewAsType(source, R.id.tv_recommend_loan_title, "field 'mRecommendLoanTv'", TextView.class);
    target.mCreditCardTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card_title, "field 'mCreditCardTv'", TextView.class);
    target.mCreditCardMore = Utils.findRequiredView(source, R.id.tv_credit_card_more, "field 'mCreditCardMore'");
    target.mRecommendLoanMore = Utils.findRequiredView(source, R.id.tv_loan_more, "field 'mRecommendLoanMore'");
    target.mCreditCardNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card_notification_title, "field 'mCreditCardNoticeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so that the null check and the clearing below work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each bound field drops the fragment's references into the old view tree once its
    // views are gone.
    target.mHomeCityTv = null;
    target.mHomeMessageIv = null;
    target.mNoticeView = null;
    target.mCardNoticeView = null;
    target.mEntryViewRv = null;
    target.mRecommendLoanRv = null;
    target.mCreditCardRv = null;
    target.mQueryFoundTv = null;
    target.mBalancePanel = null;
    target.mSimpleBanner = null;
    target.mRefreshHomeLayout = null;
    target.mBalancePager = null;
    target.mIndicatorPanel = null;
    target.mRecommendLoanTv = null;
    target.mCreditCardTv = null;
    target.mCreditCardMore = null;
    target.mRecommendLoanMore = null;
    target.mCreditCardNoticeTv = null;

    // Cleared last; this is the value the check above tests on a repeated call.
    this.target = null;
  }
}
