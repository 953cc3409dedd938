/*
 * Lets the user enter and confirm a new login password, sends it through
 * UserApiService.initializePwd, and routes the user when the call succeeds. newIntent writes the
 * FROM_TYPE extra, and initViews reads it once into fromType, which decides what happens after
 * success. Type 0 returns to FundHomeActivity. Type 1 first clears the stored account and signals
 * logout. Text watchers show or hide each field's clear icon, and onClick handles the two clear
 * icons and the submit button.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

public class SetPwdActivity extends FundsBaseActivity implements View.OnClickListener {
    private EditText etPwd;
    private EditText etRePwd;
    private ImageView ivPwdClear;
    private ImageView ivRePwdClear;
    private TextView tvSubmit;
    private TextView tvPhoneNumber;
    /**
     * Mode supplied by the caller through the FROM_TYPE extra, 0 when the extra is absent; only 0
     * and 1 lead to any action after a successful submit.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.set_pwd_login));
    }

    private void initViews() {
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
        // Shows the stored mobile number, or an empty string when none is saved.
        tvPhoneNumber.setText(AppHelper.getUserString("LOCAL_USER_INFO_MOBILENO_KEY", ""));
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePwd = (EditText) findViewById(R.id.et_rePwd);
        ivPwdClear = (ImageView) findViewById(R.id.iv_pwd_clear);
        ivPwdClear.setOnClickListener(this);
        ivRePwdClear = (ImageView) findViewById(R.id.iv_rePwd_clear);
        ivRePwdClear.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        etPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Uses the trimmed length, so a field holding only spaces hides its clear icon
                // even though there is still text to clear.
                if (s.toString().trim().length() > 0) {
                    ivPwdClear.setVisibility(View.VISIBLE);
                } else {
                    ivPwdClear.setVisibility(View.GONE);
                }
            }
        });
        etRePwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0) {
                    ivRePwdClear.setVisibility(View.VISIBLE);
                } else {
                    ivRePwdClear.setVisibility(View.GONE);
                }
            }
        });

        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is requested 300 ms after each resume, posted through the submit view
        // rather than shown at once, and it opens on the first password field.
        tvSubmit.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.showKeyboard(SetPwdActivity.this, etPwd);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_clear:
                etPwd.getText().clear();
                break;
            case R.id.iv_rePwd_clear:
                etRePwd.getText().clear();
                break;
            case R.id.tv_submit:
                submitPassword();
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        // Both fields must pass Validator.isValidPattern3 before they are compared; if either
        // fails, the pwdIncorrect toast is shown and no request is sent.
        if (Validator.isValidPattern3(etPwd.getText().toString()) && Validator.isValidPattern3(etRePwd.getText().toString())) {
            // Exact, untrimmed comparison: "abc " and "abc" count as different passwords.
            if (!etPwd.getText().toString().equals(etRePwd.getText().toString())) {
                showToast(getString(R.string.diff_pwd));
            } else {
                RetrofitManager.getInstance()
                        .create(UserApiService.class)
                        .initializePwd(etPwd.getText().toString())
                        .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new ApiObserver<EmptyModel>() {
                            @Override
                            public void onSuccess(EmptyModel emptyModel, String msg) {
                                // A fromType other than 0 or 1 matches neither branch, so the user
                                // stays on this screen and sees no toast.
                                if (fromType == 0) {
                                    showToast(getString(R.string.gjj_pwd_success));
                                    finish();
                                    openActivity(FundHomeActivity.class);
                                } else if (fromType ==1) {
                                    showToast(getString(R.string.gjj_pwd_success));
                                    // For type 1 the local account is cleared, a LogoutEvent is
                                    // posted on the app bus, and a broadcast limited by setPackage
                                    // to this app is sent, all before the screen closes.
                                    UserInfoActivity.clearAccountInfo();
                                    EventBus.getInstance().post(new LogoutEvent());

                                    Intent intent = new Intent("com.lormevio.push.ACCOUT_EXIT");
                                    intent.setPackage(getPackageName());
                                    sendBroadcast(intent);

                                    finish();
                                    openActivity(FundHomeActivity.class);
                                }
                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                // Status 500 shows the server's own message; every other failure
                                // code shows the generic friendly error text.
                                if (status == 500) {
                                    showToast(msg);
                                } else {
                                    showToast(getString(R.string.gjj_friendly_error_toast));
                                }
                            }
                        });
            }
        } else {
            showToast(getString(R.string.pwdIncorrect));
        }
    }

    /**
     * Pass 0 or 1 as fromType, because any other value makes a successful submit do nothing
     * further.
     */
    public static Intent newIntent(Context context, int fromType) {
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtra("FROM_TYPE", fromType);
        return intent;
    }

}
