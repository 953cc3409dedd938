package com.lormevio.funds;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.gjj.sbgj.R;

/**
 * Fills the three fields in the constructor and nulls them in unbind.
 */
public class LoanActivity_ViewBinding<T extends LoanActivity> implements Unbinder {
    protected T target;

    public LoanActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mLocationView = Utils.findRequiredViewAsType(source, R.id.web_location_view, "field 'mLocationView'",
                TextView.class);
        target.mLoanSwitchTitle = Utils.findRequiredViewAsType(source, R.id.loan_title, "field 'mLoanSwitchTitle'",
                LormevioTabSwitch.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'",
                NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws IllegalStateException, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mLocationView = null;
        target.mLoanSwitchTitle = null;
        target.mViewPager = null;

        this.target = null;
    }
}
