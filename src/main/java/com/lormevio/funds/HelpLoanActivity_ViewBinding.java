/*
 * Looks up the four views of HelpLoanActivity by id and stores them in its fields;
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears those
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.FlowLayout;
import com.gjj.sbgj.R;

public class HelpLoanActivity_ViewBinding<T extends HelpLoanActivity> implements Unbinder {
    protected T target;

    public HelpLoanActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field in the error message when the lookup fails.
        target.mApplyNumber = Utils.findRequiredViewAsType(source, R.id.tv_applyNumber, "field 'mApplyNumber'", TextView.class);
        target.mTvSound = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'mTvSound'", ListView.class);
        target.mLoanNumber = Utils.findRequiredViewAsType(source, R.id.ll_loan_num, "field 'mLoanNumber'", LinearLayout.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.ll_evaluate, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mApplyNumber = null;
        target.mTvSound = null;
        target.mLoanNumber = null;
        target.mFlowLayout = null;

        this.target = null;
    }
}
