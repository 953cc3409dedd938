/*
 * Collects the inputs for a second-hand house transaction tax estimate and passes them to
 * OldHouseCalculatorResultActivity. Area and price are typed in, while house age, seller status
 * and buyer status come from lazily built option pickers that copy the chosen label into a
 * TextView. On start it also requests an ad for the "calculator_house" slot and shows the first
 * returned entry, whose link opens when tapped. The calculate button checks the two numbers, then
 * passes them and the three labels to the result screen.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.apiservice.ApiService;
import com.lormevio.common.EventTracker;
import com.lormevio.data.CalculatorModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.OptionPicker;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.Arrays;
import java.util.List;

/**
 * 二手房交易税费计算
 */
public class OldHouseCalculatorActivity extends FundsBaseActivity {

    @BindView(R.id.et_house_area)
    EditText mHouseAreaEt;
    @BindView(R.id.et_house_price)
    EditText mHousePriceEt;
    @BindView(R.id.tv_house_age)
    TextView mHouseAgeTv;
    @BindView(R.id.tv_seller_house_type)
    TextView mSellerHouseTypeTv;
    @BindView(R.id.tv_buyer_house_type)
    TextView mBuyerHouseTypeTv;
    @BindView(R.id.old_house_ad)
    TextView mHouseAd;

    /**
     * Created on the first tap of its panel and reused afterwards, like the other two pickers.
     */
    private OptionPicker<OptionPicker.Item> sellerTypePicker;
    /**
     * 房龄选择
     */
    private OptionPicker<OptionPicker.Item> houseAgePicker;
    /**
     * 买方类型
     */
    private OptionPicker<OptionPicker.Item> buyerTypePicker;

    /**
     * Ad entries from the last successful request; null until then, and only the first entry is
     * shown or opened.
     */
    private List<CalculatorModel.CalculatorContents> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_house_calc);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Must follow setContentView, because binding looks up the required views in the inflated
        // layout.
        ButterKnife.bind(this);
        initToolbar();
        loadHouseAd();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_old_house));
        setSupportActionBar(toolbar);
    }

    private void loadHouseAd() {
        // Bound until DESTROY so a late response is not delivered to a destroyed activity; only
        // the success case is handled here.
        RetrofitManager.getInstance().create(ApiService.class).getOldHouseAd("calculator_house")
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<CalculatorModel>() {
                    @Override
                    public void onSuccess(CalculatorModel result, String message) {
                        OldHouseCalculatorActivity.this.contents = result.contents;
                        // The ad view is made visible only when at least one entry arrived, and
                        // only the first entry's text is shown.
                        if (CommonUtils.isListNotEmpty(contents)) {
                            mHouseAd.setVisibility(View.VISIBLE);
                            mHouseAd.setText(contents.get(0).content);
                        }
                    }
                });

    }

    @OnClick(R.id.panel_house_age)
    public void houseAgeItemClick() {
        if (houseAgePicker == null) {
            houseAgePicker = new OptionPicker<>(this);
            // The item ids are not read anywhere here; only the label text reaches the result
            // screen, through mHouseAgeTv.
            houseAgePicker.setItems(Arrays.asList(new OptionPicker.Item("0", getString(R.string.less_two_year)),
                    new OptionPicker.Item("1", getString(R.string.during_two_five_year)),
                    new OptionPicker.Item("1", getString(R.string.more_then_five_year))));
            houseAgePicker.setTitle(getString(R.string.house_dead_line));
            houseAgePicker.setOnItemClickListener(new ItemClickListener<OptionPicker.Item>() {
                @Override
                public void onItemClick(View v, OptionPicker.Item item) {
                    // The displayed label itself is the selected value that calcClick later reads.
                    mHouseAgeTv.setText(item.getText());
                }
            });
        }
        houseAgePicker.show();
    }

    @OnClick(R.id.panel_seller_house_type)
    public void sellerHouseTypeItemClick() {
        if (sellerTypePicker == null) {
            sellerTypePicker = new OptionPicker<>(this);
            sellerTypePicker.setItems(Arrays.asList(new OptionPicker.Item("0", getString(R.string.only)),
                    new OptionPicker.Item("1", getString(R.string.not_only))));
            sellerTypePicker.setTitle(getString(R.string.if_seller_only_house));
            sellerTypePicker.setOnItemClickListener(new ItemClickListener<OptionPicker.Item>() {
                @Override
                public void onItemClick(View v, OptionPicker.Item item) {
                    mSellerHouseTypeTv.setText(item.getText());
                }
            });
        }
        sellerTypePicker.show();
    }

    @OnClick(R.id.panel_buyer_house_type)
    public void buyerHouseTypeClick() {
        if (buyerTypePicker == null) {
            buyerTypePicker = new OptionPicker<>(OldHouseCalculatorActivity.this);
            buyerTypePicker.setItems(Arrays.asList(new OptionPicker.Item("0", getString(R.string.first_house)),
                    new OptionPicker.Item("1", getString(R.string.not_first_house))));
            buyerTypePicker.setTitle(getString(R.string.if_buyer_first_house));
            buyerTypePicker.setOnItemClickListener(new ItemClickListener<OptionPicker.Item>() {
                @Override
                public void onItemClick(View v, OptionPicker.Item item) {
                    mBuyerHouseTypeTv.setText(item.getText());
                }
            });
        }
        buyerTypePicker.show();
    }

    @OnClick(R.id.tv_calc)
    public void calcClick() {
        if (validateInput()) {
            // Price is entered in units of ten thousand and converted here, so typing 150 passes
            // 1,500,000. The three choices are passed as their displayed text, so a picker that
            // was never used sends whatever text its TextView already holds.
            startActivity(OldHouseCalculatorResultActivity.buildIntent(this,
                    NumberUtil.parseDoubleOrDefault(mHouseAreaEt.getText().toString().trim(), 0.0f),
                    10000.0 * NumberUtil.parseDoubleOrDefault(mHousePriceEt.getText().toString().trim(), 0.0f),
                    mHouseAgeTv.getText().toString(),
                    mBuyerHouseTypeTv.getText().toString(),
                    mSellerHouseTypeTv.getText().toString()));
            // Logged only after the result screen has started, so only taps with valid input are
            // counted.
            EventTracker.onEvent(this, StringUtil.getResString(R.string.event_old_house_tax_btn));
        }
    }

    @OnClick(R.id.old_house_ad)
    public void adClick() {
        // Tapping does nothing until the ad request has returned at least one entry.
        if (CommonUtils.isListNotEmpty(contents)) {
            CalculatorModel.CalculatorContents content = contents.get(0);
            LoanWebActivity.launch(this, content.title, content.androidLink);
        }
    }

    private boolean validateInput() {
        boolean result = false;

        // Empty or unparsable text counts as 0, so both fields must parse to a positive number.
        // Area is checked first and only one toast appears per tap; for example, area "80" with an
        // empty price shows the price hint.
        if (NumberUtil.parseDoubleOrDefault(mHouseAreaEt.getText().toString().trim(), 0.0f) <= 0) {
            showToastRes(R.string.hint_et_house_area);
        } else if (NumberUtil.parseDoubleOrDefault(mHousePriceEt.getText().toString().trim(), 0.0f) <= 0) {
            showToastRes(R.string.hint_et_house_price);
        } else {
            result = true;
        }

        return result;
    }
}
