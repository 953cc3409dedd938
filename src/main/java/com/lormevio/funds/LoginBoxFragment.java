/*
 * A dialog that asks for a phone number and decides how the user logs in. Submitting validates the
 * number, saves it, and asks the server which login path applies. The password path opens the
 * login page, and any other path requests a verification code, then shows an SMS dialog or a
 * picture-code dialog depending on the reply. Two static fields carry state between calls: show
 * stores the callback for the next dialog, and the first reply stores the scene that the code
 * request and the later dialogs use.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.GjjSubmitButton;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

public class LoginBoxFragment extends BaseLoginFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it and it outlives this dialog; it is set in submitPhone's
     * success callback before requestVerifyCode reads it.
     */
    private static LoginNavigator.LoginBoxType scene;
    private EditText phoneEdit;
    private GjjSubmitButton submitButton;
    private String presetPhone;

    private ImageView phoneClearView;
    /**
     * Set by show before the dialog exists and passed on to the password page; a later show call
     * replaces it for all instances.
     */
    private static LoginNavigator.LoginBoxType loginCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs getDialog to return a window, which holds when the fragment is shown as a dialog,
        // as show does.
        setupDialogWindow();
        View rootView = inflater.inflate(R.layout.login_box, container, false);
        readArguments();
        bindViews(rootView);
        // Must follow bindViews, because setting the text fires the watcher, which uses
        // phoneClearView.
        restorePhone();

        return rootView;
    }

    private void setupDialogWindow() {
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.dialogEnter);
            dialogWindow.setBackgroundDrawableResource(R.color.gjj_transparent);
            // Opens the keyboard as soon as the dialog appears.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            presetPhone = args.getString("PARAM_PHONE");
        }
    }

    private void bindViews(View rootView) {
        phoneEdit = (EditText) rootView.findViewById(R.id.login_phone);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon is shown only when the text contains something other than
                // whitespace.
                if (s.toString().trim().length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.GONE);
                }
            }
        });

        submitButton = (GjjSubmitButton) rootView.findViewById(R.id.login_submit);
        submitButton.bindEditText(phoneEdit, true);
        submitButton.setOnClickListener(this);

        phoneClearView = (ImageView) rootView.findViewById(R.id.iv_phone_clear);
        phoneClearView.setOnClickListener(this);

        View closeTv = rootView.findViewById(R.id.dialog_close);
        closeTv.setOnClickListener(this);
    }

    /**
     * The phone passed to show takes precedence over the saved one because it is applied second;
     * each one moves the cursor to the end of the text.
     */
    private void restorePhone() {
        String previousPhone = AppHelper.getUserString("LOCAL_LOGIN_BOX_PHONE_KEY");
        if (!TextUtils.isEmpty(previousPhone)) {
            phoneEdit.setText(previousPhone);
            phoneEdit.setSelection(previousPhone.length());
        }

        if (!TextUtils.isEmpty(presetPhone)) {
            phoneEdit.setText(presetPhone);
            phoneEdit.setSelection(presetPhone.length());
        }
    }

    public static void show(FragmentManager fragmentManager, String phone,
                            LoginNavigator.LoginBoxType callback) {
        loginCallback = callback;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing any dialog already under this tag keeps a single login box on screen.
        Fragment prevFragment = fragmentManager.findFragmentByTag("LoginDialogFragment");
        if (prevFragment != null) {
            transaction.remove(prevFragment);
        }
        LoginBoxFragment fragment = new LoginBoxFragment();

        Bundle args = new Bundle();
        args.putString("PARAM_PHONE", phone);
        fragment.setArguments(args);

        fragment.show(transaction, "LoginDialogFragment");
        // Runs the transaction now, so the dialog is added before this method returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                submitPhone();
                break;
            case R.id.iv_phone_clear:
                phoneEdit.getText().clear();
                break;
            case R.id.dialog_close:
                // Only dismisses the dialog; nothing is sent.
                getDialog().dismiss();
                break;
        }
    }

    private void submitPhone() {
        // Nothing below runs when this check fails.
        if (checkNetwork()) {
            final String phone = phoneEdit.getText().toString();
            if (!Validator.isValidPattern1(phone)) {
                showStringToast(R.string.gjj_login_phone_error);
                return;
            }

            // Saved before the request, so the next box prefills this number even if the request
            // fails.
            AppHelper.saveUserString("LOCAL_LOGIN_BOX_PHONE_KEY", phone);
            showLoading();
            RetrofitManager.getInstance().create(UserApiService.class).getLoginLogic(phone)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<LoginLogicInfo>() {
                        @Override
                        public void onSuccess(LoginLogicInfo info, String message) {
                            hideProgress();
                            LoginNavigator.LoginBoxType type = LoginNavigator.LoginBoxType.fromCode(info.rs_code);
                            // Only PASSWORD goes to the password page; every other code goes to
                            // the verification-code path, in the scene that code names.
                            if (type == LoginNavigator.LoginBoxType.PASSWORD) {
                                LoginNavigator.showLoginPage(getFragmentManager(), type, phone, loginCallback, false);
                            } else {
                                scene = type;
                                requestVerifyCode(phone);
                            }
                            // Stores the raw reply code under LOGIN_STATE after whichever branch
                            // ran.
                            PrefsUtil.putInt("LOGIN_STATE",info.rs_code);
                        }

                        @Override
                        public void onFailure(int rs_code, String rs_desc) {
                            // Unlike the code request below, this failure path also runs the base
                            // observer's handling before showing the message.
                            super.onFailure(rs_code, rs_desc);
                            hideProgress();
                            showErrorMessage(rs_desc);
                        }
                    });
        }
    }

    private void requestVerifyCode(final String phone) {
        // A second loading indicator is shown for this request; the first was hidden in the
        // success callback just before.
        showLoading();
        // Sends "1" as the second argument only in the forgot-password scene, and "0" in every
        // other scene.
        RetrofitManager.getInstance().create(UserApiService.class).getSendYzm(phone, scene == LoginNavigator.LoginBoxType.FORGET_PWD ? "1" : "0")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo info, String message) {
                        hideProgress();
                        // The dialog comes from this response's code, the scene from the earlier
                        // login-logic call. Codes other than 1 and 2 only hide the progress
                        // indicator and show nothing.
                        if (info.rs_code == 1) {
                            // The code is sent: the SMS dialog only counts down.
                            LoginSmsFragment.showSmsDialog(getFragmentManager(), phone, scene, true);
                        } else if (info.rs_code == 2) {//进行图片验证码验证
                            LoginImgyzmFragment.showImgyzmDialog(getFragmentManager(), phone, scene);
                        }
                    }

                    @Override
                    public void onFailure(int rs_code, String rs_desc) {
                        // Shows the failure text as a toast and skips the base observer's
                        // handling.
                        hideProgress();
                        showToast(rs_desc);
                    }
                });
    }
}
