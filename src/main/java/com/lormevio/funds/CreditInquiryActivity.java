/*
 * Entry screen for credit inquiry that either forwards straight on or offers registration and
 * login. After building the toolbar and the two buttons, onCreate checks
 * CreditInquiryReportActivity.isReportSuccess first and
 * CreditInquiryLogin1Activity.isLoginSucceeded second. The first check that is true starts that
 * activity and finishes this one; otherwise the screen stays, and its buttons open the register or
 * login flow.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gjj.sbgj.R;

public class CreditInquiryActivity extends FundsBaseActivity implements View.OnClickListener {

    private TextView registerView;
    private TextView loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry);
        initViews();

        if (CreditInquiryReportActivity.isReportSuccess(this)) {
            startActivity(new Intent(this, CreditInquiryReportActivity.class));
            // finish removes this screen, so pressing back from the report does not return to it.
            finish();
        } else {
            if (CreditInquiryLogin1Activity.isLoginSucceeded(this)){
                startActivity(new Intent(this, CreditInquiryLogin1Activity.class));
                finish();
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call on the
        // line above.
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));
        registerView = (TextView) findViewById(R.id.credit_account_register);
        registerView.setOnClickListener(this);
        loginView = (TextView) findViewById(R.id.credit_account_login);
        loginView.setOnClickListener(this);
    }

    @Override

    public void onClick(View v) {
        // This activity is not finished here, so back returns to it from either flow.
        switch (v.getId()) {
            case R.id.credit_account_register:
                startActivity(new Intent(this, CreditInquiryRegister1Activity.class));
                break;
            case R.id.credit_account_login:
                startActivity(new Intent(this, CreditInquiryLogin1Activity.class));
                break;
        }
    }
}
