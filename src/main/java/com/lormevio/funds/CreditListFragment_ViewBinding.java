/*
 * Fills and clears CreditListFragment's two @BindView fields for ButterKnife. The constructor
 * finds each view by id in the given root and assigns it, and unbind nulls both fields and drops
 * the target.
 */
package com.lormevio.funds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.gjj.sbgj.R;

public class CreditListFragment_ViewBinding<T extends CreditListFragment> implements Unbinder {
  protected T target;

  public CreditListFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mCreditListView = Utils.findRequiredViewAsType(view, R.id.srv_credit_view, "field 'mCreditListView'", SimpleRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mCreditListView = null;

    this.target = null;
  }
}
