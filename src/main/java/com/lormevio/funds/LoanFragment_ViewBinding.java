/*
 * Looks up the three required views in the given root view and writes them into the target
 * fragment's location label, tab-switch title and pager fields; unbind sets those fields back to
 * null. A second unbind call throws, because the first one clears the target reference.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.gjj.sbgj.R;

public class LoanFragment_ViewBinding<T extends LoanFragment> implements Unbinder {
  protected T target;

  public LoanFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has a
    // different type.
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.web_location_view, "field 'mLocationView'", TextView.class);
    target.mLoanSwitchTitle = Utils.findRequiredViewAsType(source, R.id.loan_title, "field 'mLoanSwitchTitle'", LormevioTabSwitch.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLocationView = null;
    target.mLoanSwitchTitle = null;
    target.mViewPager = null;

    this.target = null;
  }
}
