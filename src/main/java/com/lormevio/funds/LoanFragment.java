package com.lormevio.funds;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.HomeLoanPage;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.data.SupportCity;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.maskLayer.MaskGuide;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LoanFragment.java
 * Funds
 */
public class LoanFragment extends LazyPagerFragment implements View.OnClickListener {

    private Unbinder unbinder;

    @BindView(R.id.web_location_view)
    TextView mLocationView;

    @BindView(R.id.loan_title)
    LormevioTabSwitch mLoanSwitchTitle;

    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    private HomeLoanPage pagerAdapter;

    private List<List<HomeLoanModel>> dataLists = new ArrayList<>();


    /**
     * loadHomeLoan reads mLocationView, so it relies on initView having bound the views first.
     */
    @Override
    protected void initArguments() {
        tryLoad();
        loadHomeLoan();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain web_location_view, loan_title, viewPager and the three click
        // ids used below, or bind throws.
        return R.layout.fragment_web;
    }

    @Override
    protected void initView(View containerView) {
        // The unbinder is kept for onDestroyView. After that call every bound field is null again.
        unbinder = ButterKnife.bind(this, containerView);
        mLocationView.setText(AppHelper.getUserCity());
        mViewPager = (NoScrollViewPager) containerView.findViewById(R.id.viewPager);
        this.pagerAdapter = new HomeLoanPage(getContext());
        mViewPager.setAdapter(pagerAdapter);
        mLoanSwitchTitle.setViewPager(mViewPager);
        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.loan_titles));
        mLoanSwitchTitle.setTabTitles(titleList);
        setClickListeners(containerView, new int[]{R.id.help_loan, R.id.one_key_choose, R.id.web_location_view});
    }

    // Shows the guide mask layer for this page
    private void tryLoad() {
        MaskGuide.with(this)
                .setLabel("LoanFragment")
                .setLayout(R.layout.view_guide, new int[0])
                .show();
    }

    private void loadHomeLoan() {
        // The request is tied to DESTROY_VIEW, not DESTROY, because the callback writes to
        // pagerAdapter, which is created per view in initView.
        RetrofitManager.getInstance().create(LoanApiService.class).getHomeLoan(AppHelper.getSourceIdOrDefault("10001"), mLocationView.getText().toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HomeGroupModel>() {

                               @Override
                               public void onSuccess(HomeGroupModel homeGroupModel, String desc) {
                                   if (CommonUtils.allNotNull(homeGroupModel)) {
                                       // The list is cleared first so a reload replaces the data.
                                       // The four lists keep the hot, limit, rate, speed page
                                       // order.
                                       dataLists.clear();
                                       dataLists.add(homeGroupModel.hotList);
                                       dataLists.add(homeGroupModel.limitList);
                                       dataLists.add(homeGroupModel.rateList);
                                       dataLists.add(homeGroupModel.speedList);
                                       pagerAdapter.setItems(dataLists);
                                   }
                               }

                               @Override
                               public void onFailure(int errorCode, String msg) {
                                   // On failure the pages keep their last loaded data.
                                   LoanFragment.this.showErrorToast(msg);
                               }
                           }

                );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_loan:
                openActivity(HelpLoanActivity.class);
                break;
            case R.id.one_key_choose:
                openActivity(OneKeyActivity.class);
                break;
            case R.id.web_location_view:
                // Started from the fragment, so the result comes back to onActivityResult below
                // with request code 0.
                startActivityForResult(new Intent(getContext(), CityChooseActivity.class), 0);
                break;
            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Data with an "entity" extra is enough to count as a city
        // change.
        if (0 == requestCode && null != data) {
            SupportCity.ListEntity cityEntity = (SupportCity.ListEntity) data.getSerializableExtra("entity");
            // 通知fragment刷新
            if (null != cityEntity) {
                EventBus.getInstance().post(new CityChangeEvent(cityEntity));
            }
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent changeEvent) {
        // mLocationView is null after onDestroyView. Then the text update and the reload are
        // skipped; a new view loads again through initArguments.
        if (mLocationView != null) {
            SupportCity.ListEntity city = changeEvent.getCity();
            if (city != null) {
                mLocationView.setText(city.getCcityname());
            }
            // 刷新
            loadHomeLoan();
        }
    }
}
