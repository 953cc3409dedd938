/*
 * Shows a car insurance quote as a total and a two-slice pie chart. The quote is a CalcResult read
 * from the fragment arguments or passed to showResult, where amounts[0] is the compulsory part and
 * amounts[1] the commercial part. showResult derives the slice weights and labels, then posts the
 * text and chart update to the main thread after 300 ms. Clicks either open
 * CarInsuranceConfigActivity or notify calcClient to recalculate.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.nets.StatusListener;
import com.lormevio.ui.customview.FundFormPieView;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;
import com.belnorex.yystat.StatTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInsuranceResultFragment extends BaseFragment {
    private TextView totalText;
    private FundFormPieView pieView;
    /**
     * Notified with (0, true) when the resubmit button is tapped, and only if it has been set.
     */
    private StatusListener calcClient;

    private CalcResult result;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If there are no arguments or no result under the key, result stays null, and showResult
        // then shows the error toast.
        if (getArguments() != null) {
            Serializable serial = getArguments().getSerializable("PARAM_CAR_INSURANCE_CALC_RESULT_DATA");
            if (serial != null) {
                result = (CalcResult) serial;
            }
        }

        showInitialResult();
        return null;
    }

    private void showInitialResult() {
        showResult(result, true);
    }

    //显示计算结果
    public void showResult(CalcResult calcResult, boolean isAnim) {
        result = calcResult;

        // Stops before any index access, so a missing result or an amounts array of null never
        // reaches the chart.
        if ((result == null) || (result.getAmounts() == null)) {
            showToast("页面错误，没有获取到计算结果");
            return;
        }

        double compulsoryInsurance = result.getAmounts()[0];//强制险金额
        double commercialInsurance = result.getAmounts()[1];//商业险金额
        final double totalInsurance = compulsoryInsurance + commercialInsurance;

        //计算饼状图数据
        float commercialWeight;
        float compulsoryWeight;

        // When both amounts are 0, dividing by the total would give NaN, so each slice gets half.
        // Otherwise, for example with 950 and 3050, the total is 4000 and the weights are 0.2375
        // and 0.7625.
        if ((compulsoryInsurance == commercialInsurance) && (compulsoryInsurance == 0)) {
            commercialWeight = 0.5f;
            compulsoryWeight = 0.5f;
        } else {
            compulsoryWeight = (float) (compulsoryInsurance / totalInsurance);
            commercialWeight = 1.0f - compulsoryWeight;
        }

        // Index 0 of the color array is used for the compulsory slice and index 1 for the
        // commercial slice.
        final int[] pieColors = getContext().getResources().getIntArray(R.array.pie_area_colors);
        final List<FundFormPieView.PieEntry> entries = new ArrayList<>();

        // A slice with an amount of 0 is left out, unless both amounts are 0. For example, 950 and
        // 0 give one compulsory slice with weight 1.0.
        if ((commercialInsurance > 0) || ((compulsoryInsurance == commercialInsurance) && (compulsoryInsurance == 0))) {
            entries.add(new FundFormPieView.PieEntry(NumberUtil.formatWithDigits(commercialInsurance, 0) + "元", "商业保险", commercialWeight, pieColors[1], pieColors[1]));
        }

        if ((compulsoryInsurance > 0) || ((compulsoryInsurance == commercialInsurance) && (compulsoryInsurance == 0))) {
            entries.add(new FundFormPieView.PieEntry(NumberUtil.formatWithDigits(compulsoryInsurance, 0) + "元", "强制保险", compulsoryWeight, pieColors[0], pieColors[0]));
        }
        if (isAnim) {
            // Both branches post the same update, with a 300 ms delay and the chart's animation
            // flag set to true.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    totalText.setText(NumberUtil.formatWithDigits(totalInsurance, 0) + "元");
                    pieView.setEntries(entries, true);
                }
            }, 300);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    totalText.setText(NumberUtil.formatWithDigits(totalInsurance, 0) + "元");
                    pieView.setEntries(entries, true);
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_insurance_detail_btn:
                startActivity(new Intent(getContext(), CarInsuranceConfigActivity.class));
                StatTracker.trackEvent(getContext(), "carInsuarance_viewdetails_onlick", null);
                break;

            case R.id.car_insurance_resubmit_btn:
                if (calcClient != null) {
                    calcClient.onStatusChanged(0, true);
                }
                StatTracker.trackEvent(getContext(), "carInsuarance_recalculation_chartpage_onlick", null);
                break;
        }
    }

    /**
     * Passed as a Serializable argument under PARAM_CAR_INSURANCE_CALC_RESULT_DATA. The array is
     * stored as given, without copying or length checks.
     */
    public static class CalcResult implements Serializable {

        private double[] amounts; //金额数组,0:强制险,1:商业险

        public double[] getAmounts() {
            return amounts;
        }

        public void setAmounts(double[] amounts) {
            this.amounts = amounts;
        }
    }
}
