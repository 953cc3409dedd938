/*
 * Binds an AddAccountActivity's view fields to views found by id in a source view, in the Butter
 * Knife style. The constructor looks up eleven views and assigns each to its field. Construction
 * fails if any view is missing or has the wrong type. unbind later nulls those same fields and
 * drops the target, so the activity no longer holds the views; a second unbind throws
 * IllegalStateException.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.common.MultiStatusView;
import com.lormevio.ui.RefreshLayout;
import com.gjj.sbgj.R;

public class AddAccountActivity_ViewBinding<T extends AddAccountActivity> implements Unbinder {
  protected T target;

  public AddAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing from source or the view is not of
    // the given class; the quoted field description is used in that error message.
    target.mGjjCity = Utils.findRequiredViewAsType(source, R.id.gjj_account_loc, "field 'mGjjCity'", TextView.class);
    target.mMultiStatusView = Utils.findRequiredViewAsType(source, R.id.multi_status_view, "field 'mMultiStatusView'", MultiStatusView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mLoginSubmit = Utils.findRequiredViewAsType(source, R.id.gjj_login_submit, "field 'mLoginSubmit'", TextView.class);
    target.mCountryFundTabsScroll = Utils.findRequiredViewAsType(source, R.id.gjj_type_scroll, "field 'mCountryFundTabsScroll'", HorizontalScrollView.class);
    target.mCountryFundTabsPanel = Utils.findRequiredViewAsType(source, R.id.panel_county_fund_tabs, "field 'mCountryFundTabsPanel'", LinearLayout.class);
    target.mInputContainer = Utils.findRequiredViewAsType(source, R.id.gjj_login_inputs, "field 'mInputContainer'", LinearLayout.class);
    target.mRegardsLinear = Utils.findRequiredViewAsType(source, R.id.gjj_regards_layout, "field 'mRegardsLinear'", LinearLayout.class);
    target.mProtocolTv = Utils.findRequiredViewAsType(source, R.id.gjj_login_protocol, "field 'mProtocolTv'", TextView.class);
    target.mLoginHelpTv = Utils.findRequiredViewAsType(source, R.id.gjj_login_help, "field 'mLoginHelpTv'", TextView.class);
    target.mForgetPwdTv = Utils.findRequiredViewAsType(source, R.id.tv_add_account_forget_pwd, "field 'mForgetPwdTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGjjCity = null;
    target.mMultiStatusView = null;
    target.mRefreshLayout = null;
    target.mLoginSubmit = null;
    target.mCountryFundTabsScroll = null;
    target.mCountryFundTabsPanel = null;
    target.mInputContainer = null;
    target.mRegardsLinear = null;
    target.mProtocolTv = null;
    target.mLoginHelpTv = null;
    target.mForgetPwdTv = null;

    // The target is cleared last, so any later unbind call fails at the check above instead of
    // touching the activity again.
    this.target = null;
  }
}
