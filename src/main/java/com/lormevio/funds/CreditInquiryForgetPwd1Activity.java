package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.Validator;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

/**
 * 征信找回密码：登录名、身份证号和注册手机收到的验证码核对身份后设置新密码，成功后回登录页并填好新账号密码
 */
public class CreditInquiryForgetPwd1Activity extends FundsBaseActivity {
    private TextView nameInput;
    private TextView idCardInput;
    private TextView phoneInput;
    private TextView yzmInput;
    private TextView pwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_forget_pwd1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回密码");
        setSupportActionBar(toolbar);
        nameInput = (TextView) findViewById(R.id.credit_login_name);
        idCardInput = (TextView) findViewById(R.id.credit_register_idcard);
        phoneInput = (TextView) findViewById(R.id.credit_register_phone);
        yzmInput = (TextView) findViewById(R.id.credit_register_yzm);
        pwdInput = (TextView) findViewById(R.id.credit_register_pwd);
        setClickListeners(R.id.credit_register_yzm_btn, R.id.credit_account_forget);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_register_yzm_btn:
                sendCode();
                break;
            case R.id.credit_account_forget:
                submit();
                break;
        }
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!Validator.isValidPattern1(phone)) {
            showError(getString(R.string.gjj_input_phone_format_error));
            return;
        }
        if (!checkNetworkConnected()) {
            return;
        }
        showError("");
        showProgress();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("itype", "3");
        params.add("mobileNo", phone);
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditSendCodeUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1) {
                    showToastOrFallback(msg.getDesc(), "验证码发送成功");
                } else {
                    showError(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                }
            }
        });
    }

    private void submit() {
        final String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().replace(" ", "");
        String phone = phoneInput.getText().toString().trim();
        String yzm = yzmInput.getText().toString().trim();
        final String pwd = pwdInput.getText().toString().trim();
        if (!CreditInquiryRegister2Activity.usernamePattern.matcher(name).matches()) {
            showError(getString(R.string.gjj_credit_username_format_error));
        } else if (!Validator.isValidIdCard(idCard)) {
            showError(getString(R.string.gjj_input_idcard_format_error));
        } else if (!Validator.isValidPattern1(phone)) {
            showError(getString(R.string.gjj_input_phone_format_error));
        } else if (TextUtils.isEmpty(yzm)) {
            showError("请输入短信验证码");
        } else if (!CreditInquiryRegister2Activity.passwordPattern.matcher(pwd).matches()) {
            showError(getString(R.string.gjj_credit_userpwd_format_error));
        } else if (checkNetworkConnected()) {
            showError("");
            showProgress();
            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("loginName", name);
            params.add("idCard", idCard);
            params.add("mobileNo", phone);
            params.add("yzm", yzm);
            params.add("password", pwd);
            HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditResetPwdUrl(), params, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    dismissProgress();
                    if (msg.getCode() != 1) {
                        showError(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                    } else {
                        showToast(msg.getDesc());
                        CreditInquiryLogin1Activity.saveCredentials(CreditInquiryForgetPwd1Activity.this, name, pwd);
                        Intent intent = new Intent(CreditInquiryForgetPwd1Activity.this, CreditInquiryLogin1Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("PARAM_IS_INIT_USER_INPUT", true);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    private void showError(String error) {
        TextView tip = (TextView) findViewById(R.id.credit_error_tip);
        tip.setText(error);
        tip.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
