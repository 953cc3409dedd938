/*
 * Shows seven tabs, one CreditListFragment per title, in a ViewPager linked to a TabLayout, and
 * opens on the tab index passed through INDEX_TAG. readIndex must run before initTabs, because
 * setCurrentItem reads initialIndex.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter2.TabPagerAdapter;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyCardDetailActivity extends FundsBaseActivity {
    private Unbinder unbinder;

    @BindView(R.id.tl_credit_tab)
    TabLayout mCreditTab;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Tab to open first: 1 when the intent has no INDEX_TAG, and 0 if the intent itself is null.
     * Values index into titles, so the range is 0 to 6.
     */
    private int initialIndex;

    private boolean firstTabSelected;
    private List<Fragment> fragments;

    private String[] titles = {"办卡", "额度", "还款", "分期", "费用", "权益", "其他"};
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_card_strategy);

        readIndex(getIntent());
        unbinder = ButterKnife.bind(this);
        initToolbar();
        initTabs();
    }

    private void readIndex(Intent intent) {
        if (intent != null) {
            initialIndex = intent.getIntExtra("INDEX_TAG", 1);
        }
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.strategy_useCard));
    }

    private void initTabs() {

        fragments = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            // Each fragment receives its position, so the fragment at index i matches titles[i].
            fragments.add(CreditListFragment.newInstance(i));
        }
        for (int i = 0; i < titles.length; i++) {
            if (i == 0)
                firstTabSelected = true;
            else
                firstTabSelected = false;
            // Only the first tab is added as selected.
            mCreditTab.addTab(mCreditTab.newTab().setText(titles[i]), firstTabSelected);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // titles.length - 1 = 6 keeps every other page loaded alongside the visible one.
        mViewPager.setOffscreenPageLimit(titles.length - 1);
        mViewPager.setCurrentItem(initialIndex);

        mCreditTab.setupWithViewPager(mViewPager);
    }

    public static Intent newIntent(Context context, int index) {
        Intent intent = new Intent(context, StrategyCardDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the intent also be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INDEX_TAG", index);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }
}
