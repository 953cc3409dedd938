/*
 * Shows a dialog for setting a new password for the phone number passed in. While the user types,
 * a text watcher keeps the submit button clickable only when the text passes
 * Validator.isValidPattern3. On submit the trimmed text is checked again and sent with resetPwd.
 * Success closes the dialog and opens the password login page for the same number and scene.
 * Failure only shows the server message and keeps the dialog open.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

public class LoginSetpwdFragment extends BaseLoginFragment implements View.OnClickListener {


    private ImageView clearButton;
    private EditText passwordInput;
    private TextView submitButton;

    private String phoneNumber;
    /**
     * Static and shared by every instance; set by showSetpwdDialog and handed on to the password
     * login page after a successful reset.
     */
    private static LoginNavigator.LoginBoxType sceneType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);

        View v = inflater.inflate(R.layout.login_setpwd, container, false);

        passwordInput = (EditText) v.findViewById(R.id.login_pwd);

        clearButton = (ImageView) v.findViewById(R.id.iv_pwd_clear);
        clearButton.setOnClickListener(this);

        submitButton = (TextView) v.findViewById(R.id.login_submit);
        submitButton.setOnClickListener(this);

        phoneNumber = getArguments().getString("PARAM_PHONE");

        // Runs after every edit. The clear icon shows whether any non-space text remains. The
        // submit button's clickability, background and text colour show whether the raw text
        // passes isValidPattern3. Before the first edit, the button keeps the state it had from
        // the layout.
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable et) {
                super.afterTextChanged(et);

                // Example: a field holding "   " trims to length 0, so the clear icon hides even
                // though the field is not empty.
                if (et.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Checks the raw text, while submitPassword checks the trimmed text, which is also
                // what gets sent.
                if (Validator.isValidPattern3(et.toString())) {
                    submitButton.setClickable(true);
                    submitButton
                            .setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                    submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_white));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_login_submit_disabled_color));
                    submitButton.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
                }
            }
        });

        v.findViewById(R.id.dialog_close).setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted through the submit button's queue, but the keyboard is opened for the password
        // field, 300 ms later.
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.showKeyboard(getContext(), passwordInput);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pwd_clear:
                passwordInput.getText().clear();
                break;

            case R.id.dialog_close:
                dismiss();
                break;

            case R.id.login_submit:
                submitPassword();
                break;
        }
    }


    private void submitPassword() {
        String password = passwordInput.getText().toString().trim();
        // Checked again because setOnClickListener makes the button clickable before any edit, so
        // a tap on an empty field reaches here; the hint shows both as a toast and as the field's
        // error.
        if (!Validator.isValidPattern3(password)) {
            showToast(getString(R.string.gjj_pwd_errorhint));
            passwordInput.setError(getString(R.string.gjj_pwd_errorhint));
            return;
        }

        showLoading();

        // Sends the trimmed password with the phone from the arguments; the subscription ends when
        // the view is destroyed.
        RetrofitManager.getInstance()
                .create(UserApiService.class)
                .resetPwd(password, phoneNumber)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data, String message) {
                        hideProgress();
                        showToast(getString(R.string.gjj_pwd_success));
                        dismiss();
                        LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.PASSWORD, phoneNumber, sceneType, false);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        hideProgress();
                        showToast(message);
                    }
                });
    }

    /**
     * 显示设置密码dialog
     *
     * @param sceneType 场景类型
     */
    public static void showSetpwdDialog(FragmentManager fm, LoginNavigator.LoginBoxType sceneType, String phoneNumber) {
        // Set before the fragment is created, because the success callback reads the scene from
        // this static field.
        LoginSetpwdFragment.sceneType = sceneType;
        FragmentTransaction transaction = fm.beginTransaction();
        // Uses the same tag as the other login dialogs, so whichever one is showing is replaced in
        // this transaction.
        Fragment prev = fm.findFragmentByTag("LoginDialogFragment");

        if (prev != null) {
            transaction.remove(prev);
        }

        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PARAM_PHONE", phoneNumber);
        fragment.setArguments(arguments);
        fragment.show(transaction, "LoginDialogFragment");
    }

}
