/*
 * Runs the first step of credit inquiry registration, where the user enters a real name, an ID
 * card number and the code from a captcha image. Three text watchers keep the register button
 * enabled only while all three fields are non-blank. They also show each field's clear icon while
 * it has text and regroup the ID card digits as they are typed. Register checks the ID card with
 * spaces removed, then posts name, ID card and code to the register URL. Success opens
 * CreditInquiryRegister2Activity and finishes; any failure shows an error and loads a new captcha.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class CreditInquiryRegister1Activity extends FundsBaseActivity implements View.OnClickListener {
    private SimpleDraweeView captchaImage;
    private TextView captchaInput;
    private ImageView cardClearButton;
    private TextView idCardInput;
    private ImageView nameClearButton;
    private TextView nameInput;
    private TextView registerButton;
    private String currentText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_register1);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));
        this.nameInput = (TextView) findViewById(R.id.credit_register_name);
        this.idCardInput = (TextView) findViewById(R.id.credit_register_idcard);
        this.captchaInput = (TextView) findViewById(R.id.credit_register_yzm);
        this.captchaImage = (SimpleDraweeView) findViewById(R.id.credit_register_yzm_img);
        this.captchaImage.setOnClickListener(this);
        this.registerButton = (TextView) findViewById(R.id.credit_account_register);
        this.registerButton.setOnClickListener(this);
        // Starts unclickable; updateRegisterButton enables it once name, ID card and code are all
        // filled in.
        this.registerButton.setClickable(false);
        this.nameClearButton = (ImageView) findViewById(R.id.name_clear_text);
        this.nameClearButton.setOnClickListener(this);
        this.cardClearButton = (ImageView) findViewById(R.id.card_clear_text);
        this.cardClearButton.setOnClickListener(this);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CreditInquiryRegister1Activity.this.currentText = s.toString().trim();
                if (CreditInquiryRegister1Activity.this.currentText.trim().length() > 0) {
                    // INVISIBLE (4) hides the clear icon but keeps its space, so the input does
                    // not shift when the icon appears.
                    CreditInquiryRegister1Activity.this.nameClearButton.setVisibility(0);
                } else {
                    CreditInquiryRegister1Activity.this.nameClearButton.setVisibility(4);
                }
                CreditInquiryRegister1Activity.this.updateRegisterButton();
            }
        });
        this.idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only digits and X, grouped by spaces as 6-4-4-4
                StringBuilder sb = new StringBuilder();
                for (char c : s.toString().toCharArray()) {
                    int len = sb.length();
                    // len counts the spaces already inserted, so a space goes in before the 7th,
                    // 11th and 15th kept characters. For example, 11010519900101123x becomes
                    // 110105 1990 0101 123X, which is 21 characters long.
                    if (len == 6 || len == 11 || len == 16) {
                        sb.append(' ');
                    }
                    // Existing spaces are not kept here; they come back only through the grouping
                    // above, which lets text that is already formatted pass through unchanged.
                    if ((c >= '0' && c <= '9') || c == 'x' || c == 'X') {
                        if (c == 'x') {
                            sb.append('X');
                        } else {
                            sb.append(c);
                        }
                    }
                }
                // A boundary space with nothing after it is dropped: 6 digits followed by a typed
                // space or other character would otherwise leave 110105 with a trailing space.
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // Replacing the Editable fires this watcher again; the second pass builds the same
                // string, so this equality check ends the recursion.
                if (!s.toString().equals(sb.toString())) {
                    s.replace(0, s.length(), sb);
                }
                CreditInquiryRegister1Activity.this.currentText = s.toString().trim();
                if (CreditInquiryRegister1Activity.this.currentText.trim().length() > 0) {
                    CreditInquiryRegister1Activity.this.cardClearButton.setVisibility(0);
                } else {
                    CreditInquiryRegister1Activity.this.cardClearButton.setVisibility(4);
                }
                CreditInquiryRegister1Activity.this.updateRegisterButton();
            }
        });
        this.captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CreditInquiryRegister1Activity.this.updateRegisterButton();
            }
        });
        loadCaptcha();
    }

    private void loadCaptcha() {
        if (this.captchaImage != null) {
            String appId = AppHelper.getUserString("appId");
            String accessToken = AppHelper.getUserString("accessToken");
            String baseUrl = AppConfig.getInstance().getCreditCaptchaImageUrl();
            // A literal plus in a query string is decoded as a space, so each + in the token is
            // sent as %2b.
            String token = accessToken.replaceAll("\\+", "%2b");
            // The random rn value makes every captcha URL different, so the image view fetches a
            // fresh image instead of reusing the one for an identical URI.
            String imageUrl = baseUrl + "?appId=" + appId + "&accessToken=" + token + "&itype=2" + ("&rn=" + Math.random());
            this.captchaImage.setImageURI(Uri.parse(imageUrl));
        }
    }

    private void register() {
        String userName = this.nameInput.getText().toString().trim();
        // All spaces are removed, so the watcher's grouping never reaches Validator or the server:
        // 110105 1990 0101 123X is checked and sent as 11010519900101123X.
        String idCard = this.idCardInput.getText().toString().replace(" ", "");
        // An invalid ID card stops here with no request, and focus moves to the ID field for
        // correction.
        if (!Validator.isValidIdCard(idCard)) {
            showError(getString(R.string.gjj_input_idcard_format_error));
            this.idCardInput.requestFocus();
            return;
        }
        String yzm = this.captchaInput.getText().toString().trim();
        showError("");
        showProgress();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("realName", userName);
        params.add("idCard", idCard);
        params.add("yzm", yzm);
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditRegisterUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg requestMsg) {
                CreditInquiryRegister1Activity.this.dismissProgress();
                if (requestMsg.getCode() != 1) {
                    if (TextUtils.isEmpty(requestMsg.getDesc())) {
                        CreditInquiryRegister1Activity.this.showError(CreditInquiryRegister1Activity.this.getString(R.string.gjj_friendly_error_toast));
                    } else {
                        CreditInquiryRegister1Activity.this.showError(requestMsg.getDesc());
                    }
                    // Every failed reply fetches a new captcha image, so the user types a new code
                    // for the next attempt.
                    CreditInquiryRegister1Activity.this.loadCaptcha();
                    return;
                }
                CreditInquiryRegister1Activity.this.showError("");
                Intent intent = new Intent(CreditInquiryRegister1Activity.this, CreditInquiryRegister2Activity.class);
                CreditInquiryRegister1Activity.this.startActivity(intent);
                CreditInquiryRegister1Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Case order has no effect in a Java switch; default handles only ids not listed in any
        // case.
        switch (v.getId()) {
            case R.id.name_clear_text:
                // Setting null empties the field, and its watcher then runs and disables the
                // register button.
                this.nameInput.setText(null);
                this.nameClearButton.setVisibility(4);
                return;
            default:
                return;
            case R.id.card_clear_text:
                this.idCardInput.setText(null);
                this.cardClearButton.setVisibility(4);
                return;
            case R.id.credit_register_yzm_img:
                loadCaptcha();
                return;
            case R.id.credit_account_register:
                register();
                return;
        }
    }

    /**
     * An empty text hides the tip with GONE (8), so it takes no space; any other text is shown
     * with VISIBLE (0).
     */
    private void showError(String errorText) {
        TextView eTipView = (TextView) findViewById(R.id.credit_error_tip);
        if (TextUtils.isEmpty(errorText)) {
            eTipView.setText("");
            eTipView.setVisibility(8);
            return;
        }
        eTipView.setText(errorText);
        eTipView.setVisibility(0);
    }

    /**
     * All three fields are trimmed and must be non-blank. This controls only clickability and
     * colors; the ID card format is checked later in register.
     */
    private void updateRegisterButton() {
        String name = this.nameInput.getText().toString().trim();
        String idCard = this.idCardInput.getText().toString().trim();
        String yzm = this.captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(yzm)) {
            this.registerButton.setClickable(false);
            this.registerButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            this.registerButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
            return;
        }
        this.registerButton.setClickable(true);
        this.registerButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        this.registerButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
    }
}
