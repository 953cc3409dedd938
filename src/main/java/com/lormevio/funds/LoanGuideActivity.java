/*
 * Shows a loan guide screen for the user's city: a headline about how much can be borrowed, a list
 * of guide links fetched from the server, and an optional two-column grid of recommended loans.
 * onCreate binds the views, builds the toolbar and the grid, and then starts two independent
 * requests. The grid's adapter must exist before the second request answers. The headline is
 * computed from a per-city stored value at startup and again for each SettingsEvent, and a failed
 * guide request replaces it with a not-supported message.
 */
package com.lormevio.funds;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.adapter2.RecommendLoanAdapter;
import com.lormevio.appcore.CityCodeChecker;
import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.SettingsEvent;
import com.lormevio.data.CalcGuideItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class LoanGuideActivity extends FundsBaseActivity {
    @BindView(R.id.loan_guide_desc)
    TextView mGuideDesc;

    @BindView(R.id.loan_guide_resubmit)
    TextView mSubmitTv;

    @BindView(R.id.iv_loan_money)
    TextView mLoanMoneyTv;

    @BindView(R.id.guide_title_panel)
    LinearLayout mGuideTitlePanel;

    @BindView(R.id.rv_guide_title)
    RecyclerView mRecommendLoanRv;

    @BindView(R.id.tv_loan_guide_title)
    TextView mLoanGuideTitleTv;

    @BindView(R.id.include_loan_more)
    View mLoanMoreTv;

    @BindView(R.id.nest_scroll_view)
    NestedScrollView mNestedScrollView;

    /**
     * Last guide list from the server; null until loadGuideDetails succeeds.
     */
    private ArrayList<CalcGuideItemData> guideItems;

    private RecommendLoanAdapter guideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_guide);
        // Binding must come before the setup calls, because they all use the injected views.
        ButterKnife.bind(this);
        setupToolbar();
        // Runs before loadData so that guideAdapter is already set when the recommendation
        // response arrives.
        setupRecommendList();
        loadData();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The 1 and 2 in the pattern are minimum widths, not argument positions, so the result is
        // the guide title, a hyphen, then the city name.
        toolbar.setTitle(String.format("%1s-%2s", getString(R.string.gjj_loan_guide_title), AppHelper.getUserCity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanGuideActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void setupRecommendList() {
        // When the loan page is turned off, the section is hidden, but the adapter below is still
        // created, so loadGuideTitle can fill it without a null check.
        if (!LoanPageUtil.isLoanPageShown()) {
            mLoanGuideTitleTv.setVisibility(View.GONE);
            mRecommendLoanRv.setVisibility(View.GONE);
            mLoanMoreTv.setVisibility(View.GONE);
        }
        refreshLoanMoney();
        // Recommendations are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecommendLoanRv.setLayoutManager(gridLayoutManager);

        guideAdapter = new RecommendLoanAdapter();
        guideAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel model) {
                LoanWebActivity.launch(LoanGuideActivity.this, model.title, model.androidLink);
            }
        });
        mRecommendLoanRv.setAdapter(guideAdapter);
        // Lets the grid lay out inside the NestedScrollView and scroll with the page instead of on
        // its own.
        mRecommendLoanRv.setNestedScrollingEnabled(false);
    }

    private void loadData() {
        loadGuideDetails();
        loadGuideTitle();
    }

    @OnClick(R.id.loan_guide_resubmit)
    public void onCalcClick() {
        startActivity(LoanCalcActivity.newIntent(this, LoanCalcActivity.CalcType.LoanCalc));
    }

    /**
     * Picks the headline from the value stored under LOCAL_LOAN_CALC_RESULT_KEY_ plus the city
     * code, with "-1" as the default when nothing is stored. "-1" gives the first-time prompt and
     * hides the description, and "0" gives the insufficient message. Any other value is treated as
     * an amount: for example, "300000" is put into the can-loan text, and that substring is
     * highlighted in white at the huge text size. An invalid city code shows the not-supported
     * state instead.
     */
    private void refreshLoanMoney() {
        String cityCode = AppHelper.getUserCityCode();
        if (CityCodeChecker.isCityCode(cityCode)) {
            String guideItemCanLoanKey = "LOCAL_LOAN_CALC_RESULT_KEY_" + cityCode;
            String canLoanMoney = AppHelper.getUserString(guideItemCanLoanKey, "-1");
            // Shown again here because showNonsupport may have hidden it on an earlier pass.
            mSubmitTv.setVisibility(View.VISIBLE);
            if ("-1".equals(canLoanMoney)) {
                mLoanMoneyTv.setText(getString(R.string.gjj_loan_guide_money_first));
                mLoanMoneyTv.setTextSize(20);
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_first_submit));
                mGuideDesc.setVisibility(View.GONE);
            } else if ("0".equals(canLoanMoney)) {
                mLoanMoneyTv.setText(getString(R.string.gjj_loan_guide_money_insufficient));
                mLoanMoneyTv.setTextSize(20);
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_second_submit));
                mGuideDesc.setVisibility(View.VISIBLE);
            } else {
                mSubmitTv.setText(getString(R.string.gjj_loan_guide_second_submit));
                mGuideDesc.setVisibility(View.VISIBLE);
                // The base size is smaller here because the highlight enlarges the amount itself.
                mLoanMoneyTv.setTextSize(15);
                String desc = getString(R.string.gjj_loan_guide_can_loan_money_desc, canLoanMoney);
                mLoanMoneyTv.setText(StringUtil.highlightByRegex(this, desc, canLoanMoney, Color.WHITE, R.dimen.gjj_ts_huge));
            }
        } else {
            showNonsupport();
        }
    }

    private void loadGuideDetails() {
        // Without a connection nothing is requested: the panel stays empty and the headline keeps
        // what refreshLoanMoney set.
        if (checkNetworkConnected()) {
            // The stream is bound to the DESTROY event so no callback runs against a destroyed
            // activity's views, and it is composed with ioToMain before the callbacks touch views.
            RetrofitManager.getInstance().create(ApiService.class).getGuideDetails(1)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GuideDetailsModel>() {
                        @Override
                        public void onSuccess(GuideDetailsModel model, String message) {
                            guideItems = model.data;
                            renderGuideItems(guideItems);
                        }

                        @Override
                        public void onFailure(int rs_code, String rs_desc) {
                            // A failed request overrides the headline with the not-supported
                            // state, even for a supported city.
                            showNonsupport();
                        }
                    });
        }
    }

    private void loadGuideTitle() {
        // Unlike the guide details, this request runs without a network check and does not
        // override onFailure, so a failure leaves the title and grid as they were.
        RetrofitManager.getInstance().create(ApiService.class).getGuideLoan(LoanPageUtil.getLoanPageFlag())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel model, String message) {
                        mLoanGuideTitleTv.setText(model.title);
                        // An empty or missing contents list leaves the adapter's earlier data in
                        // place.
                        if (CommonUtils.isListNotEmpty(model.contents)) {
                            guideAdapter.setData(model.contents);
                        }
                    }
                });
    }

    /**
     * Shared by the invalid-city branch and the failed details request. It hides the button and
     * the description so that only the message remains.
     */
    private void showNonsupport() {
        mSubmitTv.setVisibility(View.GONE);
        mGuideDesc.setVisibility(View.GONE);
        mLoanMoneyTv.setText(R.string.loan_nonsupport_measure);
        mLoanMoneyTv.setTextSize(20);
    }

    private void renderGuideItems(List<CalcGuideItemData> items) {
        // Clears earlier rows so that a repeated render replaces the list instead of appending to
        // it.
        if (mGuideTitlePanel.getChildCount() > 0) {
            mGuideTitlePanel.removeAllViews();
        }

        if (!CommonUtils.isListEmpty(items)) {
            for (CalcGuideItemData item : items) {
                TextView guideItemTv = createGuideItemView(item);
                // Null means the item had no name, so it gets no row.
                if (guideItemTv != null) {
                    mGuideTitlePanel.addView(guideItemTv);
                }
            }
        }
    }

    /**
     * Builds one full-width row, 50dp high, with a trailing arrow and 20dp side padding. It
     * returns null for a null item or a blank lname, so callers must skip the result.
     */
    private TextView createGuideItemView(final CalcGuideItemData item) {
        TextView itemTv = null;
        if (item != null && !StringUtil.isBlank(item.lname)) {
            LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50));
            itemTv = new TextView(this);
            itemTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_accout_arrow, 0);
            itemTv.setBackgroundResource(R.drawable.normal_selector);
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with a blank llink are still shown but do nothing when tapped.
                    if (StringUtil.isNotBlank(item.llink)) {
                        String title;
                        if (StringUtil.isNotBlank(item.lname)) {
                            title = item.lname;
                        } else {
                            title = StringUtil.getResString(R.string.gjj_loan_guide_title);
                        }
                        LoanWebActivity.launch(context, title, item.llink);
                    }
                }
            });

            itemTv.setLayoutParams(hParams);
            itemTv.setGravity(Gravity.CENTER_VERTICAL);
            itemTv.setText(item.lname);
            itemTv.setTextSize(16);
            itemTv.setTextColor(ContextCompat.getColor(this, R.color.black_212121));
            itemTv.setPadding(CommonUtils.dpToPx(20), 0, CommonUtils.dpToPx(20), 0);
        }
        return itemTv;
    }

    @OnClick(R.id.include_loan_more)
    public void onMoreClick() {
        LoanLocationWebActivity.start(this, getResources().getString(R.string.text_loan), "http://www.loan-portal.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5");
    }

    /**
     * For each SettingsEvent delivered by the bus, the page scrolls back to the top before the
     * headline is recomputed, so the changed text is in view.
     */
    @Subscribe
    public void onUpdateLoanGuideVisualStateEvent(SettingsEvent settingsEvent) {
        mNestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
        refreshLoanMoney();
    }
}
