/*
 * Binds the activity's seven tax text views by id and clears them again. The constructor assigns
 * each field straight from the source view, which works because the fields have package access and
 * this class shares their package. unbind sets every field to null and drops the target, after
 * which a second unbind throws.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class OldHouseCalculatorResultActivity_ViewBinding<T extends OldHouseCalculatorResultActivity> implements Unbinder {
    protected T target;

    public OldHouseCalculatorResultActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView, and the quoted
        // field name appears in that error.
        target.mTotalTaxTv = Utils.findRequiredViewAsType(source, R.id.tv_total_tax, "field 'mTotalTaxTv'", TextView.class);
        target.mDeedTaxTv = Utils.findRequiredViewAsType(source, R.id.tv_deed_tax_amount, "field 'mDeedTaxTv'", TextView.class);
        target.mBusinessTaxTv = Utils.findRequiredViewAsType(source, R.id.tv_business_tax_amount, "field 'mBusinessTaxTv'", TextView.class);
        target.mPersonTaxTv = Utils.findRequiredViewAsType(source, R.id.tv_person_tax_amount, "field 'mPersonTaxTv'", TextView.class);
        target.mDeedTaxNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_deed_tax_notice, "field 'mDeedTaxNoticeTv'", TextView.class);
        target.mBusinessTaxNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_business_tax_notice, "field 'mBusinessTaxNoticeTv'", TextView.class);
        target.mPersonTaxNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_person_tax_notice, "field 'mPersonTaxNoticeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks the bindings as already cleared, so unbind may run only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTotalTaxTv = null;
        target.mDeedTaxTv = null;
        target.mBusinessTaxTv = null;
        target.mPersonTaxTv = null;
        target.mDeedTaxNoticeTv = null;
        target.mBusinessTaxNoticeTv = null;
        target.mPersonTaxNoticeTv = null;

        this.target = null;
    }
}
