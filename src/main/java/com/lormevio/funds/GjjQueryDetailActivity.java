/*
 * Shows a set of account records, received as a JSON string extra, as swipeable pages with a tab
 * strip and a header row whose layout follows the business type. onCreate reads the extras,
 * initViews parses them into queryDataList and wires the pager, and the refresh listener rebuilds
 * one GjjDetailFragment per record through populatePages after a short delay. queryDataList and
 * fragments are built in the same order, so a tab position indexes both when onTabSelected
 * refreshes the header and hands that page's scroll check to the refresh layout. onClick handles
 * closing the ad bar and opening the alert and payment screens.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapter.RefreshableFragmentPagerAdapter;
import com.lormevio.data.GjjHisData;
import com.lormevio.data.GjjQueryData;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GjjQueryDetailActivity extends FundsBaseActivity implements LormevioSwitchTitle.OnTabSelectedListener {
    private LinearLayout gjjHeaderLayout, ssHeaderLayout;
    private LormevioSwitchTitle switchTitle;
    private RefreshLayout refreshLayout;
    private ViewPager pager;
    private RefreshableFragmentPagerAdapter pagerAdapter;

    private TextView alertView;
    private LinearLayout adLayout;

    private String accountRecordsList;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 0 selects the gjj header, 1 the ss header, and any other value shows neither header.
     */
    private int businessType = 0;
    private List<GjjQueryData> queryDataList = new ArrayList<>();

    /**
     * This is the same list object the pager adapter was built with; populatePages clears and
     * refills it in place instead of replacing it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private void loadIntentParams(Intent intent) {
        if (intent != null) {
            // The literal key has the same text as PARAM_ACCOUNT_RECORDS_LIST, which createIntent
            // writes, so the two must change together.
            accountRecordsList = intent.getStringExtra("PARAM_ACCOUNT_RECORDS_LIST");
            businessType = intent.getIntExtra(PARAM_DEFAULT_BUSINESS_TYPE, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initViews, because it parses accountRecordsList into
        // queryDataList.
        loadIntentParams(getIntent());
        setContentView(R.layout.activity_gjj_query_detail);
        initViews();
        // Pages are built only inside the refresh listener set in initViews; populatePages is not
        // called directly from onCreate.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        alertView = (TextView) findViewById(R.id.tv_alert);
        adLayout = (LinearLayout) findViewById(R.id.rl_advertisement);
        if (!LormevioFund.isGjjMode()) {
            alertView.setVisibility(View.INVISIBLE);
        }

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rebuild runs on the main-looper handler 800 ms after the refresh starts, so
                // pages are created on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        populatePages();

                        if (fragments != null && fragments.size() > 0) {
                            // Fragments are cast to RefreshLayout.OnChildScrollUpListener, so
                            // every page type must implement it. The first page is hooked up
                            // because populatePages leaves the pager on item 0.
                            refreshLayout.setOnChildScrollUpListener(((RefreshLayout.OnChildScrollUpListener) fragments.get(0)));
                        }

                        refreshLayout.finishRefresh(null);
                    }
                }, 800);
            }
        });

        gjjHeaderLayout = (LinearLayout) findViewById(R.id.gjj_header_layout);
        ssHeaderLayout = (LinearLayout) findViewById(R.id.ss_header_layout);

        switchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        pagerAdapter = new RefreshableFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 10 keeps up to ten pages on each side of the current one alive, so switching
        // tabs does not rebuild them.
        pager.setOffscreenPageLimit(10);
        pager.setAdapter(pagerAdapter);

        // Parsing needs accountRecordsList, which loadIntentParams has already set. populatePages
        // and onTabSelected both check the result for null.
        queryDataList = JsonUtil.parseList(accountRecordsList, GjjQueryData.class);

        // Clicks on these three ids arrive in onClick below.
        setClickListeners(R.id.tv_alert, R.id.iv_close, R.id.tv_gjj_pay);
    }

    /**
     * Rebuilds every page from queryDataList. With three records, the tab strip is shown, and
     * three fragments are created with arguments (0, type), (1, type) and (2, type). Three titles
     * are collected, and the header is filled from record 0. A single record hides the tab strip
     * and its bottom line.
     */
    private void populatePages() {

        if (queryDataList != null) {
            if (queryDataList.size() > 1) {
                switchTitle.setVisibility(View.VISIBLE);
                findViewById(R.id.topswitch_bottom_line).setVisibility(View.VISIBLE);
            } else {
                switchTitle.setVisibility(View.GONE);
                findViewById(R.id.topswitch_bottom_line).setVisibility(View.GONE);
            }

            // The adapter is given the emptied list before the new fragments are created, and is
            // given the filled list again once all of them are added.
            fragments.clear();
            pagerAdapter.setFragments(fragments);

            if (businessType == 0) {
                gjjHeaderLayout.setVisibility(View.VISIBLE);
                ssHeaderLayout.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
            } else if (businessType == 1) {
                gjjHeaderLayout.setVisibility(View.GONE);
                ssHeaderLayout.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.INVISIBLE);
            } else {
                gjjHeaderLayout.setVisibility(View.GONE);
                ssHeaderLayout.setVisibility(View.GONE);
            }

            List<String> titles = new ArrayList<>();
            for (int i = 0; i < queryDataList.size(); i++) {
                // Each fragment gets only its index and the business type as arguments; its
                // records are pushed afterwards through setData.
                GjjDetailFragment fragment = new GjjDetailFragment();
                fragment.setArguments(GjjDetailFragment.newArguments(i, businessType));
                fragments.add(fragment);
            }

            pagerAdapter.setFragments(fragments);

            for (int i = 0; i < queryDataList.size(); i++) {
                // LinkedHashMap keeps the record groups in the order the record lists them, keyed
                // by year. If two groups share a year, the later group's list replaces the earlier
                // one.
                LinkedHashMap<String, ArrayList<GjjHisData>> hashMap = new LinkedHashMap<>();
                for (GjjQueryData.GjjQueryGroupData data : queryDataList.get(i).getRecords()) {
                    hashMap.put(data.getYear(), data.getRecord());
                }

                ((GjjDetailFragment) fragments.get(i)).setData(hashMap);
                titles.add(queryDataList.get(i).getTitle());
            }

            // Resets to the first page so that it matches the header filled from record 0 below.
            pager.setCurrentItem(0);
            switchTitle.setParams(pager, titles, this);

            // With an empty list no header is filled, and the header views keep their previous
            // text.
            if (!queryDataList.isEmpty()) {
                showHeader(0, queryDataList.get(0));
            }
        } else {
            // A null list hides the tab strip and leaves the existing pages as they were.
            switchTitle.setVisibility(View.GONE);
            findViewById(R.id.topswitch_bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the first three child TextViews of the current business type's header from
     * queryData.getHead(), and blanks positions that have no entry. A head of two strings sets
     * children 0 and 1 and clears child 2; a null or empty head leaves all three unchanged. The
     * header layout must have at least three TextView children.
     */
    private void showHeader(int tabIndex, GjjQueryData queryData) {
        if (queryData != null) {
            LinearLayout headerLayout = null;

            if (businessType == 0) {
                headerLayout = gjjHeaderLayout;
            } else if (businessType == 1) {
                headerLayout = ssHeaderLayout;
            } else {
                headerLayout = null;
            }

            // other business types have no header layout
            if (headerLayout != null && queryData.getHead() != null && queryData.getHead().size() > 0) {
                for (int i = 0; i < 3; i++) {
                    if (queryData.getHead().size() > i) {
                        ((TextView) headerLayout.getChildAt(i)).setText(queryData.getHead().get(i));
                    } else {
                        ((TextView) headerLayout.getChildAt(i)).setText("");
                    }
                }
            }
        }
    }

    private static final String PARAM_ACCOUNT_RECORDS_LIST = "PARAM_ACCOUNT_RECORDS_LIST";
    private static final String PARAM_DEFAULT_BUSINESS_TYPE = "PARAM_DEFAULT_BUSINESS_TYPE";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller start this screen from a context that is not an
     * activity.
     */
    public static Intent createIntent(Context context, String accountRecordsList, int businessType) {
        Intent intent = new Intent(context, GjjQueryDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_DEFAULT_BUSINESS_TYPE, businessType);
        intent.putExtra(PARAM_ACCOUNT_RECORDS_LIST, accountRecordsList);
        return intent;
    }

    @Override
    public void onTabSelected(int position) {
        if (queryDataList != null) {
            // position indexes queryDataList directly, so it must fall within the list that
            // populatePages built the tabs from.
            showHeader(position, queryDataList.get(position));
        }

        // Pull-to-refresh then checks the scroll state of the newly selected page instead of the
        // previous one.
        refreshLayout.setOnChildScrollUpListener((RefreshLayout.OnChildScrollUpListener) fragments.get(position));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The slide-out and the delayed hide are both 500 ms long. Without the GONE step
                // the bar would jump back into place when the animation ends, because the
                // animation does not keep its end state.
                adLayout.startAnimation(createSlideOutAnimation());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adLayout.setVisibility(View.GONE);
                    }
                }, 500);
                break;
            case R.id.tv_alert:
                if (CommonUtils.areNotificationsEnabled(this)) {
                    openActivity(NotificationActivity.class);
                } else {
                    openActivity(AlertActivity.class);
                }
                break;
            case R.id.tv_gjj_pay:
                openActivity(PaymentStep1Activity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the view left by its own full width, from offset 0 to -1 times its width, with no
     * vertical movement, over 500 ms.
     */
    private TranslateAnimation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
        );

        animation.setDuration(500);
        return animation;
    }
}
