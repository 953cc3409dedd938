/*
 * Binds the six annotated view fields of CreditCardActivity: the constructor looks up each id in
 * the source view and casts it to the field's type, failing if a view is missing or has another
 * type. unbind sets those fields back to null and drops the target.
 */
package com.lormevio.funds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.gjj.sbgj.R;

public class CreditCardActivity_ViewBinding<T extends CreditCardActivity> implements Unbinder {
  protected T target;

  public CreditCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", RefreshLayout.class);
    target.mHotBankPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mHotBankPager'", NoScrollViewPager.class);
    target.mHotCardView = Utils.findRequiredViewAsType(source, R.id.rv_hot_card, "field 'mHotCardView'", RecyclerView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    target.mEntryView = Utils.findRequiredViewAsType(source, R.id.rv_entry, "field 'mEntryView'", RecyclerView.class);
    target.mSelectCard = Utils.findRequiredViewAsType(source, R.id.rv_select_card, "field 'mSelectCard'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefresh = null;
    target.mHotBankPager = null;
    target.mHotCardView = null;
    target.mTvComment = null;
    target.mEntryView = null;
    target.mSelectCard = null;

    this.target = null;
  }
}
