package com.lormevio.data;

import com.lormevio.ui.picker.OptionItem;

import java.util.List;

/**
 * Loan rates for the calculator: the business-loan rates by date and the housing-fund rates for
 * up to and over five years.
 */
public class LoanCalculatorRateData {
    public List<LoanCalculatorRateItem> businessloan;
    public String lessfive;   // 公积金五年及以下利率
    public String morefive;   // 公积金五年以上利率

    public List<LoanCalculatorRateItem> getBusinessloan() {
        return businessloan;
    }

    public String getLessfive() {
        return lessfive;
    }

    public String getMorefive() {
        return morefive;
    }

    /**
     * A business-loan rate and the date it took effect, which is also its label in the picker.
     */
    public static class LoanCalculatorRateItem implements OptionItem {
        public String date;
        public String rate;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRate() {
            return rate;
        }

        @Override
        public String getItemContent() {
            return date;
        }
    }
}
