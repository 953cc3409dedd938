/*
 * Connects OldHouseCalculatorActivity's fields and click handlers to its layout and later undoes
 * both. The constructor looks up six fields and five clickable views, keeping each clickable view
 * so unbind can detach its listener. unbind nulls the fields, removes the listeners and clears the
 * target, and it may run only once.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class OldHouseCalculatorActivity_ViewBinding<T extends OldHouseCalculatorActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here rather than on the target, because the three panels and the
   * calc button have no activity field.
   */
  private View houseAgePanel;

  private View sellerHouseTypePanel;

  private View buyerHouseTypePanel;

  private View calcView;

  private View houseAdView;

  public OldHouseCalculatorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mHouseAreaEt = Utils.findRequiredViewAsType(source, R.id.et_house_area, "field 'mHouseAreaEt'", EditText.class);
    target.mHousePriceEt = Utils.findRequiredViewAsType(source, R.id.et_house_price, "field 'mHousePriceEt'", EditText.class);
    target.mHouseAgeTv = Utils.findRequiredViewAsType(source, R.id.tv_house_age, "field 'mHouseAgeTv'", TextView.class);
    target.mSellerHouseTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_seller_house_type, "field 'mSellerHouseTypeTv'", TextView.class);
    target.mBuyerHouseTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_buyer_house_type, "field 'mBuyerHouseTypeTv'", TextView.class);
    // The ad view is both a field and a click target, so it is found once untyped and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.old_house_ad, "field 'mHouseAd' and method 'adClick'");
    target.mHouseAd = Utils.castView(view, R.id.old_house_ad, "field 'mHouseAd'", TextView.class);
    houseAdView = view;
    // Each listener is ButterKnife's debouncing kind and forwards to the target's handler through
    // doClick; target is final so these inner classes can use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_house_age, "method 'houseAgeItemClick'");
    houseAgePanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.houseAgeItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_seller_house_type, "method 'sellerHouseTypeItemClick'");
    sellerHouseTypePanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sellerHouseTypeItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_buyer_house_type, "method 'buyerHouseTypeClick'");
    buyerHouseTypePanel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyerHouseTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_calc, "method 'calcClick'");
    calcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.calcClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHouseAreaEt = null;
    target.mHousePriceEt = null;
    target.mHouseAgeTv = null;
    target.mSellerHouseTypeTv = null;
    target.mBuyerHouseTypeTv = null;
    target.mHouseAd = null;

    // Detaching the listeners drops the references the views held, through these inner classes, to
    // the activity.
    houseAdView.setOnClickListener(null);
    houseAdView = null;
    houseAgePanel.setOnClickListener(null);
    houseAgePanel = null;
    sellerHouseTypePanel.setOnClickListener(null);
    sellerHouseTypePanel = null;
    buyerHouseTypePanel.setOnClickListener(null);
    buyerHouseTypePanel = null;
    calcView.setOnClickListener(null);
    calcView = null;

    this.target = null;
  }
}
