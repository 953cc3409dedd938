/*
 * Collects an account number, ID certificate number, phone number and SMS code, and posts them as
 * a form to the retrieve-password URL. Tapping the get-code button validates the phone, posts an
 * SMS request with type "1" and starts a 60-second countdown on that button; a failed SMS reply
 * stops the countdown. The confirm button runs validateInputs, then shows progress and disables
 * itself until submitRetrievePwd's reply arrives. That reply re-enables the button and either
 * finishes the activity on code 1 or shows the server's message. onDestroy cancels the current
 * countdown.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.CountDownHelper;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.lormevio.util.Validator;
import com.network.request.RequestParams;
import com.gjj.sbgj.R;

public class RetrievePwdActivity extends FundsBaseActivity {

    private EditText mEtAccount;
    private EditText mEtCertificate;
    private EditText mEtPhone;
    private EditText mEtPin;
    private TextView mTvGetPin;
    private TextView mTvQueryAccount;

    /**
     * A new instance is built by startCountDown on each get-code tap, so this is null until the
     * first tap; the SMS failure callback and onDestroy act on whichever instance is current.
     */
    private CountDownHelper mTimerHelper;
    private TextView mTvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        // Shows the soft keyboard as soon as the form appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        initToolbar();

        initViews();

    }

    /**
     * Installs the toolbar as the action bar and sets its title.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.retrieve_pwd_title));
    }

    /**
     * Each form row is an included layout with a title, an input and sometimes a side button, and
     * every row reuses the same child ids. The lookups must therefore go through the include view,
     * not the activity, to reach the right row's widgets.
     */
    private void initViews() {
        View includeAccount = findViewById(R.id.include_account);
        TextView tv = (TextView) includeAccount.findViewById(R.id.tv_item_title);
        tv.setText(R.string.account);
        mEtAccount = (EditText) includeAccount.findViewById(R.id.et_item_input);
        mEtAccount.setHint(R.string.account_hint);
        mEtAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most 15 characters; setFilters replaces any filters already set on the
        // field.
        mEtAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mTvQueryAccount = (TextView) includeAccount.findViewById(R.id.btn_item_input);
        mTvQueryAccount.setText(R.string.query_text);
        mTvQueryAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQueryCountActivity();
            }
        });

        View includeCertificate = findViewById(R.id.include_certificate);
        tv = (TextView) includeCertificate.findViewById(R.id.tv_item_title);
        tv.setText(R.string.certificate_number);
        mEtCertificate = (EditText) includeCertificate.findViewById(R.id.et_item_input);
        mEtCertificate.setHint(R.string.empty_id_card_hint);
        CommonUtils.setIdCardFilter(mEtCertificate);

        View includePhone = findViewById(R.id.include_phone);
        tv = (TextView) includePhone.findViewById(R.id.tv_item_title);
        tv.setText(R.string.phone_number);
        mEtPhone = (EditText) includePhone.findViewById(R.id.et_item_input);
        mEtPhone.setHint(R.string.empty_mobile_number_hint);
        mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        CommonUtils.setPhoneFilter(mEtPhone);

        View includePin = findViewById(R.id.include_pin);
        tv = (TextView) includePin.findViewById(R.id.tv_item_title);
        tv.setText(R.string.pin_text);
        mEtPin = (EditText) includePin.findViewById(R.id.et_item_input);
        mEtPin.setHint(R.string.gjj_yzm_hint);
        // The code field is capped at 6 digits.
        mEtPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtPin.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTvGetPin = (TextView) includePin.findViewById(R.id.btn_item_input);
        mTvGetPin.setText(R.string.get_text);
        mTvGetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateMobile shows its own toast on failure, so a blank or malformed number
                // ends the tap here with no request and no countdown.
                if (validateMobile(mEtPhone.getText().toString())) {
                    requestSmsCode(mEtPhone.getText().toString().trim(), "1");
                    // The countdown starts right after the request is issued, without waiting for
                    // a reply; requestSmsCode's failure branch stops it again.
                    startCountDown();
                }
            }
        });

        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Progress is shown and the button disabled only after every check passes. The
                // button stays disabled until the reply callback re-enables it, which blocks a
                // second submission while one is pending.
                if (validateInputs()) {
                    showProgress();
                    mTvConfirm.setEnabled(false);
                    submitRetrievePwd(mEtAccount.getText().toString().trim(),
                            mEtCertificate.getText().toString().trim(),
                            mEtPhone.getText().toString().trim(),
                            mEtPin.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Posts the phone number and code type to the SMS endpoint. A reply code of 1 counts as sent;
     * any other code shows a failure toast and stops the running countdown.
     */
    private void requestSmsCode(String mobileNo, String codeType) {
        String url = AppConfig.getInstance().getSmsCodeUrl();
        RequestParams params = new RequestParams();
        params.put("mobileNo",mobileNo);
        params.put("yzmType",codeType);
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                if (requestMsg.getCode() == 1) {
                    showToastRes(R.string.send_mobile_pin_success);
                } else {
                    showToastRes(R.string.get_mobile_pin_failed);
                    mTimerHelper.stop();
                }
            }
        });
    }

    /**
     * Each argument arrives already trimmed from the confirm handler and is posted under its own
     * form key.
     */
    private void submitRetrievePwd(String accountNo, String cardNo, String mobileNo, String checkCode) {
        String url = AppConfig.getInstance().getRetrievePwdUrl();
        RequestParams params = new RequestParams();
        params.put("accountNo",accountNo);
        params.put("cardNo",cardNo);
        params.put("mobileNo",mobileNo);
        params.put("checkCode",checkCode);
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                // Progress and the button are restored before the code is checked, so both
                // outcomes reset them.
                dismissProgress();
                mTvConfirm.setEnabled(true);
                if (requestMsg.getCode() == 1) {
                    showToastRes(R.string.get_pwd_success_hint);
                    finish();
                } else {
                    // Shows the server's description, falling back to the generic error string.
                    showToastOrRes(requestMsg.getDesc(), R.string.get_pwd_error_hint);
                }
            }
        });
    }

    /**
     * The countdown writes the remaining seconds into the get-code button once per second for 60
     * seconds, then puts back the original "get" label.
     */
    private void startCountDown() {
        mTimerHelper = new CountDownHelper
                .CountDownBuilder(this, mTvGetPin)
                .setDurationSeconds(60)
                .setTickSeconds(1)
                .setTextResId(R.string.counting_down_time_left)
                .setFinishedText(getString(R.string.get_text))
                .build();
        mTimerHelper.start();
    }

    /**
     * Checks fields top to bottom and stops at the first failure, showing one toast for it. For
     * example, an empty account with a bad phone number shows only the account hint. The
     * certificate is tested for blankness before format, so an empty field gets the empty-field
     * hint rather than the invalid one.
     */
    private boolean validateInputs() {
        if (StringUtil.isBlank(mEtAccount.getText().toString())) {
            showToastRes(R.string.account_hint);
            return false;
        }
        if (StringUtil.isBlank(mEtCertificate.getText().toString())) {
            showToastRes(R.string.empty_id_card_hint);
            return false;
        }
        if (!Validator.isValidIdCard(mEtCertificate.getText().toString())) {
            showToastRes(R.string.invalid_id_card_hint);
            return false;
        }
        if (!validateMobile(mEtPhone.getText().toString())) {
            return false;
        }
        if (StringUtil.isBlank(mEtPin.getText().toString())) {
            showToastRes(R.string.gjj_yzm_hint);
            return false;
        }

        return true;
    }

    /**
     * Treats a blank number and a malformed number as separate cases, so each gets its own hint;
     * callers rely on the toast being shown here and only return.
     */
    private boolean validateMobile(String mobileNo) {
        if (StringUtil.isBlank(mobileNo)) {
            showToastRes(R.string.empty_mobile_number_hint);
            return false;
        } else if (!CommonUtils.isMobileNumber(mobileNo)) {
            showToastRes(R.string.invalid_mobile_number_hint);
            return false;
        }
        return true;
    }

    private void openQueryCountActivity() {
        Intent intent = new Intent(this, QueryCountActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if the get-code button was never tapped.
        if (mTimerHelper != null) {
            mTimerHelper.cancel();
        }
    }
}
