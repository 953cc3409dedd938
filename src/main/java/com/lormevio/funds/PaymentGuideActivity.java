/*
 * Shows the payment guide screen: a toolbar titled with the guide title and the user's city, guide
 * title rows built at runtime, a two-column grid of recommended loan entries and an image banner.
 * onCreate binds views and sets them up, and only then fires three independent requests whose
 * callbacks fill the title panel, the grid adapter and the banner. Each request is disposed on the
 * destroy event, so its callback does not run after the screen is gone. Loan-related views are
 * hidden when LoanPageUtil reports the loan page as not shown, but their requests are still sent.
 * Grid and banner clicks go through LinkHandler with a login check, guide rows open
 * LoanWebActivity, and the submit button leads to PaymentStep1Activity once the user is logged in.
 */
package com.lormevio.funds;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.CalcGuideItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.GuideDetailsModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.banner.BannerViewFactory;
import com.lormevio.ui.banner.OnBannerClickListener;
import com.lormevio.ui.banner.SimpleBanner;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentGuideActivity extends FundsBaseActivity {

    @BindView(R.id.guide_title_panel)
    LinearLayout mGuideTitlePanel;
    @BindView(R.id.rv_guide_title)
    RecyclerView mRecommendLoanRv;
    @BindView(R.id.banner_simple)
    SimpleBanner<UniversalModel> mSimpleBanner;
    @BindView(R.id.tv_loan_guide_title)
    TextView mLoanGuideTitleTv;
    @BindView(R.id.include_loan_more)
    View mLoanMoreTv;

    /**
     * Last guide list received from the server; each successful guide response replaces it whole.
     */
    private ArrayList<CalcGuideItemData> guideItems;
    private RecommendLoanAdapter loanAdapter;
    /**
     * Banner entries from the last banner response, kept so a click position can be mapped back to
     * its model; null until that response arrives, and the response itself may set it to null or
     * empty.
     */
    private List<UniversalModel> bannerModels;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_guide);
        // Binding must come before initViews and initData, which use the bound fields; initData
        // runs last so the adapter and banner its callbacks fill already exist.
        ButterKnife.bind(this);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSimpleBanner.release();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the guide title string and the user's city joined by a hyphen.
        toolbar.setTitle(String.format("%1s-%2s", getString(R.string.forum_capture_guide_title),
                AppHelper.getUserCity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        //没有贷款产品变数，贷款相关按钮全部隐藏
        if (!LoanPageUtil.isLoanPageShown()) {
            mLoanGuideTitleTv.setVisibility(View.GONE);
            mRecommendLoanRv.setVisibility(View.GONE);
            mLoanMoreTv.setVisibility(View.GONE);
            mSimpleBanner.setVisibility(View.GONE);
        }
        // Two columns, so loan entries fill the grid in pairs: with 5 entries the last row holds
        // one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecommendLoanRv.setLayoutManager(layoutManager);
        loanAdapter = new RecommendLoanAdapter();
        loanAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel data) {
                // Grid taps go through LinkHandler with the fragment manager passed along, so the
                // model is handled with a login check.
                LinkHandler.handleModelWithLogin(context, data, getSupportFragmentManager());
            }
        });
        mRecommendLoanRv.setAdapter(loanAdapter);
        // The grid takes no part in nested scrolling, so any enclosing scrolling container handles
        // the scroll.
        mRecommendLoanRv.setNestedScrollingEnabled(false);
        mSimpleBanner.setViewFactory(new BannerImageAdapter())
                .setNormalIndicatorColor(ContextCompat.getColor(this, R.color.blue_333841))
                .setSelectedIndicatorColor(ContextCompat.getColor(this, R.color.white_a3a6a8))
                .setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Clicks can arrive before the banner response or after an empty one, so
                        // the list is checked first; position indexes the same list that was
                        // passed to setData.
                        if (CommonUtils.isListNotEmpty(bannerModels)) {
                            LinkHandler.handleModelWithLogin(PaymentGuideActivity.this,
                                    bannerModels.get(position), getSupportFragmentManager());
                        }
                    }
                });
    }

    private void initData() {
        // One service instance serves all three requests; the loads are independent and their
        // callbacks may arrive in any order.
        apiService = RetrofitManager.getInstance().create(ApiService.class);
        loadGuideDetails();
        loadLoanGroup();
        loadPaymentBanners();
    }

    private void loadGuideDetails() {
        // Only the guide request is skipped when offline; the loan and banner requests are sent
        // regardless.
        if (!checkNetworkConnected()) {
            return;
        }
        // The result replaces guideItems and rebuilds the title rows.
        apiService.getGuideDetails(2)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GuideDetailsModel>() {
                    @Override
                    public void onSuccess(GuideDetailsModel data, String message) {
                        guideItems = data.data;
                        showGuideTitles(guideItems);
                    }
                });
    }

    private void showGuideTitles(List<CalcGuideItemData> itemDatas) {
        // Clearing first keeps a repeated load from adding a second copy of every row; a null or
        // empty list leaves the panel empty.
        if (mGuideTitlePanel.getChildCount() > 0) {
            mGuideTitlePanel.removeAllViews();
        }
        if (!CommonUtils.isListEmpty(itemDatas)) {
            for (CalcGuideItemData item : itemDatas) {
                TextView titleTv = createGuideTitleView(item);
                // createGuideTitleView returns null for null items or blank names, and those are
                // skipped here.
                if (titleTv != null) {
                    mGuideTitlePanel.addView(titleTv);
                }
            }
        }
    }

    private TextView createGuideTitleView(final CalcGuideItemData item) {
        TextView itemView = null;
        // Only items with a non-blank lname get a row; for any other item null is returned.
        if (item != null && !StringUtil.isBlank(item.lname)) {
            // Each row is full width and 50 dp high, with 20 dp horizontal padding and the arrow
            // drawable on its right side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPx(50.0F));
            itemView = new TextView(this);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_accout_arrow, 0);
            itemView.setBackgroundResource(R.drawable.normal_selector);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item's fields are read at click time. A blank llink makes the row do
                    // nothing, and the title falls back to the guide title string if lname has
                    // become blank since the row was built.
                    if (StringUtil.isNotBlank(item.llink)) {
                        String title = StringUtil.isNotBlank(item.lname) ? item.lname :
                                StringUtil.getResString(R.string.forum_capture_guide_title);
                        LoanWebActivity.launch(context, title, item.llink);
                    }
                }
            });
            itemView.setLayoutParams(layoutParams);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setText(item.lname);
            itemView.setTextSize(16);
            itemView.setTextColor(ContextCompat.getColor(this, R.color.black_212121));
            itemView.setPadding(CommonUtils.dpToPx(20.0F), 0, CommonUtils.dpToPx(20.0F), 0);
        }
        return itemView;
    }

    private void loadLoanGroup() {
        // Not guarded by the network check. The title is set on any success, while the grid keeps
        // its previous items when contents is empty or null.
        apiService.getGuideLoan(LoanPageUtil.getLoanPageFlag())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        mLoanGuideTitleTv.setText(data.title);
                        if (CommonUtils.isListNotEmpty(data.contents)) {
                            loanAdapter.setData(data.contents, true);
                        }
                    }
                });
    }

    private void loadPaymentBanners() {
        apiService.getPaymentBanners(LoanPageUtil.getLoanPageFlag())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String message) {
                        // Stored before setData so banner clicks resolve against the same list the
                        // banner shows; an empty or null list is passed through as is.
                        bannerModels = data.contents;
                        mSimpleBanner.setData(bannerModels);
                    }
                });
    }


    @OnClick(R.id.payment_guide_submit)
    public void onSubmitClick() {
        // Proceeds only when ensureLoggedIn returns true; otherwise nothing is opened here.
        if (LoginNavigator.ensureLoggedIn(getSupportFragmentManager())) {
            openActivity(PaymentStep1Activity.class);
        }
    }

    @OnClick(R.id.include_loan_more)
    public void onMoreClick() {
        // Opens the loan page, titled with the loan text, at a fixed address.
        LoanLocationWebActivity.start(this, getResources().getString(R.string.text_loan),
                "http://loans.example/5/dk/?qd=gongjijin&xt=az&wz=&jump=h5");
    }

    /**
     * Supplies banner pages: createView builds each page view, and bindView fills it with a
     * model's image.
     */
    private class BannerImageAdapter implements BannerViewFactory<UniversalModel> {

        @Override
        public void bindView(Context context, UniversalModel model, View view) {
            // A null model or a blank image leaves the view as it was, so the placeholder stays.
            // The cast relies on the view coming from createView, which makes SimpleDraweeView
            // instances.
            if (model != null && StringUtil.isNotBlank(model.image)) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                simpleDraweeView.setImageURI(model.image);
            }
        }

        @Override
        public View createView(Context context) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // Images fade in over 300 ms. The placeholder, the failure image and the loaded image
            // are all stretched with FIT_XY to fill the page, ignoring aspect ratio.
            hierarchy.setFadeDuration(300);
            hierarchy.setPlaceholderImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFailureImage(R.drawable.default_around_service2, ScalingUtils.ScaleType.FIT_XY);

            return simpleDraweeView;
        }
    }
}
