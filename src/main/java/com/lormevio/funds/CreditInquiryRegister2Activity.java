/*
 * Runs a sign-up form for a credit inquiry account. Watchers on six text fields toggle each
 * field's clear icon, and they enable submit only when every field has text. A send-code button
 * posts the phone number. On success it starts a one-second Timer, whose ticks messageHandler
 * turns into a 60-second countdown that keeps the button disabled. Submit validates the fields in
 * a fixed order and posts them as a form. On success it saves the credentials and a login flag,
 * then replaces this screen with CreditInquiryLogin1Activity.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.Validator;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener: onClick routes the clear icons, send-code and submit by view id.
 */
public class CreditInquiryRegister2Activity extends FundsBaseActivity implements View.OnClickListener {

    private TextView nameInput;
    private ImageView nameClearButton;
    private TextView pwdInput;
    private ImageView pwdClearButton;
    private TextView repwdInput;
    private ImageView repwdClearButton;
    private TextView emailInput;
    private ImageView emailClearButton;
    private TextView phoneInput;
    private ImageView phoneClearButton;
    private TextView yzmInput;
    /**
     * Only toggleClearButton writes and reads this; it holds just the trimmed text of the last
     * field checked.
     */
    private String currentText;
    private TextView sendCodeButton;
    private TextView submitButton;

    /**
     * Seconds left before another code may be requested. startCountdown sets it to 60, and each
     * handler tick lowers it by one until it reaches 0.
     */
    private int countdownSeconds = 60;
    /**
     * Kept so that a new countdown can cancel the previous timer and the final tick can stop this
     * one.
     */
    private Timer countdownTimer;

    /**
     * Allows 6 to 16 characters from letters, digits, '_', '-' and '/'; "user_01" passes, while
     * "user" fails as too short.
     */
    public static final Pattern usernamePattern = Pattern.compile("^[A-Z/a-z0-9_-]{6,16}$");
    /**
     * Allows 6 to 20 letters or digits, not all digits and not all letters. For example, "abc123"
     * passes, "123456" fails the first lookahead, "abcdef" fails the second, and "abc12" fails the
     * length.
     */
    public static final Pattern passwordPattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
    public static final Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.[a-zA-Z0-9_-])+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_register2);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));

        nameInput = (TextView) findViewById(R.id.credit_register_name);
        nameClearButton = (ImageView) findViewById(R.id.name_clear_text);

        pwdInput = (TextView) findViewById(R.id.credit_register_pwd);
        pwdClearButton = (ImageView) findViewById(R.id.pwd_clear_text);

        repwdInput = (TextView) findViewById(R.id.credit_register_repwd);
        repwdClearButton = (ImageView) findViewById(R.id.repwd_clear_text);

        emailInput = (TextView) findViewById(R.id.credit_register_email);
        emailClearButton = (ImageView) findViewById(R.id.email_clear_text);

        phoneInput = (TextView) findViewById(R.id.credit_register_phone);
        phoneClearButton = (ImageView) findViewById(R.id.phone_clear_text);

        yzmInput = (TextView) findViewById(R.id.credit_register_yzm);
        sendCodeButton = (TextView) findViewById(R.id.credit_register_yzm_btn);

        submitButton = (TextView) findViewById(R.id.credit_account_register);
        // Starts disabled; from here on updateSubmitButton decides its state, because every
        // field's watcher calls it after each edit.
        submitButton.setClickable(false);

        // These ids must match the cases in onClick, so adding a button means updating both
        // places.
        setClickListeners(new int[]{R.id.name_clear_text, R.id.pwd_clear_text, R.id.repwd_clear_text, R.id.email_clear_text,
                R.id.phone_clear_text, R.id.credit_register_yzm_btn, R.id.credit_account_register});

        // Each watcher acts only in afterTextChanged. It refreshes its own field's clear icon,
        // then recomputes submit state from all six fields, so a single edit can enable or disable
        // submit.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClearButton(nameInput, nameClearButton);
                updateSubmitButton();
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClearButton(pwdInput, pwdClearButton);
                updateSubmitButton();
            }
        });

        repwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClearButton(repwdInput, repwdClearButton);
                updateSubmitButton();
            }
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClearButton(emailInput, emailClearButton);
                updateSubmitButton();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleClearButton(phoneInput, phoneClearButton);
                updateSubmitButton();
            }
        });

        // The code field has no clear icon, so its watcher only recomputes submit state.
        yzmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.credit_account_register:
                submitRegister();
                break;
            case R.id.name_clear_text:
                // setText fires this field's watcher, which hides the icon and disables submit
                // again.
                nameInput.setText("");
                break;
            case R.id.pwd_clear_text:
                pwdInput.setText("");
                break;
            case R.id.repwd_clear_text:
                repwdInput.setText("");
                break;
            case R.id.email_clear_text:
                emailInput.setText("");
                break;
            case R.id.phone_clear_text:
                phoneInput.setText("");
                break;
            case R.id.credit_register_yzm_btn:
                sendVerificationCode();
                break;
        }
    }

    /**
     * Validates name, password, repeat, match, email and phone, in that order. It stops at the
     * first failure, showing that message and focusing that field; the form is posted only when
     * every check passes.
     */
    private void submitRegister() {

        // Values are trimmed, so leading or trailing spaces never reach the patterns or the
        // request.
        String name = nameInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        String repwd = repwdInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String yzm = yzmInput.getText().toString().trim();

        //验证用户输入
        if (!usernamePattern.matcher(name).matches()) {
            showErrorTip(getString(R.string.gjj_credit_username_format_error));
            nameInput.requestFocus();
            return;
        }

        if (!passwordPattern.matcher(pwd).matches()) {
            showErrorTip(getString(R.string.gjj_credit_userpwd_format_error));
            pwdInput.requestFocus();
            return;
        }

        // The repeat is format-checked before equality, so a short repeat shows the format error
        // rather than the mismatch error.
        if (!passwordPattern.matcher(repwd).matches()) {
            showErrorTip(getString(R.string.gjj_credit_userpwd_format_error));
            repwdInput.requestFocus();
            return;
        }

        //两次密码不一致
        if (!pwd.equals(repwd)) {
            showErrorTip(getString(R.string.gjj_input_pwd_repeat_error));
            repwdInput.requestFocus();
            return;
        }

        // Uses Validator.isValidPattern2, not emailPattern; a rejection shows the email-format
        // error.
        if (!Validator.isValidPattern2(email)) {
            showErrorTip(getString(R.string.gjj_input_email_format_error));
            emailInput.requestFocus();
            return;
        }

        if (!Validator.isValidPattern1(phone)) {
            showErrorTip(getString(R.string.gjj_input_phone_format_error));
            phoneInput.requestFocus();
            return;
        }

        // Clears any earlier error before the request so that only the response's outcome is
        // shown.
        showErrorTip("");
        showProgress();

        //注册
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("loginName", name);
        params.add("password", pwd);
        params.add("repass", repwd);
        params.add("email", email);
        params.add("mobileNo", phone);
        params.add("yzm", yzm);
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditRegisterUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();

                // Any code other than 1 counts as failure. The server's desc is shown, or a
                // generic message when desc is empty.
                if (msg.getCode() != 1) {
                    if (TextUtils.isEmpty(msg.getDesc())) {
                        showErrorTip(getString(R.string.gjj_friendly_error_toast));
                    } else {
                        showErrorTip(msg.getDesc());
                    }
                } else {
                    //注册成功后保存账号并跳转登录页
                    showErrorTip("");
                    // The flag and credentials are stored before the login screen is started, so
                    // both are in place when it opens.
                    AppHelper.saveUserString("CREDIT_INQUIRY_LOGIN_IS_SUCCESS","true");
                    showToast(msg.getDesc());
                    CreditInquiryLogin1Activity.saveCredentials(CreditInquiryRegister2Activity.this, name, pwd);

                    Intent intent = new Intent(CreditInquiryRegister2Activity.this, CreditInquiryLogin1Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PARAM_IS_INIT_USER_INPUT", true);
                    startActivity(intent);
                    // finish() removes this form, so Back does not return to it after registering.
                    finish();
                }
            }
        });
    }

    /**
     * Checks only the phone number. An empty field gets a prompt and a Validator.isValidPattern1
     * rejection gets the format error; either one focuses the phone field and sends nothing.
     */
    private void sendVerificationCode() {
        String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showErrorTip("请输入手机号");
            phoneInput.requestFocus();
        } else if (!Validator.isValidPattern1(phone)) {
            showErrorTip(getString(R.string.gjj_input_phone_format_error));
            phoneInput.requestFocus();
        } else {
            showErrorTip("");

            // No request is made when checkNetworkConnected returns false.
            if (checkNetworkConnected()) {

                FormEncodingBuilder params = new FormEncodingBuilder();
                params.add("itype", "1");
                params.add("mobileNo", phone);
                // The progress indicator is dismissed first thing in the response callback,
                // whatever the outcome.
                showProgress();
                HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditSendCodeUrl(), params, new ResponseListener() {
                    @Override
                    public void onResponse(RequestMsg msg) {
                        dismissProgress();
                        if (msg.getCode() == 1) {
                            showErrorTip("");
                            if (!TextUtils.isEmpty(msg.getDesc())) {
                                showToast(msg.getDesc());
                            } else {
                                showToast("验证码发送成功");
                            }
                            // The countdown starts only after a code-1 response, so a failed send
                            // leaves the button usable.
                            startCountdown();
                        } else {
                            if (TextUtils.isEmpty(msg.getDesc())) {
                                showErrorTip(getString(R.string.gjj_friendly_error_toast));
                            } else {
                                showErrorTip(msg.getDesc());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets to 60 and cancels any running timer first. A repeated success therefore restarts from
     * 60 instead of running two timers that would each decrement the same counter.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Runs on the Timer's own thread, so it touches no views. It only posts message 10002 for
        // messageHandler to process on the thread that owns that handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                PowerManager pm = null;
                PowerManager.WakeLock wl = null;

                try {

                    pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                    // A partial wake lock is held only while each tick is posted. The finally
                    // block releases it even if posting throws.
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CreditInquiryRegister2Activity");
                    wl.acquire();

                    Message message = messageHandler.obtainMessage(10002);
                    messageHandler.sendMessage(message);

                } finally {
                    if (wl != null) {
                        wl.release();
                    }
                }

            }
        };
        countdownTimer = new Timer();
        // With a delay of 0 and a period of 1000 ms, the first tick fires at once, so the button
        // shows 59秒 immediately. The 60th tick, about 59 s later, brings the count to 0.
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * Built with no explicit Looper while the activity is constructed, so it handles messages on
     * the main thread, where view updates are allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10002:
                    // Trace: the first tick turns 60 into 59. At 1 -> 0 the timer is cancelled,
                    // the value is clamped to 0 and the original button text is restored; the <=
                    // test also covers a tick that arrives after cancel.
                    countdownSeconds--;
                    if (countdownSeconds <= 0) {
                        countdownTimer.cancel();
                        countdownSeconds = 0;
                        sendCodeButton.setText(getString(R.string.gjj_login_sendcode_text));
                    } else {
                        sendCodeButton.setText(countdownSeconds + "秒");
                    }
                    // Runs on every tick, so the button is disabled from the first tick and
                    // enabled again on the last one.
                    updateSendCodeButton();
                    break;
            }
        }
    };


    /**
     * State is shown three ways together: clickability, text colour and background.
     */
    private void updateSendCodeButton() {
        if (countdownSeconds <= 0) {
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_blue_2));
            sendCodeButton.setBackgroundResource(R.drawable.gjj_rectangle_blue_border_selector);
        } else {
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
        }
    }

    /**
     * Looks up the tip view on every call. An empty or null message clears and hides it with GONE,
     * which frees its space; any other text makes it visible.
     */
    private void showErrorTip(String error) {
        TextView tv = (TextView) findViewById(R.id.credit_error_tip);
        if (TextUtils.isEmpty(error)) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(error);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks only that each trimmed field is non-empty and leaves format checks to submitRegister.
     * For example, a field holding just spaces still counts as empty.
     */
    private void updateSubmitButton() {
        String name = nameInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        String rePwd = repwdInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String yzm = yzmInput.getText().toString().trim();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(rePwd)
                && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(yzm)) {
            submitButton.setClickable(true);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
            submitButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
        }
    }

    /**
     * Takes the field and icon as arguments so that all five watchers share it. INVISIBLE keeps
     * the icon's space, so the layout does not shift when the icon appears.
     */
    public void toggleClearButton(TextView input, ImageView clearBtn) {
        currentText = input.getText().toString().trim();

        if (currentText.length() > 0) {
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.INVISIBLE);
        }
    }
}
