/*
 * Runs the last step of the credit inquiry login, where the user enters a verification code for
 * the account named by the loginName extra. Typing a code enables the login button, which posts
 * the trimmed code to the login-verify URL. Reply code 1 opens CreditInquiryReportActivity and
 * closes this screen; any other code shows an error tip. A redo link opens a confirmation dialog
 * that can send the user back to CreditInquiryLogin2Activity with the same login name.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class CreditInquiryLogin3Activity extends FundsBaseActivity implements View.OnClickListener {
    /**
     * Bound to the main looper, so runnables posted from the dialog callback run on the UI thread;
     * because it is static, one instance serves every instance of this activity.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first tap of the redo link and reused on every later tap.
     */
    private AlertDialog redoDialog;
    private TextView loginButton = null;
    private TextView yzmText = null;
    private TextView redoButton = null;
    private String loginName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is built; a null intent leaves loginName as it was.
        parseIntent(getIntent());
        setContentView(R.layout.activity_credit_inquiry_login3);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            this.loginName = intent.getStringExtra("PARAM_CURRENT_LOGIN_NAME");
        }
    }

    /**
     * Builds the intent that earlier steps use to start this screen; loginName goes under the same
     * key that parseIntent reads.
     */
    public static Intent createIntent(Context context, String loginName) {
        Intent intent = new Intent(context, CreditInquiryLogin3Activity.class);
        // 268435456 equals Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
        intent.setFlags(268435456);
        intent.putExtra("PARAM_CURRENT_LOGIN_NAME", loginName);
        return intent;
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));
        this.yzmText = (TextView) findViewById(R.id.credit_login_yzm);
        this.redoButton = (TextView) findViewById(R.id.credit_get_yzm_redo);
        this.redoButton.setOnClickListener(this);
        this.loginButton = (TextView) findViewById(R.id.credit_account_login);
        this.loginButton.setOnClickListener(this);
        // Unclickable until updateLoginButton sees a non-blank code.
        this.loginButton.setClickable(false);
        this.yzmText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CreditInquiryLogin3Activity.this.updateLoginButton();
            }
        });
    }

    private void login() {
        String yzm = this.yzmText.getText().toString().trim();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("yzm", yzm);
        showProgress();
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditLoginVerifyCodeUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                CreditInquiryLogin3Activity.this.dismissProgress();
                // Only code 1 is success; on failure the server desc, or the generic friendly
                // error when desc is empty, appears in the tip and the user can try again.
                if (requestMsg.getCode() != 1) {
                    if (TextUtils.isEmpty(requestMsg.getDesc())) {
                        CreditInquiryLogin3Activity.this.showError(CreditInquiryLogin3Activity.this.getString(R.string.gjj_friendly_error_toast));
                        return;
                    } else {
                        CreditInquiryLogin3Activity.this.showError(requestMsg.getDesc());
                        return;
                    }
                }
                // On success the tip is cleared and the server desc is passed to showToast
                // unchanged.
                CreditInquiryLogin3Activity.this.showError("");
                CreditInquiryLogin3Activity.this.showToast(requestMsg.getDesc());
                Intent intent = new Intent(CreditInquiryLogin3Activity.this, CreditInquiryReportActivity.class);
                CreditInquiryLogin3Activity.this.startActivity(intent);
                CreditInquiryLogin3Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_account_login:
                login();
                return;
            case R.id.credit_get_yzm_redo:
                if (this.redoDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The restart is posted to the main handler instead of running inline,
                            // so it happens after this dialog click callback has returned.
                            CreditInquiryLogin3Activity.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Returns to the earlier step with the same loginName and true
                                    // as the third argument, then finishes this screen.
                                    Intent intent = CreditInquiryLogin2Activity.createIntent(CreditInquiryLogin3Activity.this, CreditInquiryLogin3Activity.this.loginName, true);
                                    CreditInquiryLogin3Activity.this.startActivity(intent);
                                    CreditInquiryLogin3Activity.this.finish();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("继续等待", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the dialog; the activity stays open and the
                            // same dialog can be shown again.
                            CreditInquiryLogin3Activity.this.redoDialog.cancel();
                        }
                    });
                    builder.setCancelable(true);
                    this.redoDialog = builder.create();
                }
                // Title and message are set before every show, so the reused dialog always carries
                // the redo tip.
                this.redoDialog.setTitle("");
                this.redoDialog.setMessage(getString(R.string.gjj_credit_redo_yzm_tip));
                this.redoDialog.show();
                return;
            default:
                return;
        }
    }

    private void showError(String errorText) {
        TextView eTipView = (TextView) findViewById(R.id.credit_error_tip);
        // An empty text hides the tip with GONE (8), so it takes no space; any other text is shown
        // with VISIBLE (0).
        if (TextUtils.isEmpty(errorText)) {
            eTipView.setText("");
            eTipView.setVisibility(8);
            return;
        }
        eTipView.setText(errorText);
        eTipView.setVisibility(0);
    }

    /**
     * Runs after every edit of the code field: a blank code disables the login button, and a
     * non-blank one enables it with the green style.
     */
    private void updateLoginButton() {
        String yzm = this.yzmText.getText().toString().trim();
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
