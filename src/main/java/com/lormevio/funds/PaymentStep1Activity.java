package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormevio.busevents.PaymentChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.PaymentBasicInfoData;
import com.lormevio.data.PaymentCityData;
import com.lormevio.data.PaymentRecordData;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 代缴第一步：选缴存城市，填个人信息和公积金/社保的基数、起缴月份、期限，提交后进入订单详情。
 */
public class PaymentStep1Activity extends FundsBaseActivity {

    interface PaymentService {
        @FormUrlEncoded
        @POST("/gjj/getQQXBBasicInfo.go")
        Observable<HttpResults<PaymentBasicInfoData>> getBasicInfo(@Field("cityName") String cityName);

        @FormUrlEncoded
        @POST("/gjj/addQQXBOrder.go")
        Observable<HttpResults<PaymentRecordData>> submitOrder(@FieldMap Map<String, String> fields);
    }

    private TextView cityView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private EditText companyEdit;
    private EditText censusEdit;
    private Spinner censusTypeSpinner;
    private CheckBox afCheck;
    private EditText afBaseEdit;
    private Spinner afMonthSpinner;
    private Spinner afPeriodSpinner;
    private CheckBox siCheck;
    private EditText siBaseEdit;
    private Spinner siMonthSpinner;
    private Spinner siPeriodSpinner;
    private String cityName;
    private PaymentBasicInfoData basicInfo;
    private List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> afPeriods;
    private List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> siPeriods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_step1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("填写缴存信息");
        setSupportActionBar(toolbar);

        cityView = (TextView) findViewById(R.id.gjj_payment_city);
        nameEdit = (EditText) findViewById(R.id.gjj_payment_name);
        idCardEdit = (EditText) findViewById(R.id.gjj_payment_idcard);
        phoneEdit = (EditText) findViewById(R.id.gjj_payment_phone);
        companyEdit = (EditText) findViewById(R.id.gjj_payment_company);
        censusEdit = (EditText) findViewById(R.id.gjj_payment_census);
        censusTypeSpinner = (Spinner) findViewById(R.id.gjj_payment_census_type);
        setChoices(censusTypeSpinner, Arrays.asList("城镇户口", "农村户口"));
        afCheck = (CheckBox) findViewById(R.id.cb_pay_af);
        afBaseEdit = (EditText) findViewById(R.id.gjj_payment_initial);
        afMonthSpinner = (Spinner) findViewById(R.id.gjj_payment_start_month);
        afPeriodSpinner = (Spinner) findViewById(R.id.gjj_payment_period);
        siCheck = (CheckBox) findViewById(R.id.cb_pay_si);
        siBaseEdit = (EditText) findViewById(R.id.ss_payment_initial);
        siMonthSpinner = (Spinner) findViewById(R.id.ss_payment_start_month);
        siPeriodSpinner = (Spinner) findViewById(R.id.ss_payment_period);
        setClickListeners(R.id.gjj_payment_city, R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gjj_payment_city:
                startActivityForResult(PaymentCitiesActivity.newIntent(this, "选择缴存城市"), 1);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 城市页以 resultCode 0 返回，所以只看有没有 PaymentCityItem
        if (requestCode == 1 && data != null) {
            PaymentCityData.PaymentCityItem city = (PaymentCityData.PaymentCityItem) data.getSerializableExtra("PaymentCityItem");
            if (city != null) {
                cityName = city.getCityName();
                cityView.setText(cityName);
                loadBasicInfo();
            }
        }
    }

    private void loadBasicInfo() {
        showProgress();
        RetrofitManager.getInstance().create(PaymentService.class).getBasicInfo(cityName)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<PaymentBasicInfoData>() {
                    @Override
                    public void onSuccess(PaymentBasicInfoData data, String msg) {
                        dismissProgress();
                        showBasicInfo(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        dismissProgress();
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    private void showBasicInfo(PaymentBasicInfoData info) {
        basicInfo = info;
        PaymentBasicInfoData.PaymentUserInfo user = info.getUserInfo();
        if (user != null) {
            nameEdit.setText(user.getUserName());
            idCardEdit.setText(user.getUserIdCard());
            phoneEdit.setText(user.getUserPhone());
            companyEdit.setText(user.getUserCompanyName());
            censusEdit.setText(user.getUserCensusName());
            censusTypeSpinner.setSelection("2".equals(user.getUserCensusType()) ? 1 : 0);
        }
        afCheck.setEnabled(info.getIsAFAvailable() == 1);
        afCheck.setChecked(info.getIsAFAvailable() == 1);
        afBaseEdit.setHint(formatRange(info.getAfMinNumber(), info.getAfMaxNumber()));
        setChoices(afMonthSpinner, info.getAfAllowStartMonth());
        afPeriods = user != null ? user.getPaymentPeriodList() : null;
        setChoices(afPeriodSpinner, periodLabels(afPeriods));
        siCheck.setEnabled(info.getIsSIAvailable() == 1);
        siCheck.setChecked(info.getIsSIAvailable() == 1);
        siBaseEdit.setHint(formatRange(info.getSiMinNumber(), info.getSiMaxNumber()));
        setChoices(siMonthSpinner, info.getSiAllowStartMonth());
        siPeriods = user != null ? user.getSsPaymentPeriodList() : null;
        setChoices(siPeriodSpinner, periodLabels(siPeriods));
    }

    private static String formatRange(double min, double max) {
        return String.format("%.0f-%.0f元", min, max);
    }

    private static List<String> periodLabels(List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> periods) {
        List<String> labels = new ArrayList<>();
        if (periods != null) {
            for (PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem period : periods) {
                labels.add(period.getDuration() + "个月（服务费" + period.getServiceFee() + "元）");
            }
        }
        return labels;
    }

    private void setChoices(Spinner spinner, List<String> choices) {
        List<String> items = new ArrayList<>();
        if (choices != null) {
            items.addAll(choices);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void submit() {
        if (basicInfo == null) {
            showToast("请先选择缴存城市");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("toCityName", cityName);
        if (!putText(fields, "personalName", nameEdit) || !putText(fields, "personalIdCardNo", idCardEdit)
                || !putText(fields, "personalMobile", phoneEdit) || !putText(fields, "personalCompany", companyEdit)
                || !putText(fields, "regResidenceCityName", censusEdit)) {
            showToast("请填写完整的个人信息");
            return;
        }
        fields.put("regResidenceProperty", String.valueOf(censusTypeSpinner.getSelectedItemPosition() + 1));
        if (!afCheck.isChecked() && !siCheck.isChecked()) {
            showToast("请选择缴存公积金或社保");
            return;
        }
        if (!putBusiness(fields, "af", afCheck, afBaseEdit, afMonthSpinner, afPeriodSpinner, afPeriods,
                basicInfo.getAfMinNumber(), basicInfo.getAfMaxNumber())
                || !putBusiness(fields, "si", siCheck, siBaseEdit, siMonthSpinner, siPeriodSpinner, siPeriods,
                basicInfo.getSiMinNumber(), basicInfo.getSiMaxNumber())) {
            return;
        }
        showProgress();
        RetrofitManager.getInstance().create(PaymentService.class).submitOrder(fields)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<PaymentRecordData>() {
                    @Override
                    public void onSuccess(PaymentRecordData data, String msg) {
                        dismissProgress();
                        EventBus.getInstance().post(new PaymentChangedEvent());
                        openIntent(PaymentDetailActivity.newIntent(PaymentStep1Activity.this, data.RECORDID), true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        dismissProgress();
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    private static boolean putText(Map<String, String> fields, String key, EditText edit) {
        String text = edit.getText().toString().trim();
        fields.put(key, text);
        return !StringUtil.isBlank(text);
    }

    /**
     * 勾选时基数须在允许范围内；期限取所选项的月数
     */
    private boolean putBusiness(Map<String, String> fields, String prefix, CheckBox check, EditText baseEdit,
                                Spinner monthSpinner, Spinner periodSpinner,
                                List<PaymentBasicInfoData.PaymentUserInfo.PaymentPeriodItem> periods, double min, double max) {
        fields.put(prefix + "IsPay", check.isChecked() ? "1" : "0");
        if (!check.isChecked()) {
            return true;
        }
        double base;
        try {
            base = Double.parseDouble(baseEdit.getText().toString().trim());
        } catch (NumberFormatException ex) {
            base = -1;
        }
        if (base < min || base > max) {
            showToast("缴存基数须在" + formatRange(min, max) + "之间");
            return false;
        }
        if (monthSpinner.getSelectedItem() == null || periodSpinner.getSelectedItem() == null) {
            showToast("请选择起缴月份和缴存期限");
            return false;
        }
        fields.put(prefix + "BaseNumber", baseEdit.getText().toString().trim());
        fields.put(prefix + "StartMonth", monthSpinner.getSelectedItem().toString());
        fields.put(prefix + "ExcuteMonths",
                String.valueOf(periods.get(periodSpinner.getSelectedItemPosition()).getDuration()));
        return true;
    }
}
