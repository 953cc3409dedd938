package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.HomeLoanPage;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.HomeGroupModel;
import com.lormevio.data.HomeLoanModel;
import com.lormevio.data.SupportCity;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.ui.LormevioTabSwitch;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loan lists for the city shown in mLocationView, shown in four pages. Picking a city reloads the
 * lists.
 */
public class LoanActivity extends FundsBaseActivity implements View.OnClickListener {

    private Unbinder unbinder;

    @BindView(R.id.web_location_view)
    TextView mLocationView;

    @BindView(R.id.loan_title)
    LormevioTabSwitch mLoanSwitchTitle;

    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    private HomeLoanPage pagerAdapter;

    private List<List<HomeLoanModel>> dataLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        initToolbar();
        // The order matters: initViews binds the views and creates pagerAdapter, and loadHomeLoan
        // reads the city text and later writes to pagerAdapter.
        initViews();
        loadHomeLoan();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                finish();
            }

        });
        setSupportActionBar(toolbar);

    }



    private void initViews() {
        // Bound fields stay null until this call, and again after unbind in onDestroy.
        unbinder = ButterKnife.bind(this);
        mLocationView.setText(AppHelper.getUserCity());
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        this.pagerAdapter = new HomeLoanPage(this);
        mViewPager.setAdapter(pagerAdapter);
        mLoanSwitchTitle.setViewPager(mViewPager);
        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.loan_titles));
        mLoanSwitchTitle.setTabTitles(titleList);
        // onClick handles exactly these three ids. An id added here needs a case there.
        setClickListeners(new int[]{R.id.help_loan, R.id.one_key_choose, R.id.web_location_view});
    }

    private void loadHomeLoan() {
        // The city sent is whatever text mLocationView shows, so the text must be updated before a
        // reload. The request is bound to ActivityEvent.DESTROY.
        RetrofitManager.getInstance().create(LoanApiService.class).getHomeLoan(AppHelper.getSourceIdOrDefault("10001"), mLocationView.getText().toString())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HomeGroupModel>() {

                               @Override
                               public void onSuccess(HomeGroupModel homeGroupModel, String desc) {
                                   if (CommonUtils.allNotNull(homeGroupModel)) {
                                       // The list is cleared first so a reload replaces the pages
                                       // instead of appending. Order is hot, limit, rate, speed,
                                       // and that is the page order the adapter receives.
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
                                   showErrorToast(msg);
                               }
                           }

                );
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
                // Request code 0 is the only one onActivityResult acts on.
                startActivityForResult(new Intent(this, CityChooseActivity.class), 0);
                break;
            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any result carrying data with a serializable "entity"
        // extra counts as a chosen city.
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
        // The new city name must be in the view before loadHomeLoan below, since the request reads
        // it from there.
        if (mLocationView != null) {
            SupportCity.ListEntity city = changeEvent.getCity();
            if (city != null) {
                mLocationView.setText(city.getCcityname());
            }
        }
        // 刷新
        loadHomeLoan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unbinder is null if initViews never ran, for example when onCreate failed before
        // reaching it.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }
}
