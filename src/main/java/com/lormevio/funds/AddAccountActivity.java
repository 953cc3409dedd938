/*
 * Lets the user add an account for a chosen city and business type: it fetches a per-city login
 * configuration, draws one input form per login type and submits what the user typed. The city
 * code from the intent seeds orgSelection. loadLoginConfig runs on pull-to-refresh or a city
 * change and fills loginConfig, and onLoginConfigLoaded then builds the tabs, the help rows and
 * the first form. showInputs fills the shared inputViews and currentConfig, which
 * buildSubmitParams and saveInputs both read, so those two only work once a form is shown.
 * submitAddAccount2 either posts success events and moves on to the query screen, or hands the
 * response to handleSubmitError for step login, an error guide or a hint.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import com.lormevio.apiservice.ApiService;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.GjjLoginEvent;
import com.lormevio.busevents.LoginSuccessEvent;
import com.lormevio.common.CountDownHelper;
import com.lormevio.common.EventBus;
import com.lormevio.common.MultiStatusView;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.common.bundle.BundleBuilder;
import com.lormevio.common.log.Logger;
import com.lormevio.data.ErrorGuideItem;
import com.lormevio.data.ErrorGuideModel;
import com.lormevio.data.GjjAccountData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GjjLoginConfig;
import com.lormevio.data.GjjLoginStepConfig;
import com.lormevio.data.MaintainInfo;
import com.lormevio.data.SupportCity;
import com.lormevio.data.SupportOrgs;
import com.lormevio.network.HttpClientManager;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.util.ViewIdGenerator;
import com.lormevio.ui.ErrorGuideDialog;
import com.lormevio.ui.HelpDialog;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.customview.BundleEditTextView;
import com.lormevio.ui.dialog.AddAccountHintDialog;
import com.lormevio.ui.dialog.LoadingDialog;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AddAccountActivity extends FundsBaseActivity {
    /**
     * Intent extra keys. The business-type key is written as the literal
     * "PARAM_DEFAULT_BUSINESS_TYPE" at every use, including openOrgsChooser, so all of those
     * spellings must stay the same.
     */
    private static final String PARAM_DEFAULT_CITYCODE = "PARAM_DEFAULT_CITYCODE";
    private static final String PARAM_GUIDE_ITEM_DATA = "PARAM_GUIDE_ITEM_DATA";
    private static final String PARAM_ADD_ACCOUNT_FOR_RESULT = "PARAM_ADD_ACCOUNT_FOR_RESULT";
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.gjj_regards_layout)
    LinearLayout mRegardsLinear;
    @BindView(R.id.gjj_login_protocol)
    TextView mProtocolTv;
    @BindView(R.id.gjj_account_loc)
    TextView mGjjCity;
    @BindView(R.id.gjj_login_inputs)
    LinearLayout mInputContainer;
    @BindView(R.id.tv_add_account_forget_pwd)
    TextView mForgetPwdTv;
    @BindView(R.id.gjj_login_help)
    TextView mLoginHelpTv;
    @BindView(R.id.gjj_login_submit)
    TextView mLoginSubmit;
    @BindView(R.id.gjj_type_scroll)
    HorizontalScrollView mCountryFundTabsScroll;
    @BindView(R.id.panel_county_fund_tabs)
    LinearLayout mCountryFundTabsPanel;
    @BindView(R.id.multi_status_view)
    MultiStatusView mMultiStatusView;
    /**
     * Sent with every request and part of every saved-input key; 0 makes updateCityTitle fall back
     * to fund_text, and any other value falls back to ss_text.
     */
    private int businessType = 0;
    /**
     * When true, a successful submit neither navigates nor finishes, and the flag is passed on to
     * AddAccountStepActivity.
     */
    private boolean addAccountForResult = false;
    /**
     * Last enabled state applied to the submit button, so updateSubmitButton restyles it only when
     * the state flips; starts false.
     */
    private boolean submitEnabled;

    /**
     * One edit view per rendered input, in config order; showInputs rebuilds it, and submit params
     * and saved drafts are read from it.
     */
    private final List<BundleEditTextView> inputViews = new ArrayList<>();
    /**
     * Current city code and org name. ccitycode is seeded in readIntent and replaced only by
     * applyOrgSelection when a different city arrives.
     */
    private final SupportOrgs.ListEntity orgSelection = new SupportOrgs.ListEntity();
    /**
     * Set to null whenever a config load fails, so any handler that reads it depends on the last
     * load having succeeded.
     */
    private GjjLoginConfig.ResultsEntity loginConfig;
    /**
     * Login type whose form is on screen; set at the end of showInputs and used for clogintype and
     * for the saved-input keys.
     */
    private GjjLoginConfig.ResultsEntity.ConfigEntity currentConfig;
    /**
     * Tab views keyed by their generated view ids, so selectCountryTab can restyle them by id.
     */
    private SparseArray<TextView> countryTabViews;

    /**
     * These three refer to the most recently built SMS and captcha inputs; a later showInputs
     * overwrites them.
     */
    private TextView sendCodeButton;
    private SimpleDraweeView yzmImage;
    private String yzmUrl;

    /**
     * Reused between calls; buildSubmitParams clears and refills it before each pre-login or
     * submit.
     */
    private Map<String, String> submitParams;

    private GjjAccountData accountData;
    private LoadingDialog progressDialog2;
    /**
     * Reset on success and incremented on each failed submit; the hint dialog appears from the
     * second generic failure on.
     */
    private int failureCount;

    private HelpDialog helpDialog;
    private List<GjjHomeEntryItemData> questionEntries;
    private GjjHomeEntryItemData feedbackEntry;
    private AddAccountHintDialog hintDialog;
    private CheckedTextView notifyServiceToggle;
    private TextView serviceStatusText;
    /**
     * Last notification state the server reported, 0 for off and 1 for on; starts at 0, so an
     * "off" reply causes no restyle.
     */
    private int notifyState;

    /**
     * Kept so onDestroy and the loading dialog's cancel listener can cancel these enqueued calls.
     */
    private Call<ResponseBody> submitCall;
    private Call<ResponseBody> loginConfigCall;
    private CountDownHelper countDownTimer;

    private ErrorGuideItem guideItem;
    private ErrorGuideDialog<ErrorGuideModel.ErrorGuideItemModel> errorGuideDialog;

    private View maintainView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context.
     */
    public static Intent createIntent(Context context, int businessType) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createIntentWithCity(Context context, String cityCode, int businessType) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_DEFAULT_CITYCODE, cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        return intent;
    }

    /**
     * The guide item is acted on as soon as the activity is created (see showGuideItem).
     */
    public static Intent createIntentWithGuide(Context context, String cityCode, int businessType, ErrorGuideItem guideItem) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_DEFAULT_CITYCODE, cityCode);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        intent.putExtra(PARAM_GUIDE_ITEM_DATA, guideItem);
        return intent;
    }

    /**
     * forResult only changes what happens after success; the intent still carries no request code.
     */
    public static Intent createIntentForResult(Context context, int businessType, boolean forResult) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        intent.putExtra(PARAM_ADD_ACCOUNT_FOR_RESULT, forResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        // Views must be bound before initViews and initToolbar touch them.
        ButterKnife.bind(this);
        initViews();
        initToolbar();

        showGuideItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Enqueued Retrofit callbacks are not tied to the lifecycle the way the Rx calls bound
        // with bindUntilEvent are, so they are cancelled here to stop them touching a destroyed
        // activity.
        if (submitCall != null && !submitCall.isCanceled()) {
            submitCall.cancel();
        }
        if (loginConfigCall != null && !loginConfigCall.isCanceled()) {
            loginConfigCall.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // City search results come back through a new intent. A missing CITY_SEARCH_FROM
            // defaults to 1, so it is treated as a city selection.
            int from = intent.getIntExtra("CITY_SEARCH_FROM", 1);
            if (from == 1) {
                SupportCity.ListEntity entity = (SupportCity.ListEntity) intent.getSerializableExtra("CITY_SELECT");
                if (entity != null) {
                    // Converts the picked city into an org entry with the city code and name;
                    // applyOrgSelection ignores it if the city is unchanged.
                    applyOrgSelection(new SupportOrgs.ListEntity(entity.ccitycode, entity.ccityname));
                }
            }
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // The city comes from the extra when present, otherwise from AppHelper.getUserCityCode().
        String defaultCityCode = getStringExtraOrDefault(PARAM_DEFAULT_CITYCODE, AppHelper.getUserCityCode());
        businessType = intent.getIntExtra("PARAM_DEFAULT_BUSINESS_TYPE", 0);
        guideItem = (ErrorGuideItem) intent.getSerializableExtra(PARAM_GUIDE_ITEM_DATA);
        addAccountForResult = intent.getBooleanExtra(PARAM_ADD_ACCOUNT_FOR_RESULT, false);
        orgSelection.ccitycode = defaultCityCode;
        // The org name starts empty, so updateCityTitle falls through to locname or the default
        // text until a chooser result arrives.
        orgSelection.corgname = "";
    }

    private void initViews() {
        mRefreshLayout.setupStyle();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLoginConfig();
            }
        });
        // Highlights the agreement substring of the protocol text in the help colour.
        mProtocolTv.setText(StringUtil.highlightByRegex(this, getString(R.string.gjj_account_login_protocol_text), getString(R.string.agreement), R.color.gjj_login_help_color, -1));
        // Clicks on these views are handled by onClick below.
        setViewClickListeners(new View[]{mGjjCity, mProtocolTv, mForgetPwdTv, mLoginHelpTv, mLoginSubmit});
        // Stays in the loading state until a config response swaps in content, maintenance,
        // nonsupport or empty layouts.
        mMultiStatusView.showLoading();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Turns the guide item into a home entry and lets LinkHandler act on it straight away; does
     * nothing when no guide was passed.
     */
    private void showGuideItem() {
        if (guideItem != null) {
            LinkHandler.handleHomeEntry(this, null, new GjjHomeEntryItemData(
                    guideItem.getCbtntype(),
                    guideItem.getCbtnname(),
                    guideItem.getAndroid_btnurl(),
                    guideItem.getAndroid_param())
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gjj_account_loc:
                openOrgsChooser();
                break;
            case R.id.gjj_login_submit:
                submitAddAccount2();
                break;
            case R.id.tv_add_account_forget_pwd:
                showForgotPwdDialog(loginConfig.forgotPWD);
                break;

            case R.id.gjj_login_help:
                if (helpDialog == null) {
                    helpDialog = new HelpDialog(this);
                }
                // The question list is rebuilt on each open, so it reflects the latest
                // loginConfig.
                helpDialog.showQuestions(buildQuestionEntries());
                break;

            case R.id.gjj_login_protocol:
                WebActivity.start(this, getString(R.string.user_login_protocol),
                        "http://cms.example/gongjijinwenzhang/2016/0117/673.html");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drafts are saved on every pause, so values survive leaving the screen.
        saveInputs();
    }

    /**
     * Stores each eligible field under a key built from mobile number, city code, business type,
     * login type lparam and field key. For example, mobile m, city c01, type 0, lparam 1 and field
     * idcard give "LOCAL_GJJ_INPUT_DATA_KEY_m_c01_0_1_idcard". Nothing is saved when no form has
     * been shown yet.
     */
    private void saveInputs() {
        if (inputViews.size() > 0 && currentConfig != null) {
            for (BundleEditTextView editTextView : inputViews) {
                String key = editTextView.getBundle().getString("paramsubmit");
                String name = editTextView.getBundle().getString("paramname");
                if (key == null || name == null) continue;
                // Skipped fields: the captcha (key "yzm", any case), inputs with a button (SMS
                // codes) and names containing both 密 and 码, which are the same names bindInputItem
                // masks as passwords.
                if (!"yzm".equalsIgnoreCase(key)
                        && TextUtils.isEmpty(editTextView.getBundle().getString("btn"))
                        && !(name.contains("密") && name.contains("码"))// don't save password text
                        ) {
                    AppHelper.saveUserString("LOCAL_GJJ_INPUT_DATA_KEY_" + UserInfoActivity.getMobileNo(this) + "_" + orgSelection.ccitycode + "_" + businessType + "_" + currentConfig.getLparam() + "_" + key,
                            editTextView.getText().toString());
                }
            }
        }
    }

    /**
     * Mirror of saveInputs: returns "" for a null config and for captcha, button and password-like
     * inputs. Otherwise it reads the stored draft under the same key format, using the account
     * passed in rather than currentConfig, because showInputs sets currentConfig only after
     * building the views.
     */
    private String loadSavedInput(GjjLoginConfig.ResultsEntity.ConfigEntity configEntity, GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity inputEntity) {
        if (configEntity == null) return "";
        return inputEntity.getParamsubmit().equals("yzm") ? "" :
                // sms
                !TextUtils.isEmpty(inputEntity.getBtn()) ? "" :
                        (inputEntity.getParamname().contains("密") && inputEntity.getParamname().contains("码")) ? "" :
                                AppHelper.getUserString("LOCAL_GJJ_INPUT_DATA_KEY_" + UserInfoActivity.getMobileNo(this) + "_" + orgSelection.ccitycode + "_" + businessType + "_" + configEntity.getLparam() + "_" + inputEntity.getParamsubmit(), "");
    }

    /**
     * A LoginSuccessEvent on the bus closes this screen unless it is already destroyed.
     */
    @Subscribe
    public void onAddAccountStepSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the org chooser started by openOrgsChooser, which returns its choice
        // in the "entity" extra.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    SupportOrgs.ListEntity orgsEntity = (SupportOrgs.ListEntity) data.getSerializableExtra("entity");
                    applyOrgSelection(orgsEntity);
                    break;
            }
        }
    }

    private void onLoginConfigLoaded() {
        updateCityTitle();
        // maintainflag is parsed with Boolean.valueOf, so only a case-insensitive "true" shows the
        // maintenance view; null or any other text shows the form.
        if (Boolean.valueOf(loginConfig.maintainflag)) {
            showMaintenanceView();
        } else {
            mMultiStatusView.showContent();
            showCountryTabs(loginConfig.config);
            showRegards(loginConfig.regards);
            mForgetPwdTv.setVisibility(loginConfig.forgotPWD == null ? View.INVISIBLE : View.VISIBLE);
            if (CommonUtils.isListNotEmpty(loginConfig.config)) {
                // The first login type's form is shown, matching showCountryTabs, which selects
                // the first tab.
                showInputs(loginConfig.config.get(0));
            }
        }
    }

    private void handleLoginFailure(int code, String message) {
        updateCityTitle();
        // Code -3000 means the city is not supported. Any other code shows the empty layout plus a
        // toast of the message, or the generic error string.
        if (-3000 == code) {
            showNonsupportView();
        } else {
            mMultiStatusView.showLayout(R.layout.common_empty_view);
            showToastOrRes(message, R.string.gjj_friendly_error_toast);
        }
    }

    private void updateCityTitle() {
        mGjjCity.setVisibility(View.VISIBLE);
        String locname = loginConfig == null ? "" : loginConfig.locname;
        String defaultText = businessType == 0 ? getString(R.string.fund_text) : getString(R.string.ss_text);
        // Title priority: the server's location name, then the chosen org name, then the
        // business-type default. For example, after a failed load (loginConfig null) with the org
        // name "" the default text is shown.
        mGjjCity.setText(StringUtil.firstNotBlank(locname, orgSelection.corgname, defaultText));
    }

    /**
     * The maintenance layout and its listener are built only once and reused. Each call still
     * refreshes the status text and asks the server for the current notification state with
     * "retrieve".
     */
    private void showMaintenanceView() {
        if (maintainView == null) {
            maintainView = mMultiStatusView.showLayout(R.layout.layout_maintaining_service);
            serviceStatusText = (TextView) maintainView.findViewById(R.id.iv_service_status);
            notifyServiceToggle = (CheckedTextView) maintainView.findViewById(R.id.tv_notify_service);
            notifyServiceToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // maintaincode 1 turns the button into a link to the page in AndroidUrl.
                    // Otherwise the button toggles notification.
                    MaintainInfo maintainInfo = loginConfig.maintain;
                    if (maintainInfo != null && maintainInfo.maintaincode == 1) {
                        // 跳转义工招募页面
                        WebActivity.start(activity, getString(R.string.volunteer), maintainInfo.AndroidUrl);
                    } else {
                        // Toggled before isChecked is read, so the request sends the new state:
                        // checked gives "add" and unchecked gives "delete". The server reply then
                        // sets the final style.
                        notifyServiceToggle.toggle();
                        requestMaintainNotify(orgSelection.ccitycode, businessType, notifyServiceToggle.isChecked() ? "add" : "delete");
                    }
                }
            });
        }
        updateMaintainStatus(serviceStatusText, notifyServiceToggle);
        mMultiStatusView.showLayout(R.layout.layout_maintaining_service);
        requestMaintainNotify(orgSelection.ccitycode, businessType, "retrieve");
    }

    /**
     * With maintaincode 1 only the button text comes from the server. Otherwise the button shows
     * notifyState and the hint text is filled. With no maintain info at all the nonsupport layout
     * replaces the view.
     */
    private void updateMaintainStatus(TextView serviceStatusText, CheckedTextView notifyService) {
        MaintainInfo maintainInfo = loginConfig.maintain;
        if (maintainInfo != null) {
            if (maintainInfo.maintaincode == 1) {
                notifyService.setText(maintainInfo.maintainbtn);
            } else {
                updateNotifyButton(notifyService, notifyState);
                serviceStatusText.setText(maintainInfo.maintainhint);
            }
        } else {
            showNonsupportView();
        }
    }

    private void updateNotifyButton(CheckedTextView notifyService, int notify) {
        // 1 shows the "already set" style, checked; every other value shows the "notify me" style,
        // unchecked.
        if (notify == 1) {
            notifyService.setText(R.string.had_set_notify_service);
            notifyService.setBackgroundResource(R.drawable.bg_green_89e18a_corner_5dp);
            notifyService.setChecked(true);
        } else {
            notifyService.setText(R.string.notify_me_service_available);
            notifyService.setBackgroundResource(R.drawable.bg_green_2ebb2f_corner_5dp);
            notifyService.setChecked(false);
        }
    }

    private void showNonsupportView() {
        mMultiStatusView.showLayout(R.layout.layout_nonsupport_service);
    }

    /**
     * newquestions, when present, is used as-is; otherwise each non-null legacy question becomes a
     * type-0 entry. The feedback entry is always appended last, and the same list instance is
     * cleared and reused.
     */
    private List<GjjHomeEntryItemData> buildQuestionEntries() {
        if (questionEntries == null) {
            questionEntries = new ArrayList<>();
        } else if (!questionEntries.isEmpty()) {
            questionEntries.clear();
        }
        if (!CommonUtils.isListEmpty(loginConfig.newquestions)) {
            questionEntries.addAll(loginConfig.newquestions);
            questionEntries.add(getFeedbackEntry());
        } else {
            if (!CommonUtils.isListEmpty(loginConfig.questions)) {
                for (GjjLoginConfig.ResultsEntity.QuestionsEntity question : loginConfig.questions) {
                    if (question != null) {
                        questionEntries.add(new GjjHomeEntryItemData(0, question.ques, question.qlink));
                    }
                }
            }
            questionEntries.add(getFeedbackEntry());
        }
        return questionEntries;
    }

    /**
     * Built once and then cached, so its target keeps the city code and location name that were
     * current at the first call.
     */
    private GjjHomeEntryItemData getFeedbackEntry() {
        if (feedbackEntry != null) {
            return feedbackEntry;
        }
        feedbackEntry = new GjjHomeEntryItemData();
        feedbackEntry.setTitle("问题帮助");
        feedbackEntry.setType(1);
        // The target is an intent-URI string naming FeedbackHelpActivity and passing four string
        // extras (S. prefix) between ";" separators.
        feedbackEntry.setTarget("intent:#Intent;component=pkg/" + FeedbackHelpActivity.class.getName() + ";" +
                "S.CITY_CODE=" + orgSelection.ccitycode + ";" +
                "S.GJJ_LOC_NAME=" + loginConfig.locname + ";" +
                "S.WEBPAGE_TITLE=" + "问题帮助" + ";" +
                "S.WEBPAGE_URL=" + "http://app.example/app/material/changjianwenti.html" +
                ";end");
        return feedbackEntry;
    }

    /**
     * Rebuilds every row from scratch. Semicolons in a summary become line breaks, and an empty
     * summary hides its view.
     */
    private void showRegards(List<GjjLoginConfig.ResultsEntity.RegardsEntity> regards) {
        if (mRegardsLinear.getChildCount() > 0) {
            mRegardsLinear.removeAllViews();
        }
        if (!CommonUtils.isListEmpty(regards)) {
            for (final GjjLoginConfig.ResultsEntity.RegardsEntity model : regards) {
                View view = View.inflate(this, R.layout.list_add_account_regards_item, null);
                TextView titleTv = (TextView) view.findViewById(R.id.gjj_regards_title);
                TextView summaryTv = (TextView) view.findViewById(R.id.gjj_regards_summary);
                titleTv.setText(model.rtitle);
                if (TextUtils.isEmpty(model.rsummary)) {
                    summaryTv.setVisibility(View.GONE);
                } else {
                    summaryTv.setText(model.rsummary.replace(';', '\n'));
                }
                // Only clickable rows get highlighting. A click listener is added only when the
                // row also has a non-blank androidTarget.
                if (model.clickable) {
                    highlightRegards(titleTv, summaryTv, model);
                }
                if (model.clickable && StringUtil.isNotBlank(model.androidTarget)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "0" opens a web page, "1" starts a fund activity with iOSParam,
                            // and "2" dials androidTarget as a phone number; any other type does
                            // nothing.
                            switch (model.type) {
                                case "0":
                                    AppHelper.openWebPage(activity, model.rtitle, model.androidTarget);
                                    break;
                                case "1":
                                    AppUtils.startFundActivity(activity, model.androidTarget, model.iOSParam);
                                    break;
                                case "2":
                                    AppHelper.dialPhone(context, model.androidTarget);
                                    break;
                            }
                        }
                    });
                }
                mRegardsLinear.addView(view);
            }
        }
    }

    private void highlightRegards(TextView titleTv, TextView summaryTv, GjjLoginConfig.ResultsEntity.RegardsEntity model) {
        // Highlights each match of highlightText in both the summary and the title.
        if (StringUtil.isNotBlank(model.highlightText)) {
            summaryTv.setText(StringUtil.highlightByRegex(this, summaryTv.getText().toString(), model.highlightText, R.color.blue_499cfc, -1));
            titleTv.setText(StringUtil.highlightByRegex(this, titleTv.getText().toString(), model.highlightText, R.color.blue_499cfc, -1));
        }
    }

    private void showCountryTabs(List<GjjLoginConfig.ResultsEntity.ConfigEntity> accounts) {
        if (mCountryFundTabsPanel.getChildCount() > 0) {
            mCountryFundTabsPanel.removeAllViews();
        }
        // Tabs appear only for two or more login types; with one or none the scroller is hidden
        // and the single form is shown without tabs.
        if (accounts != null && accounts.size() > 1) { // at least two accounts
            mCountryFundTabsScroll.setVisibility(View.VISIBLE);
            if (countryTabViews == null) {
                countryTabViews = new SparseArray<>(accounts.size());
            } else {
                countryTabViews.clear();
            }
            int size = accounts.size();
            for (final GjjLoginConfig.ResultsEntity.ConfigEntity account : accounts) {
                TextView tabTextView = createCountryTab(account, size);
                countryTabViews.append(tabTextView.getId(), tabTextView);
                mCountryFundTabsPanel.addView(tabTextView);
            }
            // The first child is selected to match the first form that onLoginConfigLoaded shows.
            selectCountryTab(mCountryFundTabsPanel.getChildAt(0).getId());
        } else {
            mCountryFundTabsScroll.setVisibility(View.GONE);
        }
    }

    private TextView createCountryTab(final GjjLoginConfig.ResultsEntity.ConfigEntity account, int count) {
        final TextView tabTextView = new TextView(this);
        tabTextView.setId(ViewIdGenerator.generateId());
        tabTextView.setBackgroundResource(R.drawable.bg_while_bottom_line_gray);
        tabTextView.setText(account.lname);
        tabTextView.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_primary));
        tabTextView.setTextSize(15);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setPadding(CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5), 0);
        LinearLayout.LayoutParams params;
        // Two to four tabs split the screen width equally, for example three tabs on a 1080 px
        // screen get 360 px each. Five or more use a fixed 80 dp and rely on the horizontal
        // scroll.
        if (count > 1 && count < 5) {// [2,5)
            params = new LinearLayout.LayoutParams(AppUtils.getScreenWidth() / count, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(80), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        tabTextView.setLayoutParams(params);
        tabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drafts are saved before switching, while currentConfig still names the old login
                // type, so they land under the old lparam key; showInputs then moves currentConfig
                // to the new type.
                saveInputs();
                selectCountryTab(tabTextView.getId());
                showInputs(account);
            }
        });
        return tabTextView;
    }

    private void selectCountryTab(int id) {
        // reset all to normal status
        int length = countryTabViews.size();
        for (int i = 0; i < length; i++) {
            TextView tv = countryTabViews.get(countryTabViews.keyAt(i));
            tv.setBackgroundResource(R.drawable.bg_while_bottom_line_gray);
            tv.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_primary));
            tv.setPadding(CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5), 0);
        }
        // set selected status
        TextView selectedView = countryTabViews.get(id);
        selectedView.setBackgroundColor(ContextCompat.getColor(this, R.color.gjj_white));
        selectedView.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_help_color));
        selectedView.setPadding(CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5), 0);
    }

    /**
     * Clears the old views and inputViews, then builds one row per non-null input. "yzm" (exact
     * case) becomes a captcha row, an input with btn an SMS row, and the rest plain text rows.
     */
    private void showInputs(GjjLoginConfig.ResultsEntity.ConfigEntity account) {
        if (mInputContainer.getChildCount() > 0) {
            mInputContainer.removeAllViews();
        }
        if (!inputViews.isEmpty()) {
            inputViews.clear();
        }
        for (GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input : account.input) {
            if (input != null) {
                if ("yzm".equals(input.paramsubmit)) {
                    View view = createYzmInput(account, input);
                    mInputContainer.addView(view);
                } else if (!TextUtils.isEmpty(input.btn)) {
                    View view = createSmsInput(input);
                    mInputContainer.addView(view);
                } else {
                    View view = createTextInput(account, input);
                    mInputContainer.addView(view);
                }
            }
        }
        // Assigned last, so code that runs while the rows are being built still sees the previous
        // login type.
        currentConfig = account;
    }

    private View createYzmInput(GjjLoginConfig.ResultsEntity.ConfigEntity account, GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input) {
        View view = View.inflate(this, R.layout.login_input_itemwithyzm, null);
        yzmImage = (SimpleDraweeView) view.findViewById(R.id.input_yzm);
        StringBuilder builder = new StringBuilder();
        // The captcha URL is the configured base followed by the city code and query parameters.
        // '+' in the access token is sent as %2b, since a raw '+' in a query string decodes as a
        // space.
        builder.append(AppConfig.getInstance().getCaptchaImageUrl()).append(orgSelection.ccitycode).
                append("&appId=").append(AppHelper.getUserString("appId")).
                append("&accessToken=").append(AppHelper.getUserString("accessToken").replaceAll("\\+", "%2b")).
                append("&businessType=").append(String.valueOf(businessType)).
                append("&clogintype=").append(account.lparam);
        yzmUrl = builder.toString();
        yzmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshYzmImage();
            }
        });
        // Loads the first image now; tapping the image loads a new one.
        refreshYzmImage();
        bindInputItem(view, input);
        return view;
    }

    private View createSmsInput(GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input) {
        View smsView = View.inflate(this, R.layout.login_input_item_sms_verfiycode, null);
        sendCodeButton = (TextView) smsView.findViewById(R.id.input_sendbtn);
        sendCodeButton.setText(input.btn);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the button asks the server to send a code, then runs a 60 second
                // countdown in 1 second ticks on the button; a failed pre-login cancels it.
                requestPreLogin();
                countDownTimer = new CountDownHelper.CountDownBuilder(context, sendCodeButton)
                        .setDurationSeconds(60)
                        .setTickSeconds(1)
                        .setTextResId(R.string.counting_down_text)
                        .setFinishedText(getString(R.string.gjj_login_sendcode_text)).build();
                countDownTimer.start();
            }
        });
        bindInputItem(smsView, input);
        return smsView;
    }

    private View createTextInput(GjjLoginConfig.ResultsEntity.ConfigEntity account, GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input) {
        View view = View.inflate(this, R.layout.login_input_item, null);
        final BundleEditTextView inputView = (BundleEditTextView) view.findViewById(R.id.input_edittxt);
        final ImageView clearTextView = (ImageView) view.findViewById(R.id.input_clear_text);
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the trimmed text is non-empty.
                clearTextView.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.getText().clear();
            }
        });
        // bindInputItem runs first so its watcher is registered; the setText below then fires it,
        // and updateSubmitButton sees any restored draft.
        bindInputItem(view, input);
        // set default value for input
        inputView.setText(loadSavedInput(account, input));
        return view;
    }

    private void bindInputItem(View view, GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity input) {
        TextView title = (TextView) view.findViewById(R.id.input_name);
        BundleEditTextView inputTxt = (BundleEditTextView) view.findViewById(R.id.input_edittxt);
        // This bundle carries the input's metadata, which saveInputs and buildSubmitParams read
        // back later.
        inputTxt.setBundle(BundleBuilder.create()
                .put("paramsubmit", input.paramsubmit)
                .put("paramname", input.paramname)
                .put("btn", input.btn)
                .put("hint", input.hint)
                .build());
        // Removes ASCII and full-width colons. A two-character name is spread out to match longer
        // labels, for example "AB:" becomes "A   B：".
        String paramName = input.paramname.replaceAll(":", "").replaceAll("：", "");
        if (paramName.length() == 2) {
            char[] c1 = new char[1];
            paramName.getChars(0, 1, c1, 0);

            char[] c2 = new char[1];
            paramName.getChars(1, 2, c2, 0);
            title.setText(String.format("%1s   %2s：", c1[0], c2[0]));
        } else {
            title.setText(String.format("%s：", paramName));
        }
        inputTxt.setHint(input.hint);
        inputTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Names containing both 密 and 码 are masked, and are the same ones excluded from saved
        // drafts.
        if (input.paramname.contains("密") && input.paramname.contains("码")) {
            inputTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Every row type, including captcha and SMS, joins inputViews, so all of them must be
        // filled before submit is enabled.
        inputViews.add(inputTxt);
    }

    private void updateSubmitButton() {
        boolean hasEmpty = false;
        // A single blank (or whitespace-only) field is enough to disable submit.
        for (EditText editText : inputViews) {
            if (StringUtil.isBlank(editText.getText().toString())) {
                hasEmpty = true;
                break;
            }
        }
        // A non-zero comparison means the computed state differs from the cached one, so the
        // button is restyled only on a change.
        if (CommonUtils.compareBooleans(!hasEmpty, submitEnabled) != 0) {
            mLoginSubmit.setEnabled(!hasEmpty);
            mLoginSubmit.setBackgroundResource(!hasEmpty ? R.drawable.gjj_login_submit_green_selector : R.drawable.gjj_login_submit_disabled);
            mLoginSubmit.setTextColor(!hasEmpty ? ContextCompat.getColor(this, R.color.gjj_white) : ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submitEnabled = !hasEmpty;
        }
    }

    private void applyOrgSelection(SupportOrgs.ListEntity entity) {
        // Entries missing a city code or org name are ignored. Only a different city code
        // (case-insensitive) reloads; another org in the same city keeps the old name and config.
        if (entity != null && !StringUtil.isAnyBlank(entity.ccitycode, entity.corgname)) {
            if (!orgSelection.ccitycode.equalsIgnoreCase(entity.ccitycode)) {// other city region selected
                orgSelection.ccitycode = entity.ccitycode;
                orgSelection.corgname = entity.corgname;
                // reload the login config for the new city
                loadLoginConfig();
            }
        }
    }

    private void requestMaintainNotify(String cityCode, int businessType, String onOff) {
        // The toggle is disabled until the server answers, which blocks overlapping add, delete or
        // retrieve requests.
        notifyServiceToggle.setEnabled(false);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getMaintainNotification(cityCode, businessType, onOff)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s, String desc) {
                        notifyServiceToggle.setEnabled(true);
                        // Unparseable replies count as 0, meaning off; the button is restyled only
                        // when the state changes.
                        int notify = NumberUtil.parseIntOrDefault(s, 0);// 0<off>, 1<on>
                        if (notifyState != notify) {
                            updateNotifyButton(notifyServiceToggle, notify);
                            notifyState = notify;
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        super.onFailure(code, desc);
                        notifyServiceToggle.setEnabled(true);
                    }
                });
    }

    private void loadLoginConfig() {
        // The refresh spinner shows during the load and is stopped in both callbacks.
        mRefreshLayout.setRefreshing(true);
        loginConfigCall = RetrofitManager.getInstance().create(ApiService.class).
                getLoginConfig(orgSelection.ccitycode, businessType);
        loginConfigCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mRefreshLayout.finishRefresh(null);
                try {
                    JSONObject object = JsonUtil.parseJsonObject(response.body().string());
                    // A missing code becomes Integer.MIN_VALUE, so it takes the failure path
                    // instead of being read as success.
                    int code = JsonUtil.getInt(object, "code", Integer.MIN_VALUE);
                    String desc = JsonUtil.getString(object, "desc");
                    if (1 == code) {
                        JSONObject results = JsonUtil.getNestedJsonObject(object, "results");
                        loginConfig = JsonUtil.fromJsonObject(results, GjjLoginConfig.ResultsEntity.class);
                        onLoginConfigLoaded();
                    } else {
                        loginConfig = null;
                        handleLoginFailure(code, desc);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mRefreshLayout.finishRefresh(null);
                loginConfig = null;
                // A timeout is reported as code 1000 with a timeout message; other failures use -1
                // with an empty message. Neither code is -3000, so both show the empty layout.
                if (t instanceof SocketTimeoutException) {
                    handleLoginFailure(1000, "网络连接超时，请检查您的网络状态，稍后重试");
                } else {
                    handleLoginFailure(-1, "");
                }
                Logger.exception(t);
            }
        });
    }

    /**
     * The progress dialog opens before params are built. The request uses a copy of the shared
     * client with 120 second connect and read timeouts, and this affects only this call.
     */
    private void submitAddAccount2() {
        showProgressDialog();
        buildSubmitParams();
        UserApiService apiService;
        HttpClientManager clientManager = HttpClientManager.getInstance();
        // client with 120 s timeouts for this request
        OkHttpClient httpClient = clientManager.getClient().newBuilder().
                connectTimeout(120, TimeUnit.SECONDS).
                readTimeout(120, TimeUnit.SECONDS).
                build();
        Retrofit retrofit = RetrofitManager.getInstance().getDefaultRetrofit().newBuilder().client(httpClient).build();
        apiService = retrofit.create(UserApiService.class);
        submitCall = apiService.submitAddAccount(submitParams);
        submitCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject object = JsonUtil.parseJsonObject(response.body().string());
                    int code = JsonUtil.getInt(object, "code", Integer.MIN_VALUE);
                    if (1 == code) {
                        JSONObject accountInfo = JsonUtil.getNestedJsonObject(object, "results", "accountInfo");
                        // Account data comes from results.accountInfo; onAddAccountSuccess posts
                        // events before the dialog's completion animation ends.
                        accountData = JsonUtil.fromJsonObject(accountInfo, GjjAccountData.class);

                        onAddAccountSuccess();

                        progressDialog2.complete(new LoadingDialog.DialogCallback() {
                            @Override
                            public void onComplete() {
                                // In for-result mode nothing happens after completion and the
                                // activity stays open. Otherwise a toast is shown and the query
                                // screen opens for the new account before this screen finishes.
                                if (!addAccountForResult) {
                                    if (accountData == null) return;
                                    showToastRes(R.string.gjj_bind_account_success);
                                    Intent intent = GjjQueryActivity.createCityAccountIntent(activity, accountData.caccount,
                                            accountData.addressCode, accountData.businessType);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    } else {
                        handleSubmitError(code, object, JsonUtil.getString(object, "desc"));
                    }
                } catch (Exception e) {
                    // Any parse error closes the dialog and shows the generic error toast.
                    progressDialog2.dismiss();
                    Logger.exception(e);
                    showToastRes(R.string.gjj_friendly_error_toast);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure loads a new captcha image and closes the dialog, but only a
                // timeout gets a toast.
                refreshYzmImage();
                progressDialog2.dismiss();
                Logger.exception(t);
                if (t instanceof SocketTimeoutException) {
                    showToast("没有响应，请稍后再试！");
                }
            }
        });
    }

    /**
     * Resets the failure count, remembers the business type as the default and posts
     * account-change and login events carrying the new account's data.
     */
    private void onAddAccountSuccess() {
        failureCount = 0;
        AccountListActivity.saveDefaultBusinessType(context, businessType);
        EventBus.getInstance().post(new ChangeAccountEvent(businessType, accountData.caccount, accountData.addressCode));
        EventBus.getInstance().post(new GjjLoginEvent(accountData.addressCode, businessType));
    }

    /**
     * Handles a failed add-account submission: opens the multi-step login for code -4,
     * shows the error guide for codes -1150 and -1151, otherwise shows the error message
     * and, from the second failure on, a hint dialog.
     *
     * @param code
     * @param data
     * @param msg
     */
    private void handleSubmitError(int code, JSONObject data, String msg) {
        // Incremented for every failure code, but only the generic branch below shows the hint.
        // For example, a first generic failure gives 1 and no hint; the second gives 2 and shows
        // it.
        failureCount++;
        progressDialog2.dismiss();
        if (code == -4) {
            // Code -4 reads the whole response as a step config and opens the multi-step login,
            // passing on the for-result flag.
            GjjLoginStepConfig stepConfig = JsonUtil.fromJsonObject(data, GjjLoginStepConfig.class);
            startActivity(AddAccountStepActivity.newIntent(activity, stepConfig, addAccountForResult));
        } else if (code == -1150 || code == -1151) {
            // show error guide
            refreshYzmImage();
            ErrorGuideModel guideModel = JsonUtil.fromJsonObject(
                    JsonUtil.getNestedJsonObject(data, "results", "errorguide"),
                    ErrorGuideModel.class);
            // When the response has no results.errorguide, the code falls back to a plain toast.
            if (guideModel == null) {
                showToastOrRes(msg, R.string.gjj_friendly_error_toast);
            } else {
                showErrorGuide(guideModel);
            }
        } else {
            refreshYzmImage();
            showToastOrRes(msg, R.string.gjj_friendly_error_toast);
            if (failureCount >= 2) {
                showHintDialog();
            }
        }
    }

    private void refreshYzmImage() {
        // Does nothing until a captcha row has been built. The random rn value makes every URL
        // different, so a new image is fetched instead of a cached one.
        if (yzmImage != null && StringUtil.isNotBlank(yzmUrl)) {
            yzmImage.setImageURI(Uri.parse(yzmUrl + "&rn=" + Math.random()));
        }
    }

    private void requestPreLogin() {
        // Sends the same params as a submit, built from the field values at the moment the send
        // button is pressed.
        buildSubmitParams();
        RetrofitManager.getInstance()
                .create(UserApiService.class)
                .accountPreLogin(submitParams)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GjjAccountData>() {
                    @Override
                    public void onSuccess(GjjAccountData data, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        super.onFailure(code, desc);
                        showToastOrRes(desc, R.string.gjj_friendly_error_toast);
                        // A failed request stops the countdown so the user can ask for a code
                        // again.
                        countDownTimer.cancel();
                    }
                });
    }

    private void buildSubmitParams() {
        if (submitParams == null) {
            submitParams = new HashMap<>();
        } else if (!submitParams.isEmpty()) {
            submitParams.clear();
        }
        // The fixed keys go in first, then each input's paramsubmit mapped to its trimmed text, so
        // an input key equal to a fixed key replaces that value.
        submitParams.put("city", orgSelection.ccitycode);
        submitParams.put("businessType", String.valueOf(businessType));
        submitParams.put("clogintype", currentConfig.lparam);
        for (BundleEditTextView editText : inputViews) {
            submitParams.put(editText.getBundle().getString("paramsubmit"), editText.getText().toString().trim());
        }
    }

    private void showForgotPwdDialog(final GjjLoginConfig.ResultsEntity.ForgotPWD forgotPWD) {
        // A null config section means no dialog. Button type "0" opens a web page, "1" starts a
        // fund activity, and any other type just closes the dialog.
        if (forgotPWD != null) {
            AlertDialog mDialog = new AlertDialog.Builder(AddAccountActivity.this)
                    .setTitle(forgotPWD.title)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(forgotPWD.btnTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ("0".equals(forgotPWD.btnType)) {
                                LoanWebActivity.launch(activity, "找回密码", forgotPWD.androidTarget);
                            } else if ("1".equals(forgotPWD.btnType)) {
                                AppUtils.startFundActivity(activity, forgotPWD.androidTarget, forgotPWD.param);
                            }
                        }
                    }).setMessage(forgotPWD.content).create();
            // Outside taps do not close the dialog; only its buttons do.
            mDialog.setCanceledOnTouchOutside(false);
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    private void showProgressDialog() {
        // Created once; cancelling the dialog also cancels an in-flight submit, if any.
        if (progressDialog2 == null) {
            progressDialog2 = new LoadingDialog(this, R.style.gjjProgressDialog);
            progressDialog2.setCancelListener(new LoadingDialog.CancelListener() {
                @Override
                public void onCancel() {
                    if (submitCall != null && !submitCall.isCanceled()) {
                        submitCall.cancel();
                    }
                }
            });
        }
        progressDialog2.showLoading();
    }

    private void showErrorGuide(ErrorGuideModel guideModel) {
        // The dialog and its item listener are created once; title, content and buttons are
        // replaced on each call. Each item is turned into a home entry for LinkHandler.
        if (errorGuideDialog == null) {
            errorGuideDialog = new ErrorGuideDialog<>(context);
            errorGuideDialog.setOnGuideItemClickListener(new ItemClickListener<ErrorGuideModel.ErrorGuideItemModel>() {
                @Override
                public void onItemClick(View v, ErrorGuideModel.ErrorGuideItemModel errorGuideItemModel) {
                    GjjHomeEntryItemData data = new GjjHomeEntryItemData(errorGuideItemModel.cbtntype,
                            errorGuideItemModel.cbtnname,
                            errorGuideItemModel.android_btnurl,
                            errorGuideItemModel.android_param);
                    LinkHandler.handleHomeEntry(activity, null, data);
                }
            });
        }
        errorGuideDialog.setGuideTitle(guideModel.ctitle);
        errorGuideDialog.setGuideContent(guideModel.ccontent);
        errorGuideDialog.setGuideItems(guideModel.btnlist);
        errorGuideDialog.showGuide();
    }

    private void showHintDialog() {
        if (hintDialog == null) {
            hintDialog = new AddAccountHintDialog();
        }
        // A single hint dialog instance is reused for every display.
        hintDialog.show(getSupportFragmentManager());
    }

    private void openOrgsChooser() {
        Intent intent = new Intent(this, GjjOrgsChooseActivity.class);
        intent.putExtra("PARAM_DEFAULT_BUSINESS_TYPE", businessType);
        // Request code 0 must match the case handled in onActivityResult.
        startActivityForResult(intent, 0);
    }
}
