/*
 * Shows two loan product lists, small and big, as pages of a view pager under a two-tab switch
 * title, and opens on the tab the launching intent asks for. Each page is a
 * LoanProductListFragment that gets its type through a LOAN_TYPE argument of 0 or 1.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter.FragmentListPagerAdapter;
import com.lormevio.common.bundle.BundleBuilder;
import com.lormevio.funds.fragments.LoanProductListFragment;
import com.lormevio.ui.LormevioSwitchTitle;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoanProductListActivity extends FundsBaseActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private int loanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_product_list);
        setupToolbar();
        setupViewPager();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // A missing extra reads as 0, which opens the screen on the small-loan tab.
        loanType = intent.getIntExtra("LOAN_TYPE", 0);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.text_loan);
        setSupportActionBar(toolbar);
    }

    private void setupViewPager() {
        LormevioSwitchTitle switchTitle = (LormevioSwitchTitle) findViewById(R.id.switch_title);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager_msg);
        // The title order must match the order in which the fragments are added below: small
        // first, then big.
        List<String> titles = Arrays.asList(getString(R.string.small_loan), getString(R.string.big_loan));
        switchTitle.setParams(viewPager, titles, null);

        LoanProductListFragment smallLoan = new LoanProductListFragment();
        smallLoan.setArguments(BundleBuilder.create()
                .put("LOAN_TYPE", 0)
                .build());

        LoanProductListFragment bigLoan = new LoanProductListFragment();
        bigLoan.setArguments(BundleBuilder.create()
                .put("LOAN_TYPE", 1)
                .build());
        fragments.add(smallLoan);
        fragments.add(bigLoan);

        // The adapter takes the fragment list built above, and setAdapter comes before selectTab
        // so the pager has pages to switch to.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // 0 selects the first tab; any other type, not just 1, selects the second.
        switchTitle.selectTab(loanType == 0 ? 0 : 1);
    }
}
