/*
 * Runs the SMS-code step of the credit inquiry login for a phone number and login name that arrive
 * as intent extras. The send-code button posts the number to the send URL. When the server
 * accepts, a background Timer starts a 120-second countdown by posting one tick per second to the
 * main handler, which lowers countdown and restyles the button. Typing in the code field enables
 * the login button, which posts the code to the verify URL. On success it opens
 * CreditInquiryLogin3Activity with the login name and finishes; any other reply code is shown in
 * the error tip.
 */
package com.lormevio.funds;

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
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import java.util.Timer;
import java.util.TimerTask;

public class CreditInquiryLogin2LevelActivity extends FundsBaseActivity {
    /**
     * Message id for one countdown tick; handleMessage reacts only to this id and ignores all
     * others.
     */
    private static final int UPDATE_COUNT_DOWN = 10002;
    private Timer timer;
    private TextView phoneText = null;
    private TextView yzmInput = null;
    private TextView loginButton = null;
    private TextView yzmButton = null;
    private String phoneNum = null;
    private String loginName = null;
    /**
     * Seconds left before the send-code button is enabled again; startCountdown resets it to 120,
     * and after that only the handler changes it.
     */
    private int countdown = 120;
    /**
     * Created while the activity is constructed, so this Handler with no explicit Looper runs on
     * the thread that built the activity; this is what lets ticks posted from the Timer thread
     * update the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case CreditInquiryLogin2LevelActivity.UPDATE_COUNT_DOWN:
                    // Each tick removes one second. The first tick fires at once, so the button
                    // shows 119秒 right after a send. After the 120th tick countdown is 0, the
                    // timer stops and the label returns to the send-code text.
                    CreditInquiryLogin2LevelActivity.this.countdown--;
                    if (CreditInquiryLogin2LevelActivity.this.countdown <= 0) {
                        CreditInquiryLogin2LevelActivity.this.timer.cancel();
                        // Set back to 0 so a tick that was already queued when the timer was
                        // cancelled still leaves the count at 0, not negative.
                        CreditInquiryLogin2LevelActivity.this.countdown = 0;
                        CreditInquiryLogin2LevelActivity.this.yzmButton.setText(CreditInquiryLogin2LevelActivity.this.getString(R.string.gjj_login_sendcode_text));
                    } else {
                        CreditInquiryLogin2LevelActivity.this.yzmButton.setText(CreditInquiryLogin2LevelActivity.this.countdown + "秒");
                    }
                    // Runs on every tick, so the button stays disabled while counting and becomes
                    // clickable again once countdown reaches 0.
                    CreditInquiryLogin2LevelActivity.this.updateCountdownButton();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is built, because initViews puts phoneNum
        // into the phone field.
        parseIntent(getIntent());
        setContentView(R.layout.activity_credit_inquiry_forget_pwd2);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored extras change here; the phone field keeps the text set in initViews,
        // while the new loginName is the one passed on after verification.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            this.phoneNum = intent.getStringExtra("PARAM_CREDIT_LOGIN_PHONE_NUM");
            this.loginName = intent.getStringExtra("PARAM_CURRENT_LOGIN_NAME");
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_credit_inquiry);
        setSupportActionBar(toolbar);
        this.phoneText = (TextView) findViewById(R.id.credit_forget_phone);
        this.phoneText.setText(this.phoneNum);
        this.yzmButton = (TextView) findViewById(R.id.credit_login_yzm_btn);
        this.yzmButton.setOnClickListener(this);
        this.yzmInput = (TextView) findViewById(R.id.credit_login_yzm);
        this.loginButton = (TextView) findViewById(R.id.credit_account_login);
        this.loginButton.setOnClickListener(this);
        // Starts unclickable; the watcher below enables it once the code field holds a non-blank
        // value.
        this.loginButton.setClickable(false);
        this.yzmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CreditInquiryLogin2LevelActivity.this.updateLoginButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_login_yzm_btn:
                sendCode();
                return;
            case R.id.credit_account_login:
                submitYzm();
                return;
            default:
                return;
        }
    }

    private void submitYzm() {
        String yzm = this.yzmInput.getText().toString().trim();
        // Clears any earlier error before the request so an old message does not stay visible
        // during the new attempt.
        showError("");
        showProgress();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("yzm", yzm);
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditVerifyPhoneCodeUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                CreditInquiryLogin2LevelActivity.this.dismissProgress();
                // Only code 1 counts as success; otherwise the server desc, or the generic
                // friendly error when desc is empty, appears in the tip and the user stays here to
                // retry.
                if (requestMsg.getCode() != 1) {
                    if (TextUtils.isEmpty(requestMsg.getDesc())) {
                        CreditInquiryLogin2LevelActivity.this.showError(CreditInquiryLogin2LevelActivity.this.getString(R.string.gjj_friendly_error_toast));
                        return;
                    } else {
                        CreditInquiryLogin2LevelActivity.this.showError(requestMsg.getDesc());
                        return;
                    }
                }
                CreditInquiryLogin2LevelActivity.this.showError("");
                // The login name from the intent goes to the next step, and finish removes this
                // screen from the back stack.
                Intent intent = CreditInquiryLogin3Activity.createIntent(CreditInquiryLogin2LevelActivity.this, CreditInquiryLogin2LevelActivity.this.loginName);
                CreditInquiryLogin2LevelActivity.this.startActivity(intent);
                CreditInquiryLogin2LevelActivity.this.finish();
            }
        });
    }

    private void sendCode() {
        // When checkNetworkConnected reports no connection, nothing is sent and no countdown
        // starts.
        if (checkNetworkConnected()) {
            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("itype", "2");
            params.add("mobileNo", this.phoneNum);
            showProgress();
            HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditSendPhoneCodeUrl(), params, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg requestMsg) {
                    CreditInquiryLogin2LevelActivity.this.dismissProgress();
                    if (requestMsg.getCode() == 1) {
                        CreditInquiryLogin2LevelActivity.this.showError("");
                        if (!TextUtils.isEmpty(requestMsg.getDesc())) {
                            CreditInquiryLogin2LevelActivity.this.showToast(requestMsg.getDesc());
                        } else {
                            CreditInquiryLogin2LevelActivity.this.showToast("验证码发送成功");
                        }
                        // The countdown starts only after the server confirms the send, so a
                        // failed request leaves the button clickable for another try.
                        CreditInquiryLogin2LevelActivity.this.startCountdown();
                    } else if (TextUtils.isEmpty(requestMsg.getDesc())) {
                        CreditInquiryLogin2LevelActivity.this.showError(CreditInquiryLogin2LevelActivity.this.getString(R.string.gjj_friendly_error_toast));
                    } else {
                        CreditInquiryLogin2LevelActivity.this.showError(requestMsg.getDesc());
                    }
                }
            });
        }
    }

    private void startCountdown() {
        this.countdown = 120;
        // Any running timer is cancelled first; two live timers would each post a tick per second
        // and the count would fall twice as fast.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Posts a countdown tick to the handler once per second
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                PowerManager.WakeLock wakeLock = null;
                try {
                    PowerManager powerManager = (PowerManager) CreditInquiryLogin2LevelActivity.this.getSystemService("power");
                    // A partial wake lock (type 1) keeps the CPU awake only while the tick is
                    // posted, and the finally block releases it even if posting throws.
                    wakeLock = powerManager.newWakeLock(1, "CreditInquiryLogin2LevelActivity");
                    wakeLock.acquire();
                    Message message = CreditInquiryLogin2LevelActivity.this.handler.obtainMessage(CreditInquiryLogin2LevelActivity.UPDATE_COUNT_DOWN);
                    CreditInquiryLogin2LevelActivity.this.handler.sendMessage(message);
                } finally {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                }
            }
        };
        this.timer = new Timer();
        // Zero delay, then a 1000 ms period: one tick per second, with the first one sent at once.
        this.timer.schedule(timerTask, 0L, 1000L);
    }

    private void showError(String errorText) {
        TextView eTipView = (TextView) findViewById(R.id.credit_error_tip);
        // An empty text hides the tip with GONE (8), so it takes no layout space; any other text
        // is shown with VISIBLE (0).
        if (TextUtils.isEmpty(errorText)) {
            eTipView.setText("");
            eTipView.setVisibility(8);
            return;
        }
        eTipView.setText(errorText);
        eTipView.setVisibility(0);
    }

    /**
     * Styling depends only on countdown: at 0 or below the button is clickable with the blue
     * border, otherwise it is unclickable with the disabled look.
     */
    private void updateCountdownButton() {
        if (this.countdown <= 0) {
            this.yzmButton.setClickable(true);
            this.yzmButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_blue_2));
            this.yzmButton.setBackgroundResource(R.drawable.gjj_rectangle_blue_border_selector);
            return;
        }
        this.yzmButton.setClickable(false);
        this.yzmButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
        this.yzmButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
    }

    /**
     * Called after every edit of the code field: a blank or whitespace-only code disables the
     * login button, and anything else enables it with the green style.
     */
    private void updateLoginButton() {
        String yzm = this.yzmInput.getText().toString().trim();
        if (TextUtils.isEmpty(yzm)) {
            this.loginButton.setClickable(false);
            this.loginButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            this.loginButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
            return;
        }
        this.loginButton.setClickable(true);
        this.loginButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        this.loginButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
    }
}
