/*
 * Lets the signed-in user change their login password. The screen shows the stored mobile number,
 * three password fields that each have a clear icon, and a submit button. Submit first checks the
 * new and repeated passwords locally, then sends the current and new password through
 * UserApiService. On success it clears the stored account data, posts a LogoutEvent, sends a
 * broadcast limited to this app and opens FundHomeActivity. ButterKnife binds the view fields in
 * onCreate, and onDestroy releases them through the saved Unbinder.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

/**
 * 修改密码
 */

public class ChangePwdActivity extends FundsBaseActivity {



    @BindView(R.id.tv_phoneNumber)
    TextView mPhoneNumber;

    @BindView(R.id.et_foPwd)
    EditText mEditFoPwd;

    @BindView(R.id.et_pwd)
    EditText mEditPwd;

    @BindView(R.id.et_rePwd)
    EditText mEditRePwd;

    @BindView(R.id.iv_foPwd_clear)
    ImageView mIvFoClear;

    @BindView(R.id.iv_pwd_clear)
    ImageView mIvClear;

    @BindView(R.id.iv_rePwd_clear)
    ImageView mIvReClear;

    @BindView(R.id.tv_submit)
    TextView mSubmit;



    /**
     * Handle returned by ButterKnife.bind; onDestroy uses it to null out the bound view fields.
     */
    private Unbinder unbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        // Must follow setContentView, because the views are looked up in the inflated layout, and
        // must precede initViews, which reads the bound fields.
        unbinder = ButterKnife.bind(this);
        initToolbar();
        initViews();
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar on the line
        // above.
        getSupportActionBar().setTitle(getString(R.string.change_login_pwd));

    }


    private void initViews() {
    // Registers the three clear icons and the submit button; their taps are handled by the id
    // switch in onClick.
    setClickListeners(R.id.iv_pwd_clear, R.id.iv_foPwd_clear, R.id.iv_rePwd_clear ,R.id.tv_submit);
        // Falls back to an empty string when no mobile number has been saved for the user.
        mPhoneNumber.setText(AppHelper.getUserString("LOCAL_USER_INFO_MOBILENO_KEY", ""));

        // Each of the three watchers shows its clear icon only while the trimmed text is
        // non-empty; a field holding just "  " keeps the icon hidden.
        mEditFoPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0) {
                    mIvFoClear.setVisibility(View.VISIBLE);
                } else {
                    mIvFoClear.setVisibility(View.GONE);
                }
            }
        });
        mEditPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
        mEditRePwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().trim().length() > 0) {
                    mIvReClear.setVisibility(View.VISIBLE);
                } else {
                    mIvReClear.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_foPwd_clear:
                // Clearing the Editable triggers the field's watcher, which hides this clear icon
                // again.
                mEditFoPwd.getText().clear();
                break;
            case R.id.iv_pwd_clear:
                mEditPwd.getText().clear();
                break;
            case R.id.iv_rePwd_clear:
                mEditRePwd.getText().clear();
                break;
            case R.id.tv_submit:
                attemptSubmit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example, two
     * valid but different entries give diff_pwd. The current-password field is not checked here;
     * it is only sent.
     */
    private void attemptSubmit() {
        if (!Validator.isValidPattern3(mEditPwd.getText().toString())) {
            showToast(getString(R.string.set_pwdIncorrect));
        } else if (!Validator.isValidPattern3(mEditRePwd.getText().toString())) {
            showToast(getString(R.string.re_pwdIncorrect));
        } else if (!mEditPwd.getText().toString().equals(mEditRePwd.getText().toString())) {
            showToast(getString(R.string.diff_pwd));
        } else {
            requestChangePwd();
        }
    }


    private void requestChangePwd() {
        // bindUntilEvent(DESTROY) drops the result if the screen is destroyed first, and ioToMain
        // delivers the callbacks on the main thread, where they touch the UI.
        RetrofitManager.getInstance().
                create(UserApiService.class).
                changePwd(mEditFoPwd.getText().toString() , mEditPwd.getText().toString())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo data, String desc) {
                        showToastRes(R.string.change_success);
                        //注销账号信息
                        UserInfoActivity.clearAccountInfo();

                        EventBus.getInstance().post(new LogoutEvent());
                        Intent intent = new Intent("com.lormevio.push.ACCOUT_EXIT");
                        // setPackage limits delivery of the broadcast to receivers inside this
                        // app.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        openActivity(FundHomeActivity.class);

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        // For code -1000 the server's own message is shown; any other failure code
                        // shows the generic error string.
                        if (code == -1000) {
                            showToast(msg);
                        } else {
                            showToastRes(R.string.gjj_friendly_error_toast);
                        }
                    }

                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Waits 300 ms, posted through mSubmit, before opening the keyboard on the
        // current-password field each time the screen resumes.
        mSubmit.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.showKeyboard(ChangePwdActivity.this, mEditFoPwd);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when bind never returned a handle.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
