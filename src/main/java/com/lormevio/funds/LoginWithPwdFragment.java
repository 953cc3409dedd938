/*
 * Shows a password-login dialog for a phone number passed in through its arguments, and enables
 * the submit button only while the typed password passes Validator.isValidPattern3. On submit it
 * hashes the password and computes a signature over the account id, phone and password hash. It
 * then sends the login request along with details of the device. On success it stores the returned
 * appId and access token, closes the dialog, posts a login event and may open the set-password
 * page. The forgot-password link requests a verification code and routes to an SMS or image-code
 * page according to the server's result. showLoginDialog is the entry point that sets the static
 * mode read after login.
 */
package com.lormevio.funds;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.UserInfoModel;
import com.lormevio.push.device.DeviceIdProvider;
import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

public class LoginWithPwdFragment extends BaseLoginFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives the dialog; it is set only by
     * showLoginDialog and read in the login success callback to decide whether the set-password
     * page opens next.
     */
    private static LoginNavigator.LoginBoxType loginMode;

    @BindView(R.id.lv_login_phone_number)
    TextView mPhoneNumberEt;

    @BindView(R.id.login_submit)
    TextView mSubmitTv;

    @BindView(R.id.login_pwd)
    EditText mPwdInput;

    @BindView(R.id.iv_pwd_clear)
    ImageView mPwdClear;

    /**
     * Phone number from the PARAM_PHONE argument; it is used for the forgot-password request and
     * the set-password page, while login itself reads the text shown in mPhoneNumberEt.
     */
    private String phone;


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, where unbinding
     * nulls the four bound view fields.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling runs before inflation and needs getDialog() to be non-null at this point.
        configureDialogWindow();
        View view = inflater.inflate(R.layout.login_withpwd, container, false);
        unbinder = ButterKnife.bind(this, view);
        mSubmitTv.setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_change_phone_number).setOnClickListener(this);
        mPwdClear.setOnClickListener(this);
        mPwdInput = (EditText) view.findViewById(R.id.login_pwd);
        // Arguments are optional; without them, or with an empty phone, the phone field keeps its
        // layout text.
        if (getArguments() != null) {
            phone = getArguments().getString("PARAM_PHONE");
            if (!TextUtils.isEmpty(phone)) {
                mPhoneNumberEt.setText(phone);
            }
        }
        // Runs after every edit. The clear icon shows only when the trimmed text is non-empty. The
        // submit button turns clickable and green only while the untrimmed text passes
        // isValidPattern3; otherwise it is greyed out and unclickable.
        mPwdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(s.toString().trim().length()>0){
                    mPwdClear.setVisibility(View.VISIBLE);
                }else{
                    mPwdClear.setVisibility(View.GONE);
                }

                if (Validator.isValidPattern3(s.toString())) {
                    mSubmitTv.setClickable(true);
                    mSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                    mSubmitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_white));
                } else {
                    mSubmitTv.setClickable(false);
                    mSubmitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_login_submit_disabled_color));
                    mSubmitTv.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                }
            }
        });
        // Focus on the password field, together with SOFT_INPUT_STATE_VISIBLE on the window,
        // brings up the keyboard when the dialog opens.
        mPwdInput.requestFocus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran; after unbind the bound view fields are null, so
        // nothing may touch them later.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void configureDialogWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogEnter);
            window.setBackgroundDrawableResource(R.color.gjj_transparent);
            // Asks for the soft keyboard to be shown when the dialog window gets focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void showLoginDialog(FragmentManager fm, String phone, LoginNavigator.LoginBoxType mode ) {
        // With no FragmentManager nothing happens, and loginMode keeps its previous value.
        if (null == fm) {
            return;
        }
        loginMode = mode;

        FragmentTransaction ft = fm.beginTransaction();
        // Any fragment already shown under the same tag is removed in the same transaction, so at
        // most one dialog with this tag is attached.
        Fragment prev = fm.findFragmentByTag("LoginDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        // Create and show the dialog.
        LoginWithPwdFragment newFragment = new LoginWithPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_PHONE", phone);
        newFragment.setArguments(bundle);
        // show commits the transaction, and executePendingTransactions runs it at once, so the
        // dialog is attached before this method returns.
        newFragment.show(ft, "LoginDialogFragment");
        fm.executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_clear:
                mPwdInput.getText().clear();
                break;

            case R.id.dialog_close:
                dismiss();
                break;

            case R.id.login_submit:
                submitLogin();
                break;

            case R.id.tv_change_phone_number:
                // Opens the normal login box with an empty phone so a different number can be
                // entered.
                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                break;

            case R.id.tv_forget_pwd:
                requestForgetPwdCode();
                break;

            default:
                break;
        }
    }

    private void submitLogin() {
        // The password is trimmed before validation and hashing, so leading or trailing spaces
        // never reach the server.
        String pwd = mPwdInput.getText().toString().trim();
        // The pattern is checked again here because the button state follows the untrimmed text; a
        // failure shows both a toast and an inline error on the field.
        if (!Validator.isValidPattern3(pwd)) {
            showToast(getString(R.string.gjj_pwd_errorhint));
            mPwdInput.setError(getString(R.string.gjj_pwd_errorhint));
        } else {
            final String mobileNo = mPhoneNumberEt.getText().toString().trim();
            showLoading();

            // The password hash is taken over the trimmed password plus a fixed URL suffix; the
            // request argument below recomputes the same expression, so both values match.
            String pwdhash = AppHelper.hash(pwd.trim() + "http://www.funds.example/", false);
            // The signature text lists signType, merchant account id, mobile number and password
            // hash in this fixed order; the key is appended and the whole string hashed again into
            // mdsign, so changing the order or any value changes the signature.
            String sign = "signType=1&merchantacctId="+"YOUR_MERCHANT_ACCT_ID"+"&mobileNo=" + mobileNo + "&pwd=" + pwdhash;
            String mdsign = AppHelper.hash(sign + "&key=" + "YOUR_MD5_KEY", true);
            // Device details go along with the login: model, OS release, brand, device id, screen
            // size as width*height (for example 1080*1920), MAC, operator and network type. The
            // subscription lives only until DESTROY_VIEW, so no callback runs after the bound
            // views are nulled, and results arrive on the main thread.
            RetrofitManager.getInstance().create(UserApiService.class)
                    .loginWithPwd(mobileNo, AppHelper.hash(pwd.trim() + "http://www.funds.example/", false),
                            "YOUR_MERCHANT_ACCT_ID", "1", mdsign, Build.MODEL, Build.VERSION.RELEASE,
                            Build.BRAND, DeviceIdProvider.getDeviceId(getContext()),
                            getResources().getDisplayMetrics().widthPixels + "*" + getResources().getDisplayMetrics().heightPixels,
                            DeviceInfo.getDeviceMac(getContext()), DeviceInfo.getOperator(getContext()), DeviceInfo.getNetworkType(getContext()))
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel data, String message) {
                            // Progress is hidden first. Then the appId, the access token and the
                            // mobile number (under two keys) are saved, so they are already stored
                            // when the dialog closes, LoginSuccessEvent2 is posted and push init
                            // runs.
                            hideProgress();
                            String appId = data.appId;
                            String accesstoken = data.accessToken;
                            AppHelper.saveUserString("appId", appId);
                            AppHelper.saveUserString("accessToken", accesstoken);
                            AppHelper.saveUserString("LOCAL_USER_INFO_MOBILENO_KEY", mobileNo);
                            AppHelper.saveUserString("LOCAL_USER_PHONE_KEY", mobileNo);
                            dismiss();
                            showToast(getString(R.string.gjj_login_success));
                            EventBus.getInstance().post(new LoginSuccessEvent2());
                            AppHelper.sendPushInit(getContext(),"");
                            // Only the two hint-password modes continue to the SET_PWD page,
                            // passing the argument phone and the original mode; other modes end
                            // here.
                            if (loginMode == LoginNavigator.LoginBoxType.SMS_HINT_PWD || loginMode == LoginNavigator.LoginBoxType.IMGYZM_AND_HINT_PWD) {
                                //登录成功后设置密码
                                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.SET_PWD, phone, loginMode, false);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // The base observer handles the failure first, then the server message
                            // is shown as a toast.
                            super.onFailure(code, message);
                            hideProgress();
                            showToast(message);
                        }
                    });
        }
    }

    private void requestForgetPwdCode() {
        // Does nothing when checkNetwork reports no connection; the code request uses the argument
        // phone, not the displayed text.
        if (checkNetwork()) {
            showLoading();
            RetrofitManager.getInstance().create(UserApiService.class).getSendYzm(phone,"1")
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<LoginLogicInfo>() {
                        @Override
                        public void onSuccess(LoginLogicInfo data, String message) {
                            hideProgress();
                            // rs_code 1 leads to the normal SMS page and 2 to the image-code plus
                            // SMS page, both marked as FORGET_PWD; any other code only hides the
                            // progress.
                            if (data.rs_code == 1) {
                                //普通登录+发送短信
                                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_SENDSMS, phone, LoginNavigator.LoginBoxType.FORGET_PWD, false);
                            } else if (data.rs_code == 2) {
                                //图形验证码+短信验证码
                                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.IMG_YZM, phone, LoginNavigator.LoginBoxType.FORGET_PWD, false);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            //错误
                            hideProgress();
                            // Failure only hides progress and shows the message; unlike the login
                            // observer, this one does not call the base onFailure.
                            showToast(message);
                        }
                    });
        }
    }
}
