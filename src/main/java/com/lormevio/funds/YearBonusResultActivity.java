/*
 * Shows the result of a year-end bonus tax calculation for an amount and a mode passed through
 * newIntent. The base onCreate calls readIntent to store both, then onCreate sets the layout and
 * toolbar and calls showResult once. Mode 0 treats the amount as pre-tax, runs calcAfterTaxAmount
 * and fills one result block. Any other mode treats it as after-tax, runs calcBeforeTaxAmount with
 * both flag values and adds a second block through showSecondResult when the two answers differ.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

public class YearBonusResultActivity extends FundsBaseActivity {


    /**
     * The input amount: in mode 0 it goes to calcAfterTaxAmount, in any other mode to
     * calcBeforeTaxAmount.
     */
    private double moneyAmount;
    /**
     * Stays 0 when no intent is present, and readIntent also defaults a missing extra to 0, so a
     * bare intent opens in mode 0.
     */
    private int calcType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls readIntent, so both fields are set before showResult reads
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_bonus_result);
        setupToolbar();
        // Inflates ViewStubs, which can be inflated only once, so this runs a single time per
        // created screen.
        showResult();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // These keys must match the ones newIntent writes.
        calcType = intent.getIntExtra("CALC_TYPE", 0);
        moneyAmount = intent.getDoubleExtra("MONEY_AMOUNT", 0d);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_year_bonus_calc));
        setSupportActionBar(toolbar);
    }

    //显示计算结果
    private void showResult() {
        // Any nonzero calcType takes the else branch.
        if (calcType == 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_calc_tax_after);
            View inflated = viewStub.inflate();
            // Only one result appears in this mode, so its title is hidden.
            inflated.findViewById(R.id.tv_result_title).setVisibility(View.GONE);
            final TextView tvResultMoney = (TextView) inflated.findViewById(R.id.tv_result_money);
            // Example: 12000 gives 11640 here, so the tax line shows 12000 minus 11640, which is
            // 360.
            double afterMoney = calcAfterTaxAmount(moneyAmount);
            final CharSequence content = StringUtil.highlightByRegexes(this, getString(R.string.tax_after_money, afterMoney),
                    new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_after_bonus)},
                    new int[]{-1, R.color.gjj_text_comment_name}, new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small});
            tvResultMoney.setText(content);
            final TextView tvOriginMoney = (TextView) inflated.findViewById(R.id.tv_origin_money);
            final CharSequence originMoney = StringUtil.highlightByRegex(this, getString(R.string.before_tax_amount, moneyAmount), getString(R.string.tax_before), R.color.blue_509dfc, R.dimen.gjj_ts_small);
            tvOriginMoney.setText(originMoney);
            final TextView tvTaxMoney = (TextView) inflated.findViewById(R.id.tv_tax_money);
            final CharSequence taxMoney = StringUtil.highlightByRegex(this, getString(R.string.tax_amount, moneyAmount - afterMoney), getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small);
            tvTaxMoney.setText(taxMoney);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_calc_tax_before);
            View inflated = viewStub.inflate();
            View includeResultOne = inflated.findViewById(R.id.include_result_one);
            // Flag true picks the lower band's formula and false the higher one; the two differ
            // only inside the overlap bands of calcBeforeTaxAmount.
            double resultOne = calcBeforeTaxAmount(moneyAmount, true);
            double resultTwo = calcBeforeTaxAmount(moneyAmount, false);
            TextView tvResultMoney = (TextView) includeResultOne.findViewById(R.id.tv_result_money);
            final CharSequence beforeMoney = StringUtil.highlightByRegexes(this, getString(R.string.tax_before_money, resultOne),
                    new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_before_bonus)},
                    new int[]{-1, R.color.gjj_text_comment_name}, new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small});
            tvResultMoney.setText(beforeMoney);

            TextView tvOriginMoney = (TextView) includeResultOne.findViewById(R.id.tv_origin_money);
            final CharSequence originMoney = StringUtil.highlightByRegex(this, getString(R.string.after_tax_amount, moneyAmount), getString(R.string.tax_after), R.color.blue_509dfc, R.dimen.gjj_ts_small);
            tvOriginMoney.setText(originMoney);
            TextView tvTaxMoney = (TextView) includeResultOne.findViewById(R.id.tv_tax_money);
            final CharSequence taxMoney = StringUtil.highlightByRegex(this, getString(R.string.tax_amount, resultOne - moneyAmount), getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small);
            tvTaxMoney.setText(taxMoney);
            // Exact comparison works because outside those bands both calls evaluate the same
            // expression and give identical doubles.
            if (resultOne != resultTwo) {
                TextView tvTitle = (TextView) includeResultOne.findViewById(R.id.tv_result_title);
                tvTitle.setVisibility(View.VISIBLE);
                // The first block gets its title only when a second block follows; otherwise its
                // title keeps its layout setting.
                tvTitle.setText("结果一");

                showSecondResult(inflated);
            }
        }
    }

    //显示第二种计算结果
    private void showSecondResult(View parentView) {
        // The divider and the second block are made visible only on this path.
        parentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        final View includeResultTwo = parentView.findViewById(R.id.include_result_two);
        includeResultTwo.setVisibility(View.VISIBLE);
        TextView tvTitle2 = (TextView) includeResultTwo.findViewById(R.id.tv_result_title);
        tvTitle2.setVisibility(View.VISIBLE);
        tvTitle2.setText("结果二");
        final TextView tvResultMoney2 = (TextView) includeResultTwo.findViewById(R.id.tv_result_money);

        // Same call as resultTwo in showResult, so this block shows the higher-band answer.
        double beforeMoney = calcBeforeTaxAmount(moneyAmount, false);
        final CharSequence beforeMoneyText = StringUtil.highlightByRegexes(this, getString(R.string.tax_before_money, beforeMoney),
                new String[]{getString(R.string.gjj_money_unit), getString(R.string.tax_before_bonus)},
                new int[]{-1, R.color.gjj_text_comment_name}, new int[]{R.dimen.gjj_ts_big, R.dimen.gjj_ts_small});
        tvResultMoney2.setText(beforeMoneyText);
        final TextView tvOriginMoney2 = (TextView) includeResultTwo.findViewById(R.id.tv_origin_money);
        final CharSequence originMoney2 = StringUtil.highlightByRegex(this, getString(R.string.after_tax_amount, moneyAmount), getString(R.string.tax_after), R.color.blue_509dfc, R.dimen.gjj_ts_small);
        tvOriginMoney2.setText(originMoney2);
        final TextView tvTaxMoney2 = (TextView) includeResultTwo.findViewById(R.id.tv_tax_money);
        final CharSequence taxMoney2 = StringUtil.highlightByRegex(this, getString(R.string.tax_amount, beforeMoney - moneyAmount), getString(R.string.tax_text), R.color.blue_509dfc, R.dimen.gjj_ts_small);
        tvTaxMoney2.setText(taxMoney2);
    }

    //计算已知税后奖金反算税前奖金 ,flag true/false 两种结果区分
    private double calcBeforeTaxAmount(double amount, boolean flag) {
        // Amounts up to 16305, including zero, use the 3% formula, and zero gives zero.
        if (amount <= 16305) {
            return amount / (1 - 0.03);
        } else if (amount > 16305 && amount <= 17460) {
            // Example: 17000 gives 17000 / 0.97, about 17525.77, with flag true, and (17000 - 105)
            // / 0.9, about 18772.22, with false. Both amounts fed to calcAfterTaxAmount return
            // 17000.
            return flag ? amount / (1 - 0.03) : (amount - 105) / (1 - 0.1);
        } else if (amount > 17460 && amount <= 43755) {
            return (amount - 105) / (1 - 0.1);
        } else if (amount > 43755 && amount <= 48705) {
            return flag ? (amount - 105) / (1 - 0.1) : (amount - 555) / (1 - 0.2);
        } else if (amount > 48705 && amount <= 82005) {
            return (amount - 555) / (1 - 0.2);
        } else if (amount > 82005 && amount <= 86955) {
            return flag ? (amount - 555) / (1 - 0.2) : (amount - 1005) / (1 - 0.25);
        } else if (amount > 86955 && amount <= 296755) {
            return (amount - 1005) / (1 - 0.25);
        } else if (amount > 296755 && amount <= 316005) {
            return flag ? (amount - 1005) / (1 - 0.25) : (amount - 2755) / (1 - 0.3);
        } else if (amount > 316005 && amount <= 434505) {
            return (amount - 2755) / (1 - 0.3);
        } else if (amount > 434505 && amount <= 464755) {
            return flag ? (amount - 2755) / (1 - 0.3) : (amount - 5505) / (1 - 0.35);
        } else if (amount > 464755 && amount <= 541505) {
            return (amount - 5505) / (1 - 0.35);
        } else if (amount > 541505 && amount <= 629505) {
            return flag ? (amount - 5505) / (1 - 0.35) : (amount - 13505) / (1 - 0.45);
        } else {
            // Everything above 629505 uses the last formula whatever the flag.
            return (amount - 13505) / (1 - 0.45);
        }
    }

    //计算税前奖金反算税后奖金
    private double calcAfterTaxAmount(double amount) {
        // The band is picked by the monthly share amount / 12, but the rate is applied to the
        // whole amount and the band's constant is added back. Example: 60000 gives 5000, which
        // falls in the fourth branch, so the result is 60000 - 12000 + 555 = 48555.
        double temp = amount / 12;
        if (temp <= 1500) {
            // At 18000 this gives 17460, while just above 18000 the next branch gives about 16305.
            // After-tax values between those two numbers are reached from two pre-tax amounts, and
            // that is the overlap band calcBeforeTaxAmount splits with its flag. The other band
            // edges match the same way, for example 54000 against 43755 and 48705.
            return amount - (0.03 * amount);
        } else if (temp > 1500 && temp <= 4500) {
            return amount - (0.1 * amount) + 105;
        } else if (temp > 4500 && temp <= 9000) {
            return amount - (0.2 * amount) + 555;
        } else if (temp > 9000 && temp <= 35000) {
            return amount - (0.25 * amount) + 1005;
        } else if (temp > 35000 && temp <= 55000) {
            return amount - (0.3 * amount) + 2755;
        } else if (temp > 55000 && temp <= 80000) {
            return amount - (0.35 * amount) + 5505;
        } else {
            return amount - (0.45 * amount) + 13505;
        }
    }

    public static Intent newIntent(Context context, double moneyAmount, int calcType) {
        // Builds the only input this screen reads; readIntent takes both extras back under the
        // same keys.
        Intent intent = new Intent(context, YearBonusResultActivity.class);
        intent.putExtra("MONEY_AMOUNT", moneyAmount);
        intent.putExtra("CALC_TYPE", calcType);
        return intent;
    }
}
