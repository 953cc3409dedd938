/*
 * Binds an activity's tab strip and pager from its inflated layout into the target's fields and
 * clears them again on unbind. The constructor must run first, and unbind may be called only once.
 */
package com.lormevio.funds;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class StrategyCardDetailActivity_ViewBinding<T extends StrategyCardDetailActivity> implements Unbinder {
  protected T target;

  public StrategyCardDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCreditTab = Utils.findRequiredViewAsType(source, R.id.tl_credit_tab, "field 'mCreditTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCreditTab = null;
    target.mViewPager = null;

    this.target = null;
  }
}
