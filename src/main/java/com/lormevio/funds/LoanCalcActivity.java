package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormevio.busevents.SettingsEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.LoanCalculatorRateData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 测算可贷额度：按月收入、连续缴存月数和贷款年限测算公积金最多可贷多少，结果按城市存下，贷款攻略据此显示。
 */
public class LoanCalcActivity extends FundsBaseActivity {

    /**
     * 测算的种类；贷款攻略只测可贷额度
     */
    public enum CalcType {
        LoanCalc
    }

    private EditText incomeEdit;
    private EditText monthsEdit;
    private EditText yearsEdit;
    /**
     * 公积金利率，与房贷计算器同一份：先取其缓存，没有再向服务器取
     */
    private LoanCalculatorRateData rateData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_loan_guide_first_submit));
        setSupportActionBar(toolbar);
        incomeEdit = (EditText) findViewById(R.id.et_month_income);
        monthsEdit = (EditText) findViewById(R.id.et_deposit_months);
        yearsEdit = (EditText) findViewById(R.id.et_loan_years);
        findViewById(R.id.tv_calc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calc();
            }
        });
        rateData = JsonUtil.fromJson(AppHelper.getUserString("GET_RATEDATA_FROM_NET"), LoanCalculatorRateData.class);
        if (rateData == null) {
            HttpClientHolder.postForm(this, AppConfig.getInstance().getLoanRateUrl(), (com.squareup.okhttp.FormEncodingBuilder) null, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg orginMsg) {
                    JSONObject rateDataObject = JsonUtil.getNestedJsonObject(orginMsg.getResult(), "results");
                    if (orginMsg.getCode() == 1 && rateDataObject != null) {
                        rateData = JsonUtil.fromJson(rateDataObject.toString(), LoanCalculatorRateData.class);
                        AppHelper.saveUserString("GET_RATEDATA_FROM_NET", rateDataObject.toString());
                    }
                }
            });
        }
    }

    /**
     * 连续缴存不足6个月不能贷款，存 "0"；否则可贷额度为月供等于月收入一半、按年限和公积金利率（五年及以下
     * lessfive，五年以上 morefive）等额本息的贷款额，以万元计、向下取一位小数
     */
    private void calc() {
        String income = incomeEdit.getText().toString().trim();
        String months = monthsEdit.getText().toString().trim();
        String years = yearsEdit.getText().toString().trim();
        if (TextUtils.isEmpty(income)) {
            showToast("请输入月收入");
        } else if (TextUtils.isEmpty(months)) {
            showToast("请输入连续缴存月数");
        } else if (TextUtils.isEmpty(years)) {
            showToast("请输入贷款年限");
        } else if (NumberUtil.parseDouble(years) < 1 || NumberUtil.parseDouble(years) > 30) {
            yearsEdit.requestFocus();
            yearsEdit.setError("贷款年限为1-30年！");
        } else if (rateData == null) {
            showToast("利率信息未加载成功，请重新加载本页面！");
        } else {
            String result = "0";
            if (NumberUtil.parseDouble(months) >= 6) {
                double loanYears = NumberUtil.parseDouble(years);
                double rate = Double.parseDouble(loanYears <= 5 ? rateData.getLessfive() : rateData.getMorefive()) / 100 / 12;
                double amount = NumberUtil.parseDouble(income) / 2 * (1 - Math.pow(1 + rate, -loanYears * 12)) / rate;
                result = String.format(Locale.US, "%.1f", Math.floor(amount / 1000) / 10);
            }
            AppHelper.saveUserString("LOCAL_LOAN_CALC_RESULT_KEY_" + AppHelper.getUserCityCode(), result);
            EventBus.getInstance().post(new SettingsEvent());
            finish();
        }
    }

    public static Intent newIntent(Context context, CalcType calcType) {
        Intent intent = new Intent(context, LoanCalcActivity.class);
        intent.putExtra("CALC_TYPE", calcType);
        return intent;
    }
}
