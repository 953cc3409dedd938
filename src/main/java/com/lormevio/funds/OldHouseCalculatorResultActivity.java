/*
 * Computes three tax amounts for a home sale and shows each amount, their total, and a notice for
 * the rate rule that applied. The inputs are the area, price, age, buyer category and seller
 * category taken from the launching intent. buildIntent writes the five extras under the same keys
 * that readIntent reads back into fields. onCreate binds the views and then calls updateTaxViews.
 * That method turns the string fields into flags by comparing them with string resources, passes
 * the flags to the three calc methods, and fills the seven bound text views.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

public class OldHouseCalculatorResultActivity extends FundsBaseActivity {

    @BindView(R.id.tv_total_tax)
    TextView mTotalTaxTv;

    @BindView(R.id.tv_deed_tax_amount)
    TextView mDeedTaxTv;

    @BindView(R.id.tv_deed_tax_notice)
    TextView mDeedTaxNoticeTv;

    @BindView(R.id.tv_business_tax_amount)
    TextView mBusinessTaxTv;

    @BindView(R.id.tv_business_tax_notice)
    TextView mBusinessTaxNoticeTv;

    @BindView(R.id.tv_person_tax_amount)
    TextView mPersonTaxTv;

    @BindView(R.id.tv_person_tax_notice)
    TextView mPersonTaxNoticeTv;

    /**
     * Area and price default to 0 when the extra is absent, and at 0 every calc method returns 0.
     */
    private double houseArea;//房屋面积
    private double housePrice; //房屋评估价格
    /**
     * The three string fields hold display labels, not codes. updateTaxViews classifies them only
     * by comparing them with the matching string resources, so a caller must pass the exact
     * resource text.
     */
    private String houseAge; //年限
    private String buyerHouseType; //购房者类型 (第一套 非第一套)
    private String sellerHouseType; //卖房者类型 (唯一 非唯一)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_house_calc_result);
        ButterKnife.bind(this);
        initToolbar();
        updateTaxViews();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // These keys must match the ones written in buildIntent.
        houseArea = intent.getDoubleExtra("INTENT_KEY_HOUSE_AREA", 0);
        housePrice = intent.getDoubleExtra("INTENT_KEY_HOUSE_PRICE", 0);
        // Each string extra is read with a string resource label passed as the default argument.
        houseAge = getStringExtraOrDefault("INTENT_KEY_HOUSE_AGE", getString(R.string.less_two_year));
        sellerHouseType = getStringExtraOrDefault("INTENT_KEY_SELLER_HOUSE_TYPE", getString(R.string.not_only));
        buyerHouseType = getStringExtraOrDefault("INTENT_KEY_BUYER_HOUSE_TYPE", getString(R.string.not_first_house));
    }

    public static Intent buildIntent(Context context, double houseArea, double housePrice, String houseAge,
                                     String buyerHouseType, String sellerHouseType) {
        Intent intent = new Intent(context, OldHouseCalculatorResultActivity.class);
        intent.putExtra("INTENT_KEY_HOUSE_AREA", houseArea);
        intent.putExtra("INTENT_KEY_HOUSE_PRICE", housePrice);
        intent.putExtra("INTENT_KEY_HOUSE_AGE", houseAge);
        intent.putExtra("INTENT_KEY_BUYER_HOUSE_TYPE", buyerHouseType);
        intent.putExtra("INTENT_KEY_SELLER_HOUSE_TYPE", sellerHouseType);
        return intent;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_old_house));
        setSupportActionBar(toolbar);
    }

    private void updateTaxViews() {
        // Age is classified by two separate flags. A label that matches neither, such as the band
        // between two and five years, leaves both false, which gives no business tax and the 1%
        // personal tax.
        boolean isFirstHouse = getString(R.string.first_house).equalsIgnoreCase(buyerHouseType);
        boolean isLessTwoYear = getString(R.string.less_two_year).equals(houseAge);
        boolean isMoreFiveYear = getString(R.string.more_then_five_year).equals(houseAge);
        boolean isHouseOnly = getString(R.string.only).equals(sellerHouseType);

        // Example: area 100, price 1000000, not a first house, held under two years, and not the
        // seller's only home. That gives deed tax 20000, business tax 56000 and personal tax
        // 10000, for a total of 86000.
        double deedTaxAmount = calcDeedTax(houseArea, housePrice, isFirstHouse);
        double businessTaxAmount = calcBusinessTax(isLessTwoYear, housePrice);
        double personTaxAmount = calcPersonTax(isMoreFiveYear, isHouseOnly, housePrice);
        // The sum is truncated to int after adding the unrounded amounts, while each line below
        // truncates its own amount. The total can therefore exceed the sum of the shown parts: for
        // amounts 0.6, 0.6 and 0.6, each line shows 0 but the total shows 1.
        int totalTaxInt = (int) (deedTaxAmount + businessTaxAmount + personTaxAmount);

        String totalStr = getString(R.string.total_tax_cost_suf, totalTaxInt);
        // Each highlighted text lines up by index with one color resource and one size resource in
        // the next two arrays.
        String[] highLightTexts = {getString(R.string.gjj_money_unit), getString(R.string.total_tax_cost)};
        int[] highLightColors = {R.color.black_2c2c2c, R.color.gray_777777};
        int[] highLightTextSizes = {R.dimen.gjj_ts_big, R.dimen.gjj_ts_small};
        CharSequence charSequence = StringUtil.highlightByRegexes(this, totalStr, highLightTexts, highLightColors, highLightTextSizes);
        mTotalTaxTv.setText(charSequence);

        mDeedTaxTv.setText(getString(R.string.how_much_cny_integer, (int) (deedTaxAmount)));
        mBusinessTaxTv.setText(getString(R.string.how_much_cny_integer, (int) (businessTaxAmount)));
        mPersonTaxTv.setText(getString(R.string.how_much_cny_integer, (int) (personTaxAmount)));

        // Only the leading span of each notice, as long as the tax name string, gets the dark
        // color and large size, so each notice text needs to begin with that tax name.
        String strDeedTax = getString(R.string.tax_deed);

        // These branches repeat the area and buyer tests of calcDeedTax but not its zero guard. An
        // area or price of 0 still picks a notice; area 0, for example, takes the under-90 text.
        if (houseArea < 90) {
            /*买房面积小于90㎡*/
            CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.deed_tax_notice1),
                    0, strDeedTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
            mDeedTaxNoticeTv.setText(highlightRange);
        } else {

            if (isFirstHouse) {
                /*面积不小于90㎡且首次购房*/
                CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.deed_tax_notice2),
                        0, strDeedTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
                mDeedTaxNoticeTv.setText(highlightRange);
            } else {
                /*非首次购房*/
                CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.deed_tax_notice3),
                        0, strDeedTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
                mDeedTaxNoticeTv.setText(highlightRange);
            }
        }

        String strBusinessTax = getString(R.string.tax_business);
        // Same split as calcBusinessTax: held under two years versus every other age label.
        if (isLessTwoYear) {
            /*房屋不满两年*/
            CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.business_tax_notice1),
                    0, strBusinessTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
            mBusinessTaxNoticeTv.setText(highlightRange);
        } else {
            /*房屋满两年*/
            CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.business_tax_notice2),
                    0, strBusinessTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
            mBusinessTaxNoticeTv.setText(highlightRange);
        }

        String strPersonTax = getString(R.string.tax_person);
        // Mirrors calcPersonTax: only a home held more than five years that is the seller's only
        // one gets the zero-tax notice.
        if (isMoreFiveYear) {
            /* 住房满五年 */
            if (isHouseOnly) {
                /* 出售唯一住房 */
                CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.person_tax_notice1),
                        0, strPersonTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
                mPersonTaxNoticeTv.setText(highlightRange);
            } else {
                /* 出售非唯一住房 */
                CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.person_tax_notice2),
                        0, strPersonTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
                mPersonTaxNoticeTv.setText(highlightRange);
            }
        } else {
            /* 住房不满五年 */
            CharSequence highlightRange = StringUtil.highlightRange(this, getString(R.string.person_tax_notice3),
                    0, strPersonTax.length(), R.color.black_2c2c2c, R.dimen.gjj_ts_large);
            mPersonTaxNoticeTv.setText(highlightRange);
        }
    }

    /*契税费用*/
    private double calcDeedTax(double houseArea, double housePrice, boolean isFirstHouse) {
        // A non-positive area or price yields 0 before any rate is chosen.
        if (houseArea <= 0 || housePrice <= 0) {
            return 0;
        }

        // An area below 90 gets 1% whatever the buyer type. From 90 up, a first house gets 1.5%
        // and any other gets 2%; for example, price 2000000 at area 90 for a first house gives
        // 30000.
        if (houseArea < 90) {
            return 0.01 * housePrice;
        }

        if (isFirstHouse) {
            return 0.015 * housePrice;
        }

        return 0.02 * housePrice;
    }

    /*营业税*/
    private double calcBusinessTax(boolean isLessTwoYear, double housePrice) {
        if (housePrice <= 0) {
            return 0;
        }

        // The rate is 5.6% of price when the home was held under two years, so 500000 gives 28000;
        // otherwise it is 0.
        if (isLessTwoYear) {
            return 0.056 * housePrice;
        }

        return 0;
    }

    private double calcPersonTax(boolean isMoreFiveYear, boolean isHouseOnly, double housePrice) {
        /*个人所得税*/
        if (housePrice <= 0) {
            return 0;
        }

        // The rate is 1% of price in every case except a home held over five years that is the
        // seller's only one, which pays 0. For example, price 800000 held three years gives 8000.
        if (isMoreFiveYear) {
            if (isHouseOnly) {
                return 0;
            } else {
                return housePrice * 0.01;
            }
        } else {
            return housePrice * 0.01;
        }
    }
}
