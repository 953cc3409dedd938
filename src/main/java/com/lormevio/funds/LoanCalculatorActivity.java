/*
 * A three-tab loan calculator screen. Tab 0 takes one gjj loan, tab 1 a business loan, and tab 2 a
 * mix of both. Each tab keeps its submit button disabled until its required fields are non-empty.
 * On submit, the tab validates its inputs, picks an annual rate and passes them to
 * calculateRepayment, whose figures fill that tab's result views. Rate data comes first from a
 * cached JSON string in user storage, else from a form POST, and applyRateData then seeds the rate
 * picker and the business and mix rate fields. Two OptionPicker instances are shared by all tabs,
 * and their click handlers read the selected tab index to decide which tab's fields and state they
 * change. A separate Retrofit request loads up to three ad texts, which map by position onto the
 * three tabs.
 */
package com.lormevio.funds;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.ApiService;
import com.lormevio.common.EventTracker;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.CalculatorModel;
import com.lormevio.data.LoanCalculatorRateData;
import com.lormevio.data.LoanCalculatorRateData.LoanCalculatorRateItem;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.TabButtonLayout;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.OptionItem;
import com.lormevio.ui.picker.OptionPicker;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Also acts as the single click listener for submit buttons, rate fields and picker rows,
 * dispatching on view id in onClick.
 */
public class LoanCalculatorActivity extends FundsBaseActivity implements View.OnClickListener {

    /**
     * Main-looper handler used to post the scroll-to-bottom and keyboard hiding, so both run as
     * later messages after the result views have been updated in the current click.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Unbinder unbinder;
    /**
     * Parsed rate data, null until the cache or the network supplies it; every submit path checks
     * it before calculating.
     */
    private LoanCalculatorRateData rateData;
    /**
     * One rate picker serves both the business tab and the mix tab; its click handler routes the
     * chosen item by the selected tab index.
     */
    private OptionPicker<LoanCalculatorRateItem> rateAdapter;
    /**
     * Repayment-type picker shared by all three tabs, filled in initViews with type 0 then type 1.
     */
    private OptionPicker<RepaymentType> repaymentTypeAdapter;

    /**
     * Per-tab repayment types, each set to the first list entry (type 0) in initViews and replaced
     * when the picker is used on that tab.
     */
    private RepaymentType gjjRepaymentType;
    private RepaymentType businessRepaymentType;
    private RepaymentType mixRepaymentType;
    /**
     * Current rate choices for the business and mix tabs; both stay null until applyRateData runs,
     * and onClick treats null as "rates not loaded".
     */
    private LoanCalculatorRateItem businessRate;
    private LoanCalculatorRateItem mixRate;
    /**
     * Ad entries from the calculator-ad request, null until that request succeeds; onClick indexes
     * into it by tab position 0, 1 or 2.
     */
    private List<CalculatorModel.CalculatorContents> adContents;

    /**
     * Selected index 0, 1 or 2 picks the gjj, business or mix tab, and the same index is used for
     * mContentLayout's children.
     */
    @BindView(R.id.loan_page_tab_button)
    TabButtonLayout tabButtonLayout;

    /**
     * Holds one content panel per tab, in tab order, so the tab listener can show and hide them
     * with getChildAt(index).
     */
    @BindView(R.id.content_frame_layout)
    FrameLayout mContentLayout;

    @BindView(R.id.loan_page_scroll_view)
    ScrollView mContentScrollView;

    /**
     * Views of the gjj tab: repayment type label, amount and years inputs, result fields, submit
     * button and ad text.
     */
    @BindView(R.id.gjj_replayment)
    TextView mGJJReplaymentView;
    @BindView(R.id.gjj_amount_edit)
    EditText mGJJAmountEdit;
    @BindView(R.id.gjj_years_edit)
    EditText mGJJYearsEdit;
    @BindView(R.id.gjj_replayment_amount)
    TextView mGJJReplaymentAmountView;
    @BindView(R.id.gjj_replayment_month)
    TextView mGJJReplaymentMonthView;
    @BindView(R.id.gjj_replayment_interest)
    TextView mGJJReplaymentInterestView;
    @BindView(R.id.gjj_replayment_first_tip)
    TextView mGJJReplaymentFirstTipView;
    @BindView(R.id.gjj_replayment_first)
    TextView mGJJReplaymentFirstView;
    @BindView(R.id.loan_gjj_resubmit)
    TextView mGJJSubmit;
    @BindView(R.id.gjj_calculator_ad)
    TextView mGjjText;

    /**
     * Views of the business tab; unlike the gjj tab it also has a rate field, filled either from
     * the picker or by the user's typing.
     */
    @BindView(R.id.business_replayment)
    TextView mBusinessReplaymentView;
    @BindView(R.id.business_amount_edit)
    EditText mBusinessAmountEdit;
    /**
     * Non-focusable unless the custom rate is chosen, so a tap opens the picker instead of the
     * keyboard.
     */
    @BindView(R.id.business_rate)
    EditText mBusinessRateView;
    @BindView(R.id.business_years_edit)
    EditText mBusinessYearsEdit;
    @BindView(R.id.business_replayment_amount)
    TextView mBusinessReplaymentAmountView;
    @BindView(R.id.business_replayment_month)
    TextView mBusinessReplaymentMonthView;
    @BindView(R.id.business_replayment_interest)
    TextView mBusinessReplaymentInterestView;
    @BindView(R.id.business_replayment_first_tip)
    TextView mBusinessReplaymentFirstTipView;
    @BindView(R.id.business_replayment_first)
    TextView mBusinessReplaymentFirstView;
    @BindView(R.id.loan_business_resubmit)
    TextView mBusinessSubmit;
    @BindView(R.id.business_calculator_ad)
    TextView mBusinessText;

    /**
     * Views of the mix tab, with separate gjj and business amounts and years, one shared rate
     * field and one shared repayment type.
     */
    @BindView(R.id.mix_replayment)
    TextView mMixReplaymentView;
    @BindView(R.id.mix_gjj_amount_edit)
    EditText mMixGJJAmountEdit;
    @BindView(R.id.mix_gjj_years_edit)
    EditText mMixGJJYearsEdit;
    @BindView(R.id.mix_business_amount_edit)
    EditText mMixBusinessAmountEdit;
    @BindView(R.id.mix_rate)
    EditText mMixRateView;
    @BindView(R.id.mix_business_years_edit)
    EditText mMixBusinessYearsEdit;
    @BindView(R.id.mix_replayment_amount)
    TextView mMixReplaymentAmountView;
    @BindView(R.id.mix_replayment_month)
    TextView mMixReplaymentMonthView;
    @BindView(R.id.mix_replayment_interest)
    TextView mMixReplaymentInterestView;
    @BindView(R.id.mix_replayment_first_tip)
    TextView mMixReplaymentFirstTipView;
    @BindView(R.id.mix_replayment_first)
    TextView mMixReplaymentFirstView;
    @BindView(R.id.loan_mix_resubmit)
    TextView mMixSubmit;
    @BindView(R.id.mix_calculator_ad)
    TextView mMixText;

    /**
     * Order matters here: views must be bound before initViews uses them, and initViews must
     * create rateAdapter before loadRateData, because applyRateData can run synchronously from the
     * cache and calls rateAdapter.setItems.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);
        unbinder = ButterKnife.bind(this);
        initToolbar();
        initViews();
        loadRateData();
        setClickListeners(new int[]{R.id.gjj_replayment_layout, R.id.mix_replayment_layout, R.id.mix_rate_layout,
                R.id.gjj_calculator_ad, R.id.business_calculator_ad, R.id.mix_calculator_ad});
    }

    /**
     * The title is set on the toolbar before it is installed as the support action bar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("贷款计算器");
        setSupportActionBar(toolbar);
    }

    /**
     * Builds both pickers, wires the tab switching, and attaches text watchers so each tab's
     * submit state is re-evaluated on every edit. It also sets default repayment types and starts
     * every submit button disabled.
     */
    private void initViews() {

        rateAdapter = new OptionPicker<>(this);
        // Chosen rate items are applied to the business tab when index 1 is selected and to the
        // mix tab when index 2 is selected; other indices ignore the choice.
        rateAdapter.setOnItemClickListener(new ItemClickListener<LoanCalculatorRateItem>() {
            @Override
            public void onItemClick(View view, LoanCalculatorRateItem item) {

                if (tabButtonLayout.getSelectedIndex() == 1) {
                    businessRate = item;
                    // The "自定义" item is the custom entry appended by applyRateData. Choosing it
                    // clears the field and makes it focusable so the user can type a rate.
                    if (businessRate.getDate().equals("自定义")) {
                        mBusinessRateView.getText().clear();
                        mBusinessRateView.setError(null);
                        mBusinessRateView.setFocusable(true);
                        mBusinessRateView.setFocusableInTouchMode(true);
                        mBusinessRateView.requestFocus();
                        mBusinessRateView.setHint("请输入自定义利率");
                        mBusinessRateView.setTextColor(Color.BLACK);
                        // Adds a watcher so typing a custom business rate updates the submit
                        // state; a new watcher is attached each time the custom item is chosen.
                        mBusinessRateView.addTextChangedListener(new SimpleTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                updateBusinessSubmitState();
                            }
                        });
                    } else {
                        // For a preset item, the field is locked again and shows the item's date
                        // label, not its rate. The submit path reads the numeric rate from the
                        // item itself.
                        mBusinessRateView.setFocusable(false);
                        mBusinessRateView.setFocusableInTouchMode(false);
                        mBusinessRateView.setError(null);
                        mBusinessRateView.setText(item.getDate());
                        mBusinessRateView.setTextColor(getResources().getColor(R.color.gjj_text_second));
                    }
                    // Run after either branch because the field text has just been cleared or
                    // replaced, which can flip the button state.
                    updateBusinessSubmitState();
                } else if (tabButtonLayout.getSelectedIndex() == 2) {
                    mixRate = item;
                    // Same custom handling as the business tab, applied to the mix tab's rate
                    // field.
                    if (mixRate.getDate().equals("自定义")) {
                        mMixRateView.getText().clear();
                        mMixRateView.setError(null);
                        mMixRateView.setHint("请输入自定义利率");
                        mMixRateView.setTextColor(Color.BLACK);
                        mMixRateView.setFocusable(true);
                        mMixRateView.setFocusableInTouchMode(true);
                        mMixRateView.requestFocus();
                        mMixRateView.addTextChangedListener(new SimpleTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                updateMixSubmitState();
                            }
                        });
                    } else {
                        mMixRateView.setFocusable(false);
                        mMixRateView.setFocusableInTouchMode(false);
                        mMixRateView.setError(null);
                        mMixRateView.setText(item.getDate());
                        mMixRateView.setTextColor(getResources().getColor(R.color.gjj_text_second));
                    }
                    updateMixSubmitState();
                }
            }
        });


        repaymentTypeAdapter = new OptionPicker<>(this);
        final ArrayList<RepaymentType> repaymentTypes = new ArrayList<>();
        // Type 0 and type 1 are the codes calculateRepayment and the tip text switch on; the
        // labels are only what the picker and views display.
        RepaymentType equalTotalRepaymentType = new RepaymentType(0, "等额本息");
        repaymentTypes.add(equalTotalRepaymentType);
        RepaymentType equalPrincipalRepaymentType = new RepaymentType(1, "等额本金");
        repaymentTypes.add(equalPrincipalRepaymentType);
        repaymentTypeAdapter.setItems(repaymentTypes);
        repaymentTypeAdapter.setOnItemClickListener(new ItemClickListener<RepaymentType>() {
            @Override
            public void onItemClick(View view, RepaymentType item) {

                // Routes the chosen repayment type to the tab currently selected.
                if (tabButtonLayout.getSelectedIndex() == 0) {
                    gjjRepaymentType = item;
                    mGJJReplaymentView.setText(item.getLabel());
                    updateGjjSubmitState();
                    // Type 0 has a constant monthly payment, so the tip reads as an average month.
                    // Type 1 payments shrink over time, so the figure shown is the first month's.
                    if (item.getType() == 0) {
                        mGJJReplaymentFirstTipView.setText(R.string.average_month);
                    } else {
                        mGJJReplaymentFirstTipView.setText(R.string.first_month);
                    }

                } else if (tabButtonLayout.getSelectedIndex() == 1) {
                    businessRepaymentType = item;
                    mBusinessReplaymentView.setText(item.getLabel());
                    updateBusinessSubmitState();
                    if (item.getType() == 0) {
                        mBusinessReplaymentFirstTipView.setText(R.string.average_month);
                    } else {
                        mBusinessReplaymentFirstTipView.setText(R.string.first_month);
                    }
                } else if (tabButtonLayout.getSelectedIndex() == 2) {
                    mixRepaymentType = item;
                    mMixReplaymentView.setText(item.getLabel());
                    updateMixSubmitState();
                    if (item.getType() == 0) {
                        mMixReplaymentFirstTipView.setText(R.string.average_month);
                    } else {
                        mMixReplaymentFirstTipView.setText(R.string.first_month);
                    }
                }
            }
        });


        // Selected before the listener is registered, so that listener never sees this initial
        // selection; the panel visibility at start comes from the layout itself.
        tabButtonLayout.setSelectedIndex(0);
        tabButtonLayout.setOnTabButtonChangedListener(new TabButtonLayout.OnTabButtonChangedListener() {
            @Override
            public void onTabButtonChanged(int lastIndex, int currentIndex) {
                // A negative index means there is no previous or current tab, so there is no panel
                // to change.
                if (lastIndex >= 0) {
                    View lastContent = mContentLayout.getChildAt(lastIndex);
                    lastContent.setVisibility(View.GONE);
                }

                if (currentIndex >= 0) {
                    View currentContent = mContentLayout.getChildAt(currentIndex);
                    currentContent.setVisibility(View.VISIBLE);
                }
            }
        });

        // Amount and years watchers keep the gjj submit button in step with the inputs.
        mGJJAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateGjjSubmitState();
            }
        });

        mGJJYearsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateGjjSubmitState();
            }
        });
        // Default repayment type is the first entry, type 0, so the type check in
        // updateGjjSubmitState passes from the start.
        gjjRepaymentType = repaymentTypes.get(0);
        mGJJReplaymentView.setText(gjjRepaymentType.getLabel());
        mGJJSubmit.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable; reversing the two
        // would leave the button enabled before any input.
        mGJJSubmit.setClickable(false);

        mBusinessAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateBusinessSubmitState();
            }
        });

        mBusinessYearsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateBusinessSubmitState();
            }
        });
        businessRepaymentType = repaymentTypes.get(0);
        mBusinessReplaymentView.setText(businessRepaymentType.getLabel());
        // The rate field itself is clickable so it can open the picker, while setFocusable(false)
        // keeps the keyboard away until the custom rate is chosen.
        mBusinessRateView.setOnClickListener(this);
        mBusinessRateView.setFocusable(false);
        // These two rows open the repayment and rate pickers for the business tab; the matching
        // gjj and mix rows are registered in onCreate.
        findViewById(R.id.business_replayment_layout).setOnClickListener(this);
        findViewById(R.id.business_rate_layout).setOnClickListener(this);
        mBusinessSubmit.setOnClickListener(this);
        mBusinessSubmit.setClickable(false);

        mMixGJJAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMixSubmitState();
            }
        });
        // Reassigns the same view that the binding already resolved from this id.
        mMixGJJYearsEdit = (EditText) findViewById(R.id.mix_gjj_years_edit);
        mMixGJJYearsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMixSubmitState();
            }
        });
        mMixBusinessAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMixSubmitState();
            }
        });
        mMixBusinessYearsEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMixSubmitState();
            }
        });
        mixRepaymentType = repaymentTypes.get(0);
        mMixReplaymentView.setText(mixRepaymentType.getLabel());
        mMixRateView.setOnClickListener(this);
        mMixRateView.setFocusable(false);
        // The mix rate field gets its watcher once here, in addition to any watcher added when its
        // custom rate is chosen.
        mMixRateView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMixSubmitState();
            }
        });
        mMixSubmit.setOnClickListener(this);
        mMixSubmit.setClickable(false);
    }

    /**
     * Releases the view bindings after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Single custom-rate entry whose date is "自定义" and whose rate is never set; for this item the
     * submit paths read the typed field text instead.
     */
    LoanCalculatorRateItem customRate = new LoanCalculatorRateItem();

    /**
     * Tries cached rate JSON first and goes to the network only when the cache is absent,
     * unparsable or has an empty business loan list. The ad request runs in either case.
     */
    private void loadRateData() {
        String strRateData = AppHelper.getUserString("GET_RATEDATA_FROM_NET");
        rateData = JsonUtil.fromJson(strRateData, LoanCalculatorRateData.class);
        if (rateData != null && !CommonUtils.isListEmpty(rateData.getBusinessloan())) {
            applyRateData();
        } else {
            fetchRateData();
        }

        loadCalculatorAd();

    }

    /**
     * Requests ads only when a network connection is present; bindUntilEvent ends the subscription
     * on DESTROY so the callback cannot touch views after teardown.
     */
    private void loadCalculatorAd(){
        if(checkNetworkConnected()){

            RetrofitManager.getInstance().create(ApiService.class).getCalculatorAd("calculator_loan")
                    .compose(RxSchedulers.ioToMain())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiObserver<CalculatorModel>() {
                        @Override
                        public void onSuccess(CalculatorModel data, String message) {
                            adContents = data.contents;
                            // Entries map by position: one entry shows only the gjj ad, two add
                            // the business ad, three add the mix ad. An empty list or more than
                            // three entries shows none.
                            if(adContents.size() == 1){
                                mGjjText.setVisibility(View.VISIBLE);
                                mGjjText.setText(adContents.get(0).content);
                            }else if(adContents.size() == 2){
                                mGjjText.setVisibility(View.VISIBLE);
                                mGjjText.setText(adContents.get(0).content);

                                mBusinessText.setVisibility(View.VISIBLE);
                                mBusinessText.setText(adContents.get(1).content);
                            }else if(adContents.size() == 3){
                                mGjjText.setVisibility(View.VISIBLE);
                                mGjjText.setText(adContents.get(0).content);

                                mBusinessText.setVisibility(View.VISIBLE);
                                mBusinessText.setText(adContents.get(1).content);

                                mMixText.setVisibility(View.VISIBLE);
                                mMixText.setText(adContents.get(2).content);
                            }
                        }
                    });
        }
    }

    /**
     * Sends a form POST with no body and shows progress until the response arrives. Without a
     * network nothing is sent, rateData stays null, and submits report that rates are not loaded.
     */
    private void fetchRateData() {
        if (checkNetworkConnected()) {
            showProgress();
            HttpClientHolder.postForm(this, AppConfig.getInstance().getLoanRateUrl(), (com.squareup.okhttp.FormEncodingBuilder) null, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg orginMsg) {
                    dismissProgress();
                    // Code 1 is the only success value; any other code shows the server
                    // description or a fallback message.
                    if (orginMsg.getCode() != 1) {
                        showToastOrRes(orginMsg.getDesc(), R.string.gjj_friendly_error_toast);
                    } else {
                        // Rate data lives under the "results" key of the response result.
                        JSONObject rateDataObject = JsonUtil.getNestedJsonObject(orginMsg.getResult(), new String[]{"results"});
                        if (rateDataObject != null) {
                            rateData = JsonUtil.fromJson(rateDataObject.toString(), LoanCalculatorRateData.class);
                            // The raw JSON is cached before its content is checked. A cached copy
                            // without business loan entries therefore triggers a refetch on the
                            // next launch.
                            AppHelper.saveUserString("GET_RATEDATA_FROM_NET", rateDataObject.toString());
                            if (rateData != null && !CommonUtils.isListEmpty(rateData.getBusinessloan())) {
                                applyRateData();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Appends the custom entry to the business loan list, so it always appears last in the picker.
     * It then defaults both the business and mix tabs to the first entry, showing its date label.
     */
    private void applyRateData() {

        // The cached JSON was stored before this append and lacks the custom entry, so each load
        // path appends it exactly once.
        customRate.setDate("自定义");

        rateData.getBusinessloan().add(customRate);

        rateAdapter.setItems(rateData.getBusinessloan());
        businessRate = rateData.getBusinessloan().get(0);
        mBusinessRateView.setText(businessRate.getDate());
        mixRate = rateData.getBusinessloan().get(0);
        mMixRateView.setText(mixRate.getDate());
    }

    /**
     * Checks only for non-empty text and a chosen type; whether the text is a valid number is
     * checked on submit.
     */
    private void updateGjjSubmitState() {
        // gjj
        if (TextUtils.isEmpty(mGJJAmountEdit.getText()) ||
                TextUtils.isEmpty(mGJJYearsEdit.getText()) ||
                gjjRepaymentType == null) {
            // disable
            mGJJSubmit.setClickable(false);
            mGJJSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            mGJJSubmit.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        } else {
            // enabled
            mGJJSubmit.setClickable(true);
            mGJJSubmit.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            mGJJSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        }
    }

    /**
     * Also requires rate text, which is empty only while the custom rate has been chosen and not
     * yet typed.
     */
    private void updateBusinessSubmitState() {
        // business
        if (TextUtils.isEmpty(mBusinessAmountEdit.getText()) ||
                TextUtils.isEmpty(mBusinessYearsEdit.getText()) ||
                businessRepaymentType == null ||
                TextUtils.isEmpty(mBusinessRateView.getText())) {
            // disable
            mBusinessSubmit.setClickable(false);
            mBusinessSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            mBusinessSubmit.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        } else {
            // enabled
            mBusinessSubmit.setClickable(true);
            mBusinessSubmit.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            mBusinessSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        }
    }

    /**
     * All four amount and year fields, the repayment type and the rate text must be present before
     * the mix submit becomes clickable.
     */
    private void updateMixSubmitState() {
        // mix
        if (TextUtils.isEmpty(mMixGJJAmountEdit.getText()) ||
                TextUtils.isEmpty(mMixGJJYearsEdit.getText()) ||
                TextUtils.isEmpty(mMixBusinessAmountEdit.getText()) ||
                TextUtils.isEmpty(mMixBusinessYearsEdit.getText()) ||
                mixRepaymentType == null ||
                TextUtils.isEmpty(mMixRateView.getText())) {
            // disable
            mMixSubmit.setClickable(false);
            mMixSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            mMixSubmit.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        } else {
            // enabled
            mMixSubmit.setClickable(true);
            mMixSubmit.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            mMixSubmit.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, marking that field with an error.
     * Then it picks the rate by term, computes the repayment, writes the four result views,
     * scrolls down and hides the keyboard.
     */
    private void submitGjjLoan() {
        double[] gjjAmount = new double[1];
        // Both fields must parse as doubles first; parseEditText marks the field on failure, so
        // nothing else is shown.
        if (parseEditText(mGJJAmountEdit, gjjAmount)) {
            double[] gjjYears = new double[1];
            if (parseEditText(mGJJYearsEdit, gjjYears)) {
                // With matches(), the pattern accepts only a whole positive integer without
                // leading zeros, or "0". For example "12" passes, while "012" and "1.5" fail even
                // though they parsed as doubles.
                if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mGJJAmountEdit.getText()).matches()) {
                    mGJJAmountEdit.requestFocus();
                    mGJJAmountEdit.setError("格式错误！");
                } else if (gjjAmount[0] < 1) {
                    mGJJAmountEdit.requestFocus();
                    mGJJAmountEdit.setError("贷款金额不能为0！");
                } else if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mGJJYearsEdit.getText()).matches()) {
                    mGJJYearsEdit.requestFocus();
                    mGJJYearsEdit.setError("格式错误！");
                } else if (gjjYears[0] > 30) {
                    mGJJYearsEdit.requestFocus();
                    mGJJYearsEdit.setError("贷款年限不能大于30年！");
                } else if (gjjYears[0] < 1) {
                    mGJJYearsEdit.requestFocus();
                    mGJJYearsEdit.setError("贷款年限至少需要1年！");
                } else if (rateData == null) {
                    showToast("利率信息未加载成功，请重新加载本页面！");
                } else {
                    double[] lessfive = new double[1];
                    if (!parseStringToDouble(rateData.getLessfive(), lessfive)) {
                        showToast("利率信息加载错误！");
                        return;
                    }
                    double[] rateFive = new double[1];
                    if (!parseStringToDouble(rateData.getMorefive(), rateFive)) {
                        showToast("利率信息加载错误！");
                        return;
                    }

                    double rate;
                    // Terms up to 5 years use the lessfive rate and longer terms use morefive, so
                    // 5 years takes lessfive and 6 years takes morefive.
                    if (gjjYears[0] <= 5) {
                        rate = lessfive[0];
                    } else {
                        rate = rateFive[0];
                    }

                    RepaymentResult result;
                    result = calculateRepayment(gjjAmount[0], rate, gjjYears[0], gjjRepaymentType);

                    // Locale.US keeps "." as the decimal separator whatever the device locale;
                    // months are printed with no decimals.
                    mGJJReplaymentAmountView.setText(String.format(Locale.US, "%.2f", result.getTotalPayment()));
                    mGJJReplaymentMonthView.setText(String.format(Locale.US, "%.0f", result.getMonths()));
                    mGJJReplaymentInterestView.setText(String.format(Locale.US, "%.2f", result.getTotalInterest()));
                    mGJJReplaymentFirstView.setText(String.format(Locale.US, "%.2f", result.getFirstPayment()));

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mContentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.hideKeyboard(LoanCalculatorActivity.this, mGJJSubmit);
                        }
                    });
                }
            }
        }
    }

    /**
     * 计算单个贷款的月供，利息，月数
     */
    private RepaymentResult calculateRepayment(double amount, double rate, double years, RepaymentType type) {

        RepaymentResult result = new RepaymentResult();

        double principal = amount * 10_000;
        double monthlyRate = rate / 12 * 0.01;
        double numberOfMonths = years * 12;
        double firstPayment;
        double totalPayment;
        double totalInterest;
        // Type 0 uses the annuity formula for a constant payment. For the example above this gives
        // about 8480.8 per month and about 1769.6 total interest. A zero rate makes the formula
        // 0/0 and yields NaN.
        if (type.getType() == 0) { // 等额本息
            firstPayment = principal * monthlyRate * Math.pow(1 + monthlyRate, numberOfMonths)
                    / (Math.pow(monthlyRate + 1, numberOfMonths) - 1);
            totalPayment = numberOfMonths * firstPayment;
            totalInterest = totalPayment - principal;
        } else { // 等额本金
            firstPayment = principal * monthlyRate + principal / numberOfMonths;
            totalInterest = monthlyRate * ((1 + numberOfMonths) * principal) * 0.5;
            totalPayment = totalInterest + principal;
        }

        result.setTotalPayment(totalPayment);
        result.setFirstPayment(firstPayment);
        result.setTotalInterest(totalInterest);
        result.setMonths(numberOfMonths);

        return result;
    }

    /**
     * Resolves the rate before checking amount and years, so a bad custom rate is reported first.
     * The rest follows the gjj flow, with the rate coming from the chosen picker entry.
     */
    private void submitBusinessLoan() {
        double[] businessAmount = new double[1];
        if (parseEditText(mBusinessAmountEdit, businessAmount)) {
            double[] businessYears = new double[1];
            if (parseEditText(mBusinessYearsEdit, businessYears)) {

                double[] businessRateValue = new double[1];
                // For the custom entry, the typed rate must parse and lie between 1 and 10
                // inclusive; otherwise the error goes on the rate field and nothing is computed.
                if (businessRate.getDate().equals("自定义")) {
                    if (!parseEditText(mBusinessRateView, businessRateValue)) {
                        return;
                    }
                    businessRateValue[0] = Double.parseDouble(mBusinessRateView.getText().toString());
                    if (businessRateValue[0] < 1) {
                        mBusinessRateView.requestFocus();
                        mBusinessRateView.setError("贷款利率不能小于1！");
                        return;
                    } else if (businessRateValue[0] > 10) {
                        mBusinessRateView.requestFocus();
                        mBusinessRateView.setError("贷款利率不能大于10！");
                        return;
                    }

                } else {
                    // Preset entries carry their numeric rate as a string in getRate; the field
                    // itself only shows the date label.
                    if (!parseStringToDouble(businessRate.getRate(), businessRateValue)) {
                        showToast("利率信息加载错误！");
                        return;
                    }
                }

                // Same integer-format and range checks as the gjj tab: amount at least 1, term
                // from 1 to 30 years.
                if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mBusinessAmountEdit.getText()).matches()) {
                    mBusinessAmountEdit.requestFocus();
                    mBusinessAmountEdit.setError("格式错误！");
                } else if (businessAmount[0] < 1) {
                    mBusinessAmountEdit.requestFocus();
                    mBusinessAmountEdit.setError("贷款金额不能为0！");
                } else if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mBusinessYearsEdit.getText()).matches()) {
                    mBusinessYearsEdit.requestFocus();
                    mBusinessYearsEdit.setError("格式错误！");
                } else if (businessYears[0] > 30) {
                    mBusinessYearsEdit.requestFocus();
                    mBusinessYearsEdit.setError("贷款年限不能大于30年！");
                } else if (businessYears[0] < 1) {
                    mBusinessYearsEdit.requestFocus();
                    mBusinessYearsEdit.setError("贷款年限至少需要1年！");
                } else if (rateData == null || businessRate == null) {
                    showToast("利率信息未加载成功，请重新加载本页面！");
                } else {
                    // check done
                    double rate = businessRateValue[0];
                    RepaymentResult result = calculateRepayment(businessAmount[0], rate, businessYears[0], businessRepaymentType);
                    mBusinessReplaymentAmountView.setText(String.format(Locale.US, "%.2f", result.getTotalPayment()));
                    mBusinessReplaymentMonthView.setText(String.format(Locale.US, "%.0f", result.getMonths()));
                    mBusinessReplaymentInterestView.setText(String.format(Locale.US, "%.2f", result.getTotalInterest()));
                    mBusinessReplaymentFirstView.setText(String.format(Locale.US, "%.2f", result.getFirstPayment()));

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mContentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.hideKeyboard(LoanCalculatorActivity.this, mBusinessSubmit);
                        }
                    });
                }
            }
        }
    }

    /**
     * Validates the gjj part, then the business part, then resolves the business rate, then reads
     * both gjj rates from rateData. Each part is computed separately with the shared repayment
     * type and the results are combined.
     */
    private void submitMixLoan() {
        double[] gjjAmount = new double[1];
        if (parseEditText(mMixGJJAmountEdit, gjjAmount)) {
            double[] gjjYears = new double[1];
            if (parseEditText(mMixGJJYearsEdit, gjjYears)) {
                if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mMixGJJAmountEdit.getText()).matches()) {
                    mMixGJJAmountEdit.requestFocus();
                    mMixGJJAmountEdit.setError("格式错误！");
                } else if (gjjAmount[0] < 1) {
                    mMixGJJAmountEdit.requestFocus();
                    mMixGJJAmountEdit.setError("贷款金额不能为0！");
                } else if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mMixGJJYearsEdit.getText()).matches()) {
                    mMixGJJYearsEdit.requestFocus();
                    mMixGJJYearsEdit.setError("格式错误！");
                } else if (gjjYears[0] > 30) {
                    mMixGJJYearsEdit.requestFocus();
                    mMixGJJYearsEdit.setError("贷款年限不能大于30年！");
                } else if (gjjYears[0] < 1) {
                    mMixGJJYearsEdit.requestFocus();
                    mMixGJJYearsEdit.setError("贷款年限至少需要1年！");
                } else {

                    double[] businessAmount = new double[1];
                    if (parseEditText(mMixBusinessAmountEdit, businessAmount)) {
                        double[] businessYears = new double[1];
                        if (parseEditText(mMixBusinessYearsEdit, businessYears)) {
                            if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mMixBusinessAmountEdit.getText()).matches()) {
                                mMixBusinessAmountEdit.requestFocus();
                                mMixBusinessAmountEdit.setError("格式错误！");
                            } else if (businessAmount[0] < 1) {
                                mMixBusinessAmountEdit.requestFocus();
                                mMixBusinessAmountEdit.setError("贷款金额不能为0！");
                            } else if (!Pattern.compile("^([1-9]\\d*)|0$").matcher(mMixBusinessYearsEdit.getText()).matches()) {
                                mMixBusinessYearsEdit.requestFocus();
                                mMixBusinessYearsEdit.setError("格式错误！");
                            } else if (businessYears[0] > 30) {
                                mMixBusinessYearsEdit.requestFocus();
                                mMixBusinessYearsEdit.setError("商业贷款年限不能大于30年！");
                            } else if (businessYears[0] < 1) {
                                mMixBusinessYearsEdit.requestFocus();
                                mMixBusinessYearsEdit.setError("商业贷款年限至少需要1年！");
                            } else if (rateData == null || mixRate == null) {
                                showToast("利率信息未加载成功，请重新加载本页面！");
                            } else {
                                // check done
                                double gjjRate, businessRate;
                                double[] businessRateValue = new double[1];
                                if (mixRate.getDate().equals("自定义")) {
                                    if (!parseEditText(mMixRateView, businessRateValue)) {
                                        return;
                                    }
                                    businessRateValue[0] = Double.parseDouble(mMixRateView.getText().toString());
                                    if (businessRateValue[0] < 1) {
                                        mMixRateView.requestFocus();
                                        mMixRateView.setError("贷款利率不能小于1！");
                                        return;
                                    } else if (businessRateValue[0] > 10) {
                                        mMixRateView.requestFocus();
                                        mMixRateView.setError("贷款利率不能大于10！");
                                        return;
                                    }

                                } else {
                                    if (!parseStringToDouble(mixRate.getRate(), businessRateValue)) {
                                        showToast("利率信息加载错误！");
                                        return;
                                    }
                                }
                                double[] lessfive = new double[1];
                                if (!parseStringToDouble(rateData.getLessfive(), lessfive)) {
                                    showToast("利率信息加载错误！");
                                    return;
                                }
                                double[] rateFive = new double[1];
                                if (!parseStringToDouble(rateData.getMorefive(), rateFive)) {
                                    showToast("利率信息加载错误！");
                                    return;
                                }

                                // The gjj portion uses the same 5-year split as the gjj tab,
                                // independent of the business term.
                                if (gjjYears[0] <= 5) {
                                    gjjRate = lessfive[0];
                                } else {
                                    gjjRate = rateFive[0];
                                }

                                businessRate = businessRateValue[0];

                                RepaymentResult resultGJJ = calculateRepayment(gjjAmount[0], gjjRate, gjjYears[0], mixRepaymentType);
                                RepaymentResult resultBuinsess = calculateRepayment(businessAmount[0], businessRate, businessYears[0], mixRepaymentType);

                                // Totals, interest and first payments are summed. Months shows the
                                // longer of the two terms, so 20 years gjj (240) and 25 years
                                // business (300) shows 300.
                                mMixReplaymentAmountView.setText(String.format(Locale.US, "%.2f", resultGJJ.getTotalPayment() + resultBuinsess.getTotalPayment()));
                                mMixReplaymentMonthView.setText(String.format(Locale.US, "%.0f", resultGJJ.getMonths() > resultBuinsess.getMonths() ? resultGJJ.getMonths() : resultBuinsess.getMonths()));
                                mMixReplaymentInterestView.setText(String.format(Locale.US, "%.2f", resultGJJ.getTotalInterest() + resultBuinsess.getTotalInterest()));
                                mMixReplaymentFirstView.setText(String.format(Locale.US, "%.2f", resultGJJ.getFirstPayment() + resultBuinsess.getFirstPayment()));

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.hideKeyboard(LoanCalculatorActivity.this, mMixSubmit);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the parsed value through the one-element array. Empty text throws
     * NumberFormatException and is marked as a format error. Double.parseDouble also accepts forms
     * like "1.5" or "1e3", which the integer pattern rejects later.
     */
    private boolean parseEditText(EditText editText, double[] value) {
        try {
            value[0] = Double.parseDouble(editText.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            editText.requestFocus();
            editText.setError("格式错误！");
            return false;
        }
    }

    /**
     * Same array-based parse for rate strings from rate data, with no view to mark; callers show a
     * toast on false.
     */
    private boolean parseStringToDouble(String strValue, double[] value) {
        try {
            value[0] = Double.parseDouble(strValue);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Picker rows open the shared pickers, submit buttons run the tab's calculation, and ad views
     * open LoanWebActivity with the ad entry at the tab's position.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gjj_replayment_layout:
                repaymentTypeAdapter.show();
                break;
            case R.id.loan_gjj_resubmit:
                submitGjjLoan();

                EventTracker.onEvent(LoanCalculatorActivity.this, StringUtil.getResString(R.string.event_house_loan_btn));
                break;
            case R.id.gjj_calculator_ad:
                if (adContents.get(0) != null) {
                    LoanWebActivity.launch(this, adContents.get(0).title, adContents.get(0).androidLink);
                }
                break;
            case R.id.business_replayment_layout:
                repaymentTypeAdapter.show();
                break;
            case R.id.business_rate_layout:
                if (businessRate != null) {
                    rateAdapter.show();
                } else {
                    showToastRes(R.string.gjj_network_not_connected);
                }
                break;
            // Once the custom rate is chosen, tapping the field itself no longer reopens the
            // picker so the user can type; the surrounding row still opens it.
            case R.id.business_rate:
                if (businessRate != null) {
                    if (!"自定义".equals(businessRate.getDate())) {
                        rateAdapter.show();
                    }
                } else {
                    showToastRes(R.string.gjj_network_not_connected);
                }
                break;
            case R.id.loan_business_resubmit:
                submitBusinessLoan();
                break;
            case R.id.business_calculator_ad:
                if (adContents.get(1) != null) {
                    LoanWebActivity.launch(this, adContents.get(1).title, adContents.get(1).androidLink);
                }
                break;
            case R.id.mix_replayment_layout:
                repaymentTypeAdapter.show();
                break;
            case R.id.mix_rate_layout:
                if (mixRate != null) {
                    rateAdapter.show();
                } else {
                    showToastRes(R.string.gjj_network_not_connected);
                }
                break;
            case R.id.mix_rate:
                if (mixRate != null) {
                    if (!"自定义".equals(mixRate.getDate())) {
                        rateAdapter.show();
                    }
                } else {
                    showToastRes(R.string.gjj_network_not_connected);
                }
                break;
            case R.id.loan_mix_resubmit:
                submitMixLoan();
                break;
            case R.id.mix_calculator_ad:
                if (adContents.get(2) != null) {
                    LoanWebActivity.launch(this, adContents.get(2).title, adContents.get(2).androidLink);
                }
                break;
        }

    }

    /**
     * Picker item for a repayment method: type 0 or 1 selects the formula in calculateRepayment,
     * and the label is returned as the picker's item content.
     */
    public class RepaymentType implements OptionItem {
        private int type; // 0 是等额本息，1 是等额本金
        private String label;

        public RepaymentType(int type, String label) {
            this.type = type;
            this.label = label;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String getItemContent() {
            return getLabel();
        }
    }

    /**
     * Value holder for one computed loan; months is a double because it is derived as years times
     * 12 and printed with %.0f.
     */
    public class RepaymentResult {
        private double totalPayment;
        private double firstPayment;
        private double totalInterest;
        private double months;

        public double getTotalPayment() {
            return totalPayment;
        }

        public void setTotalPayment(double totalPayment) {
            this.totalPayment = totalPayment;
        }

        public double getMonths() {
            return months;
        }

        public void setMonths(double months) {
            this.months = months;
        }

        public double getTotalInterest() {
            return totalInterest;
        }

        public void setTotalInterest(double totalInterest) {
            this.totalInterest = totalInterest;
        }

        public double getFirstPayment() {
            return firstPayment;
        }

        public void setFirstPayment(double firstPayment) {
            this.firstPayment = firstPayment;
        }
    }
}
