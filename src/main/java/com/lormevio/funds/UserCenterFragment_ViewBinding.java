/*
 * Looks up each of the fragment's eleven annotated views by id in the inflated layout, checks its
 * type and stores it in the matching field. unbind later sets every one of them back to null and
 * drops the target.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class UserCenterFragment_ViewBinding<T extends UserCenterFragment> implements Unbinder {
  protected T target;

  public UserCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has another type, so a layout that drops any of these ids makes the
    // whole binding fail.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.image_user_photo, "field 'mPhotoView'", SimpleDraweeView.class);
    target.mUserNickNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'mUserNickNameTv'", TextView.class);
    target.mShareAppTv = Utils.findRequiredViewAsType(source, R.id.tv_share_app, "field 'mShareAppTv'", TextView.class);
    target.mCreditCardTv = Utils.findRequiredViewAsType(source, R.id.tv_credit_card, "field 'mCreditCardTv'", TextView.class);
    target.mAboutUsTv = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'mAboutUsTv'", SimpleBadgeTextView.class);
    target.mManagerTv = Utils.findRequiredViewAsType(source, R.id.tv_account_manager, "field 'mManagerTv'", TextView.class);
    target.mFundTv = Utils.findRequiredViewAsType(source, R.id.tv_my_fund, "field 'mFundTv'", TextView.class);
    target.mDesposTv = Utils.findRequiredViewAsType(source, R.id.tv_deposition, "field 'mDesposTv'", TextView.class);
    target.mDepositionTv = Utils.findRequiredViewAsType(source, R.id.tv_my_deposition, "field 'mDepositionTv'", TextView.class);
    target.mFinancialTv = Utils.findRequiredViewAsType(source, R.id.tv_financial_tool, "field 'mFinancialTv'", TextView.class);
    target.mRecommendTv = Utils.findRequiredViewAsType(source, R.id.tv_recommendation, "field 'mRecommendTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may succeed only once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPhotoView = null;
    target.mUserNickNameTv = null;
    target.mShareAppTv = null;
    target.mCreditCardTv = null;
    target.mAboutUsTv = null;
    target.mManagerTv = null;
    target.mFundTv = null;
    target.mDesposTv = null;
    target.mDepositionTv = null;
    target.mFinancialTv = null;
    target.mRecommendTv = null;

    // Dropping the target means this binder no longer holds the fragment.
    this.target = null;
  }
}
