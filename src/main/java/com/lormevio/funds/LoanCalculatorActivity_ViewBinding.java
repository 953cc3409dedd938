package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.TabButtonLayout;
import com.gjj.sbgj.R;

/**
 * Binds the three calculator sections, each with its inputs, a submit view and its result views.
 */
public class LoanCalculatorActivity_ViewBinding<T extends LoanCalculatorActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing or holds another view type, so the layout must
     * contain every one of these views. The quoted field name only appears in that error message.
     */
    public LoanCalculatorActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.tabButtonLayout = Utils.findRequiredViewAsType(source, R.id.loan_page_tab_button,
                "field 'tabButtonLayout'", TabButtonLayout.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_frame_layout, "field 'mContentLayout'",
                FrameLayout.class);
        target.mContentScrollView = Utils.findRequiredViewAsType(source, R.id.loan_page_scroll_view,
                "field 'mContentScrollView'", ScrollView.class);
        // 公积金
        target.mGJJAmountEdit = Utils.findRequiredViewAsType(source, R.id.gjj_amount_edit, "field 'mGJJAmountEdit'",
                EditText.class);
        target.mGJJYearsEdit = Utils.findRequiredViewAsType(source, R.id.gjj_years_edit, "field 'mGJJYearsEdit'",
                EditText.class);
        // The split strings join into the field name. Only the error text depends on them.
        target.mGJJReplaymentView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment, "field " +
                "'mGJJReplaymentView'", TextView.class);
        target.mGJJSubmit = Utils.findRequiredViewAsType(source, R.id.loan_gjj_resubmit, "field 'mGJJSubmit'",
                TextView.class);
        target.mGJJReplaymentAmountView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment_amount, "field " +
                "'mGJJReplaymentAmountView'",
                TextView.class);
        target.mGJJReplaymentMonthView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment_month, "field " +
                "'mGJJReplaymentMonthView'",
                TextView.class);
        target.mGJJReplaymentInterestView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment_interest, "field"
                        + " 'mGJJReplaymentInterestView'",
                TextView.class);
        target.mGJJReplaymentFirstTipView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment_first_tip,
                "field 'mGJJReplaymentFirstTipView'", TextView.class);
        target.mGJJReplaymentFirstView = Utils.findRequiredViewAsType(source, R.id.gjj_replayment_first, "field " +
                "'mGJJReplaymentFirstView'", TextView.class);
        // 商贷

        target.mBusinessAmountEdit = Utils.findRequiredViewAsType(source, R.id.business_amount_edit, "field 'mBusinessAmountEdit'",
                EditText.class);
        target.mBusinessYearsEdit = Utils.findRequiredViewAsType(source, R.id.business_years_edit, "field 'mBusinessYearsEdit'",
                EditText.class);
        target.mBusinessReplaymentView = Utils.findRequiredViewAsType(source, R.id.business_replayment, "field " +
                "'mBusinessReplaymentView'", TextView.class);
        // The rate view is looked up as an EditText, so the activity field must be EditText or one
        // of its supertypes.
        target.mBusinessRateView = Utils.findRequiredViewAsType(source, R.id.business_rate, "field 'mBusinessRateView'",
                EditText.class);
        target.mBusinessSubmit = Utils.findRequiredViewAsType(source, R.id.loan_business_resubmit, "field 'mBusinessSubmit'",
                TextView.class);
        target.mBusinessReplaymentAmountView = Utils.findRequiredViewAsType(source, R.id.business_replayment_amount,
                "field 'mBusinessReplaymentAmountView'",
                TextView.class);
        target.mBusinessReplaymentMonthView = Utils.findRequiredViewAsType(source, R.id.business_replayment_month, "field " +
                "'mBusinessReplaymentMonthView'",
                TextView.class);
        target.mBusinessReplaymentInterestView = Utils.findRequiredViewAsType(source, R.id.business_replayment_interest, "field" +
                        " 'mBusinessReplaymentInterestView'",
                TextView.class);
        target.mBusinessReplaymentFirstTipView = Utils.findRequiredViewAsType(source, R.id.business_replayment_first_tip,
                "field 'mBusinessReplaymentFirstTipView'", TextView.class);
        target.mBusinessReplaymentFirstView = Utils.findRequiredViewAsType(source, R.id.business_replayment_first,
                "field" +
                        " 'mBusinessReplaymentFirstView'", TextView.class);

        // 组合贷款
        target.mMixGJJAmountEdit = Utils.findRequiredViewAsType(source,
                R.id.mix_gjj_amount_edit, "field 'mMixGJJAmountEdit'",
                EditText.class);
        // The mix section takes an amount and years for each of its two parts, but has one rate
        // view and one result set.
        target.mMixGJJYearsEdit = Utils.findRequiredViewAsType(source, R.id.mix_gjj_years_edit, "field " +
                "'mMixGJJYearsEdit'", EditText.class);
        target.mMixBusinessAmountEdit = Utils.findRequiredViewAsType(source, R.id.mix_business_amount_edit, "field" +
                " 'mMixBusinessAmountEdit'",
                EditText.class);
        target.mMixBusinessYearsEdit = Utils.findRequiredViewAsType(source, R.id.mix_business_years_edit, "field " +
                "'mMixBusinessYearsEdit'",
                EditText.class);
        target.mMixReplaymentView = Utils.findRequiredViewAsType(source, R.id.mix_replayment, "field 'mMixReplaymentView'",
                TextView.class);
        // Like the business rate view, this must stay assignable from EditText.
        target.mMixRateView = Utils.findRequiredViewAsType(source, R.id.mix_rate, "field 'mMixRateView'", EditText.class);
        target.mMixSubmit = Utils.findRequiredViewAsType(source, R.id.loan_mix_resubmit, "field 'mMixSubmit'",
                TextView.class);
        target.mMixReplaymentAmountView =
                Utils.findRequiredViewAsType(source, R.id.mix_replayment_amount, "field 'mMixReplaymentAmountView'",
                        TextView.class);
        target.mMixReplaymentMonthView = Utils.findRequiredViewAsType(source, R.id.mix_replayment_month, "field " +
                        "'mMixReplaymentMonthView'",
                TextView.class);
        target.mMixReplaymentInterestView = Utils.findRequiredViewAsType(source, R.id.mix_replayment_interest, "field" +
                        " 'mMixReplaymentInterestView'",
                TextView.class);
        target.mMixReplaymentFirstTipView = Utils.findRequiredViewAsType(source, R.id.mix_replayment_first_tip,
                "field 'mMixReplaymentFirstTipView'", TextView.class);
        target.mMixReplaymentFirstView = Utils.findRequiredViewAsType(source, R.id.mix_replayment_first, "field" +
                " 'mMixReplaymentFirstView'", TextView.class);


        // The three ad text views are one per section and sit outside the section groups.
        target.mGjjText = Utils.findRequiredViewAsType(source, R.id.gjj_calculator_ad, "field 'mGjjText'",
                TextView.class);
        target.mBusinessText = Utils.findRequiredViewAsType(source, R.id.business_calculator_ad, "field 'mBusinessText'",
                TextView.class);
        target.mMixText = Utils.findRequiredViewAsType(source, R.id.mix_calculator_ad, "field 'mMixText'", TextView.class);

    }

    /**
     * Every field set in the constructor is nulled here. A new binding needs a line in both
     * places.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabButtonLayout = null;
        target.mContentLayout = null;
        target.mContentScrollView = null;

        // 公积金
        target.mGJJAmountEdit = null;
        target.mGJJYearsEdit = null;
        target.mGJJReplaymentView = null;
        target.mGJJSubmit = null;
        target.mGJJReplaymentAmountView = null;
        target.mGJJReplaymentMonthView = null;
        target.mGJJReplaymentInterestView = null;
        target.mGJJReplaymentFirstTipView = null;
        target.mGJJReplaymentFirstView = null;

        // 商贷

        target.mBusinessAmountEdit = null;
        target.mBusinessYearsEdit = null;
        target.mBusinessReplaymentView = null;
        target.mBusinessRateView = null;
        target.mBusinessSubmit = null;
        target.mBusinessReplaymentAmountView = null;
        target.mBusinessReplaymentMonthView = null;
        target.mBusinessReplaymentInterestView = null;
        target.mBusinessReplaymentFirstTipView = null;
        target.mBusinessReplaymentFirstView = null;

        // 组合贷款
        target.mMixGJJAmountEdit = null;
        target.mMixGJJYearsEdit = null;
        target.mMixBusinessAmountEdit = null;
        target.mMixBusinessYearsEdit = null;
        target.mMixReplaymentView = null;
        target.mMixRateView = null;
        target.mMixSubmit = null;
        target.mMixReplaymentAmountView = null;
        target.mMixReplaymentMonthView = null;
        target.mMixReplaymentInterestView = null;
        target.mMixReplaymentFirstTipView = null;
        target.mMixReplaymentFirstView = null;

        target.mGjjText = null;
        target.mBusinessText = null;
        target.mMixText = null;

        // target is cleared last, so a repeated unbind fails fast in the check above.
        this.target = null;
    }
}
