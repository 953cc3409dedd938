/*
 * Builds one step of an account-binding login form from the step config passed in the intent and
 * posts the filled values to the login URL. renderInputs fills inputViews, an insertion-ordered
 * map from each input config to its EditText, and sendSmsCode, submit, updateSubmitState and
 * saveInputs all walk that map in the same order. On a success reply, submit stores the account,
 * posts bus events and lets the loading dialog's completion callback open the query screen and
 * finish. A -4 reply opens another instance of this activity with the returned step config and the
 * current lparam. Plain text values are saved on pause and restored when the rows are built, and
 * the HTTP client's timeouts are raised in onCreate and set back in onDestroy.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.GjjLoginEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GjjLoginConfig;
import com.lormevio.data.GjjLoginStepConfig;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.ErrorGuideDialog;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.squareup.okhttp.FormEncodingBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AddAccountStepActivity extends FundsBaseActivity implements View.OnClickListener {
    /**
     * Runs the delayed bus-event posting after a successful submit; created with the activity, so
     * it posts to the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Shown while submit runs; success ends it through complete(dialogCallback), failures end it
     * through hideLoading.
     */
    private LoadingDialog progressDialog3;
    private LinearLayout inputContainer;
    private TextView submitButton;
    private GjjLoginStepConfig stepConfig;
    /**
     * Assigned for every button row rendered, so with several button rows only the last one is
     * driven by the countdown.
     */
    private TextView sendCodeButton;
    /**
     * Set only when a row with paramsubmit "yzm" exists; refreshYzm uses both fields to tell
     * whether there is a captcha to reload.
     */
    private SimpleDraweeView yzmImage;
    private String yzmUrl;
    /**
     * Seconds left before the send-code button works again; startCountdown resets it to 60 and
     * each timer tick lowers it by one.
     */
    private int countdown = 60;
    private Timer countdownTimer;
    /**
     * Insertion order follows the config list, which sendSmsCode relies on to submit only the rows
     * placed before its button.
     */
    private LinkedHashMap<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText> inputViews;
    private int failCount = 0; // 失败次数
    /**
     * Read from the intent extra; when true, the success callback skips opening the query screen
     * and only toasts and finishes.
     */
    private boolean addAccountForResult = false;   // 跳转添加账号
    /**
     * Filled just before progressDialog3.complete is called so the completion callback can read
     * the new account.
     */
    private GjjAccountData accountData;

    /**
     * Runs once the loading dialog finishes its completion; the query screen opens only when
     * addAccountForResult is false and an account was stored, while the toast and finish happen in
     * every case.
     */
    private LoadingDialog.DialogCallback dialogCallback = new LoadingDialog.DialogCallback() {
        @Override
        public void onComplete() {
            if (!addAccountForResult) {
                if (accountData != null) {
                    Intent intent = GjjQueryActivity.createCityAccountIntent(AddAccountStepActivity.this,
                            accountData.getCaccount(), accountData.getAddressCode(), accountData.getBusinessType());
                    startActivity(intent);
                }
            }
            showToastRes(R.string.gjj_bind_account_success);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews and renderInputs, since both dereference stepConfig taken from
        // the extras.
        loadParams(getIntent());
        setContentView(R.layout.activity_add_account_step);
        initViews();
        renderInputs(stepConfig);
        // Raises the connect and read timeouts to 81 seconds (81 * 1000 ms) for this screen's
        // requests; onDestroy sets them back to 30 seconds.
        HttpClientHolder.getClient().setConnectTimeout(81 * 1000, TimeUnit.MILLISECONDS);
        HttpClientHolder.getClient().setReadTimeout(81 * 1000, TimeUnit.MILLISECONDS);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(stepConfig.getResults().getTitle());
        setSupportActionBar(toolbar);
        progressDialog3 = new LoadingDialog(this, R.style.gjjProgressDialog);
        inputContainer = (LinearLayout) findViewById(R.id.gjj_login_inputs);
        submitButton = (TextView) findViewById(R.id.gjj_login_submit);
        submitButton.setOnClickListener(this);
        // Submit starts disabled; updateSubmitState at the end of renderInputs enables it once
        // every field has text.
        submitButton.setClickable(false);
    }

    private void renderInputs(GjjLoginStepConfig config) {
        // Clears earlier rows and resets failCount so a fresh render starts the failure count from
        // zero.
        inputContainer.removeAllViewsInLayout();
        failCount = 0;
        List<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity> inputs = config.getResults().getViewConfig();
        if (inputViews != null) {
            inputViews.clear();
        } else {
            inputViews = new LinkedHashMap<>();
        }
        // Records the input at index 0 so keyboard and focus can be given to the first row after
        // all rows are built.
        GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity firstInput = null;
        for (int i = 0; i < inputs.size(); i++) {
            View view;
            GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input = inputs.get(i);
            // Picks one of three row layouts: paramsubmit "yzm" gets a captcha image, a non-empty
            // btn text gets a send-code button, and anything else is a plain field prefilled from
            // saved input.
            if (input.getParamsubmit().equals("yzm")) {
                view = LayoutInflater.from(this).inflate(R.layout.login_input_itemwithyzm, null);
                yzmImage = (SimpleDraweeView) view.findViewById(R.id.input_yzm);
                final StringBuilder urlBuilder = new StringBuilder();
                // The address code is appended straight after the captcha base URL, then the query
                // parameters follow; each '+' in the access token becomes %2b so it reaches the
                // server as a literal plus and not as a space.
                urlBuilder.append(AppConfig.getInstance().getCaptchaImageUrl())
                        .append(stepConfig.getResults().getAddressCode())
                        .append("&appId=")
                        .append(AppHelper.getUserString("appId"))
                        .append("&accessToken=")
                        .append(AppHelper.getUserString("accessToken").replaceAll("\\+", "%2b"))
                        .append("&businessType=")
                        .append(String.valueOf(stepConfig.getResults().getBusinessType()))
                        .append("&clogintype=")
                        .append(stepConfig.getResults().getLparam());
                yzmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Appending a new random rn value makes each tap request a different URI,
                        // so a fresh captcha image is loaded.
                        yzmImage.setImageURI(Uri.parse(urlBuilder.toString() + "&rn=" + Math.random()));
                    }
                });
                // Kept so refreshYzm can tell that a captcha row was rendered.
                yzmUrl = urlBuilder.toString();
                yzmImage.setImageURI(Uri.parse(urlBuilder.toString() + "&rn=" + Math.random()));
            } else if (!TextUtils.isEmpty(input.getBtn())) {
                view = LayoutInflater.from(this).inflate(R.layout.login_input_item_sms_verfiycode, null);
                final TextView sendBtn = (TextView) view.findViewById(R.id.input_sendbtn);
                sendCodeButton = sendBtn;
                sendBtn.setText(input.getBtn());
                // The row's position in the config list; sendSmsCode sends only the rows before
                // it, e.g. a button at index 2 sends rows 0 and 1.
                final int index = i;
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSmsCode(index);
                    }
                });
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.login_input_item, null);
                EditText edt = (EditText) view.findViewById(R.id.input_edittxt);
                // Only plain rows are prefilled, matching saveInputs, which skips captcha and
                // button rows.
                edt.setText(loadSavedValue(input));
            }
            // Every row layout must hold input_name and input_edittxt views, because the EditText
            // found here is what gets mapped and checked.
            TextView nameView = (TextView) view.findViewById(R.id.input_name);
            EditText valueView = (EditText) view.findViewById(R.id.input_edittxt);
            inputViews.put(input, valueView);
            nameView.setText(input.getParamname());
            valueView.setHint(input.getHint());
            // Any edit rechecks all fields so the submit button tracks the form as a whole.
            valueView.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitState();
                }
            });
            inputContainer.addView(view);
            if (i == 0) {
                firstInput = input;
            }
            // Dividers go between rows only, never after the last; each is 1 px tall with a 60 dp
            // left margin.
            if (i < inputs.size() - 1) {
                View divider = new View(this);
                divider.setBackgroundResource(R.color.gjj_divider);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                dividerParams.setMargins(AppHelper.dpToPx(this, 60.0F), 0, 0, 0);
                divider.setLayoutParams(dividerParams);
                inputContainer.addView(divider);
            }
        }
        updateSubmitState();
        // With an empty input list firstInput stays null and the map returns null for it, so the
        // keyboard step is skipped.
        if (inputViews.get(firstInput) != null) {
            AppHelper.showKeyboard(this, inputViews.get(firstInput));
            inputViews.get(firstInput).requestFocus();
        }
    }

    /**
     * Reloads the captcha by firing the image's own click listener, which appends a new random
     * value; does nothing when no captcha row exists.
     */
    private void refreshYzm() {
        if (yzmImage != null) {
            if (!TextUtils.isEmpty(yzmUrl)) {
                if (yzmUrl != null) {
                    yzmImage.performClick();
                }
            }
        }
    }

    /**
     * Posts the three base parameters plus the values of the rows before the button to the login
     * URL; a reply with code 1 shows its message and starts the countdown, and any other code
     * shows the server message or the friendly error string.
     */
    private void sendSmsCode(int index) {
        String checkUrl = AppConfig.getInstance().getLoginUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("clogintype", stepConfig.getResults().getLparam());
        params.add("city", stepConfig.getResults().getAddressCode());
        params.add("businessType", String.valueOf(stepConfig.getResults().getBusinessType()));
        Set<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> set = inputViews.entrySet();
        int i = 0;
        // only the inputs placed before the send button are submitted with the code request
        for (Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText> entry : set) {
            if (i >= index) {
                break;
            }
            EditText value = entry.getValue();
            String input = value.getText().toString();
            if (TextUtils.isEmpty(input)) {
                // The field's hint doubles as the prompt for the first empty field, and the
                // request is not sent.
                showToast(value.getHint().toString());
                return;
            } else {
                // The emptiness check uses untrimmed text while the value sent is trimmed, so a
                // field of only spaces is sent as an empty string.
                params.add(entry.getKey().getParamsubmit(), entry.getValue().getText().toString().trim());
            }
            i++;
        }
        showProgress();
        HttpClientHolder.postForm(AddAccountStepActivity.this, checkUrl, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1) {
                    showToast(msg.getDesc());
                    startCountdown();
                } else {
                    showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gjj_login_submit:
                // Submit only proceeds when the network check passes and a step config was loaded.
                if (checkNetworkConnected()) {
                    if (stepConfig != null) {
                        submit();
                    }
                }
                break;
        }
    }

    /**
     * Stores each plain field under a key built from the prefix, mobile number, address code,
     * business type, lparam and paramsubmit, so saved values stay separate per user, city,
     * business type, login type and field.
     */
    private void saveInputs() {
        if (inputViews != null && inputViews.size() > 0) {
            if (stepConfig != null && stepConfig.getResults() != null) {
                Set<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> entries = inputViews.entrySet();
                Iterator<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText> item = iterator.next();
                    EditText view = item.getValue();
                    String str = "yzm";
                    // Captcha and send-code rows are not stored, which keeps this in step with
                    // loadSavedValue prefilling only plain rows.
                    if (!item.getKey().getParamsubmit().equals(str) && TextUtils.isEmpty(item.getKey().getBtn())) {
                        AppHelper.saveUserString("LOCAL_GJJ_INPUT_DATA_STEP_KEY_" + UserInfoActivity.getMobileNo(this) + "_" + stepConfig.getResults().getAddressCode() + "_" +
                                stepConfig.getResults().getBusinessType() + "_" + stepConfig.getResults().getLparam() + "_" + item.getKey().getParamsubmit(), view.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * Builds the same key as saveInputs and returns "" when nothing is stored or stepConfig is
     * null.
     */
    private String loadSavedValue(GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input) {
        if (stepConfig != null) {
            return AppHelper.getUserString("LOCAL_GJJ_INPUT_DATA_STEP_KEY_" + UserInfoActivity.getMobileNo(this) + "_" + stepConfig.getResults().getAddressCode() + "_" +
                    stepConfig.getResults().getBusinessType() + "_" + stepConfig.getResults().getLparam() + "_" + input.getParamsubmit(), "");
        } else {
            return "";
        }
    }

    /**
     * Unlike sendSmsCode, every row is required here; the first empty one stops the request and
     * shows its hint.
     */
    private void submit() {
        String checkUrl = AppConfig.getInstance().getLoginUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("clogintype", stepConfig.getResults().getLparam());
        params.add("city", stepConfig.getResults().getAddressCode());
        params.add("businessType", String.valueOf(stepConfig.getResults().getBusinessType()));
        Set<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> set = inputViews.entrySet();
        Iterator<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText> entry = iterator.next();
            EditText value = entry.getValue();
            String input = value.getText().toString();
            if (TextUtils.isEmpty(input)) {
                showToast(value.getHint().toString());
                return;
            } else {
                params.add(entry.getKey().getParamsubmit(), entry.getValue().getText().toString().trim());
            }
        }
        // Captured before the async request so the callback uses this step's values.
        final String lparam = stepConfig.getResults().getLparam();
        final int businessType = stepConfig.getResults().getBusinessType();
        progressDialog3.showLoading();
        HttpClientHolder.postForm(this, checkUrl, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                // Code 1 is the success reply; the account data is read from results.accountInfo.
                if (msg.getCode() == 1) {
                    JSONObject json = msg.getResult();
                    if (json != null) {
                        try {
                            JSONObject result = json.getJSONObject("results");
                            final GjjAccountData data = new GjjAccountData();
                            data.fromJson(result.optJSONObject("accountInfo"));
                            // The default business type is saved before any events are posted.
                            AccountListActivity.saveDefaultBusinessType(AddAccountStepActivity.this, businessType);
                            EventBus.getInstance().post(new LoginSuccessEvent());
                            // ChangeAccountEvent and GjjLoginEvent are posted 1000 ms after
                            // LoginSuccessEvent, on the main thread, with the parsed account data.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getInstance().post(new ChangeAccountEvent(businessType, data.getCaccount(), data.getAddressCode()));
                                    EventBus.getInstance().post(new GjjLoginEvent(data.getAddressCode(), data.getBusinessType()));
                                }
                            }, 1000);
                            // Assigned before complete() so the completion callback sees the new
                            // account.
                            accountData = data;
                            progressDialog3.complete(dialogCallback);
                        } catch (Exception e) {
                            // getJSONObject throws when "results" is missing; the empty message
                            // leaves the choice of text to showToastOrRes and the loading dialog
                            // is hidden.
                            showErrorToast2("");
                            progressDialog3.hideLoading();
                        }
                    }
                } else {
                    dismissProgress();
                    final JSONObject json = msg.getResult();
                    // Counts failed replies since the last render: the first ordinary failure
                    // makes it 1 and gives a toast, the second makes it 2 and takes the guide
                    // branch.
                    failCount++;
                    // -4: the server asks for a further login step
                    if (-4 == msg.getCode()) {
                        // The returned step config replaces the lparam it came with by this step's
                        // lparam, so the next step submits the same clogintype.
                        GjjLoginStepConfig config = JsonUtil.fromJson(msg.getResultStr(), GjjLoginStepConfig.class);
                        if (config.getResults() != null) {
                            config.getResults().setLparam(lparam);
                        }
                        // The next step opens as a new activity while this one stays open, and the
                        // for-result flag is passed along.
                        Intent intent = AddAccountStepActivity.newIntent(AddAccountStepActivity.this, config, addAccountForResult);
                        startActivity(intent);
                    } else if (-1150 != msg.getCode() && -1151 != msg.getCode() && failCount < 2) {
                        showErrorToast2(msg.getDesc());
                    } else {
                        // show the server's error guide for codes -1150/-1151 or after repeated failures
                        try {
                            // When the reply lacks a JSON body, results or errorguide, only the
                            // server message is shown as a toast; any exception while building the
                            // dialog is ignored.
                            if (json != null) {
                                ErrorGuideDialog dialog = new ErrorGuideDialog(AddAccountStepActivity.this);
                                JSONObject results = json.optJSONObject("results");
                                if (results != null) {
                                    JSONObject errorGuide = results.optJSONObject("errorguide");
                                    if (errorGuide != null) {
                                        dialog.setGuideTitle(errorGuide.optString("ctitle"));
                                        dialog.setGuideContent(errorGuide.optString("ccontent"));
                                        // The button list arrives as a JSON string inside
                                        // errorguide and is parsed into guide items.
                                        dialog.setGuideItems(JsonUtil.parseList(errorGuide.optString("btnlist"), ErrorGuideItem.class));
                                        dialog.setOnGuideItemClickListener(new ItemClickListener<ErrorGuideItem>() {
                                            @Override
                                            public void onItemClick(View view, ErrorGuideItem errorGuideItem) {
                                                // Each guide button is turned into home-entry data
                                                // holding its type, Android URL, name and parameter,
                                                // and handed to LinkHandler.
                                                GjjHomeEntryItemData data = new GjjHomeEntryItemData();
                                                data.setType(errorGuideItem.getCbtntype());
                                                data.setTarget(errorGuideItem.getAndroid_btnurl());
                                                data.setTitle(errorGuideItem.getCbtnname());
                                                data.setAndroid_param(errorGuideItem.getAndroid_param());
                                                LinkHandler.handleHomeEntry(AddAccountStepActivity.this, null, data);
                                            }
                                        });
                                        dialog.showGuide();
                                    } else {
                                        showErrorToast2(msg.getDesc());
                                    }
                                } else {
                                    showErrorToast2(msg.getDesc());
                                }
                            } else {
                                showErrorToast2(msg.getDesc());
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Every failure path hides the loading dialog here, after the branch-specific
                    // handling.
                    progressDialog3.hideLoading();
                    // The captcha is reloaded after every failure except -4, since that case opens
                    // a new step screen.
                    if (-4 != msg.getCode()) {
                        refreshYzm();
                    }
                }
            }
        });
    }

    /**
     * Passes the message together with the friendly error string for showToastOrRes to choose
     * between.
     */
    private void showErrorToast2(String msg) {
        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
    }

    /**
     * Enables submit only when every mapped field has text; an empty map leaves ok true and
     * enables it.
     */
    private void updateSubmitState() {
        boolean ok = true;
        Set<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> set = inputViews.entrySet();
        Iterator<Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity, EditText> entry = iterator.next();
            EditText value = entry.getValue();
            String input = value.getText().toString();
            if (TextUtils.isEmpty(input)) {
                ok = false;
                break;
            }
        }
        // Clickability, background and text colour are always switched together so the look
        // matches the state.
        if (ok) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        } else {
            submitButton.setClickable(false);
            submitButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submitButton.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views while the Timer
     * thread only sends messages.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10002: // countdown tick
                    // The first tick comes right away, so 60 drops to 59; the sixtieth tick
                    // reaches 0, stops the timer and restores the button text.
                    countdown--;
                    if (countdown > 0) {
                        sendCodeButton.setText(countdown + "秒");
                    } else {
                        countdownTimer.cancel();
                        // Pins the value at 0 in case a tick already queued brings it lower.
                        countdown = 0;
                        sendCodeButton.setText(getString(R.string.gjj_login_sendcode_text));
                    }
                    updateSendCodeState();
                    break;
            }
        }
    };

    private void startCountdown() {
        // Any running timer is cancelled first so only one countdown ever ticks.
        countdown = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Holds a partial wake lock only while the tick message is sent, and the finally
                // block releases it even if sending fails.
                PowerManager.WakeLock wakeLock = null;
                try {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AddAccountStepActivity");
                    wakeLock.acquire();
                    Message message = countdownHandler.obtainMessage(10002);
                    countdownHandler.sendMessage(message);
                } finally {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                }
            }
        };
        countdownTimer = new Timer();
        // First tick at once, then one every 1000 ms on the Timer's own thread.
        countdownTimer.schedule(task, 0, 1000);
    }

    /**
     * The button is clickable only when the countdown has reached 0 or less.
     */
    private void updateSendCodeState() {
        if (countdown <= 0) {
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
            sendCodeButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
        } else {
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_sendcode_disabled_color));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Typed values are saved on every pause, so leaving this screen keeps them for the next
        // render.
        saveInputs();
    }

    private void loadParams(Intent intent) {
        stepConfig = (GjjLoginStepConfig) intent.getSerializableExtra("PARAM_LOGIN_STEP_CONFIG");
        // The flag defaults to false when the extra is absent.
        addAccountForResult = intent.getBooleanExtra("PARAM_ADD_ACCOUNT_FOR_RESULT", false);
    }

    /**
     * The extra keys must match loadParams; FLAG_ACTIVITY_NEW_TASK lets callers start this screen
     * from any Context, and the config must be Serializable to travel as an extra.
     */
    public static Intent newIntent(Context context, GjjLoginStepConfig config, boolean addAccountForResult) {
        Intent intent = new Intent(context, AddAccountStepActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_LOGIN_STEP_CONFIG", config);
        intent.putExtra("PARAM_ADD_ACCOUNT_FOR_RESULT", addAccountForResult);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets back the 30 second timeouts that onCreate raised to 81 seconds.
        HttpClientHolder.getClient().setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        HttpClientHolder.getClient().setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
    }
}
