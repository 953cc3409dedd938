package com.lormevio.funds;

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
 * 征信找回登录名：填姓名和身份证号提交，登录名由征信中心发到注册手机
 */
public class CreditInquiryForgetUsernameActivity extends FundsBaseActivity {
    private TextView nameInput;
    private TextView idCardInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_forget_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("找回登录名");
        setSupportActionBar(toolbar);
        nameInput = (TextView) findViewById(R.id.credit_register_name);
        idCardInput = (TextView) findViewById(R.id.credit_register_idcard);
        setClickListeners(R.id.credit_account_forget);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.credit_account_forget) {
            submit();
        }
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(name)) {
            showError("请输入真实姓名");
            return;
        }
        if (!Validator.isValidIdCard(idCard)) {
            showError(getString(R.string.gjj_input_idcard_format_error));
            return;
        }
        if (!checkNetworkConnected()) {
            return;
        }
        showError("");
        showProgress();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("realName", name);
        params.add("idCard", idCard);
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditFindLoginNameUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() != 1) {
                    showError(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                } else {
                    showToastOrFallback(msg.getDesc(), "登录名已发送到您的注册手机");
                    finish();
                }
            }
        });
    }

    private void showError(String error) {
        TextView tip = (TextView) findViewById(R.id.credit_error_tip);
        tip.setText(error);
        tip.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
