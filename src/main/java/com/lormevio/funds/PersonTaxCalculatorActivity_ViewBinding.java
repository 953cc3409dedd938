/*
 * Binds the tax calculator screen's city label, salary title and the salary, social security base
 * and fund base inputs from a root view, and sends clicks on the city panel and the calculate
 * button to the activity's chooseCityClick and calcTaxClick through debouncing listeners. The
 * constructor binds everything at once. unbind reverses it by clearing those fields, detaching
 * both listeners and dropping the stored target, and a second unbind throws IllegalStateException.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class PersonTaxCalculatorActivity_ViewBinding<T extends PersonTaxCalculatorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach its listener, since the target has no field for this panel.
   */
  private View viewPanelCity;

  private View viewCalc;

  public PersonTaxCalculatorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing or the view has another type.
    // The quoted text names the member in that error.
    target.mCurrentCityTv = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'mCurrentCityTv'", TextView.class);
    target.mMonthlySalaryEt = (EditText)Utils.findRequiredViewAsType(source, R.id.et_monthly_salary, "field 'mMonthlySalaryEt'", EditText.class);
    target.mMonthlySalaryTitleTv = (TextView)Utils.findRequiredViewAsType(source, R.id.tv_monthly_salary_title, "field 'mMonthlySalaryTitleTv'", TextView.class);
    target.mSsBaseAmountEt = (EditText)Utils.findRequiredViewAsType(source, R.id.et_ss_base_amount, "field 'mSsBaseAmountEt'", EditText.class);
    target.mFundBaseAmountEt = (EditText)Utils.findRequiredViewAsType(source, R.id.et_fund_base_amount, "field 'mFundBaseAmountEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.panel_city, "method 'chooseCityClick'");
    viewPanelCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_calc, "method 'calcTaxClick'");
    viewCalc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.calcTaxClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target is the only marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCurrentCityTv = null;
    target.mMonthlySalaryEt = null;
    target.mMonthlySalaryTitleTv = null;
    target.mSsBaseAmountEt = null;
    target.mFundBaseAmountEt = null;

    // Detaching the listeners before dropping the views stops the views from keeping the anonymous
    // listeners, and through them the target, reachable.
    viewPanelCity.setOnClickListener(null);
    viewPanelCity = null;
    viewCalc.setOnClickListener(null);
    viewCalc = null;

    this.target = null;
  }
}
