/*
 * Builds the app's bottom-tab home screen. onCreate reads the loan-page flag, buildTabs fills the
 * parallel tabs and fragments lists in the same order, and initViews binds them to a TabLayout and
 * a ViewPager so that a page index equals its tab index. Tab clicks, the separate loan button and
 * page changes all keep the selected tab and the pager position in step. A new intent can save a
 * chosen city and broadcast it; a REFRESH value of 111 returns to the first page and offers a
 * dialog that leads to an account query. When login comes first, pendingAccountCheck defers that
 * query until a NotificationEvent arrives.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapter.FragmentListPagerAdapter;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.NotificationEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.SupportCity;
import com.lormevio.funds.fragments.LoanMainFragment;
import com.lormevio.funds.fragments.SSMainFragment;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.ui.customview.TabLayout;
import com.lormevio.ui.customview.TitleImageView;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class FundHomeActivity extends FundsBaseActivity {
    /**
     * Set to 1 when the refresh dialog sends the user to the login page, so that the next
     * NotificationEvent runs openAccountQuery; onNotificationEvent resets it to 0 before doing so.
     */
    private int  pendingAccountCheck;
    private TabLayout.TabItem loanTab;
    private boolean loanEnabled;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Written only as a side effect of hasPersonalAccount and read by openAccountQuery right after
     * that method returns true, so the value passed to the query intent is then always 0.
     */
    private int businessType;
    /**
     * Kept parallel to fragments: buildTabs adds exactly one fragment per tab, in tab order, so
     * fragments.get(i) is the page for tab i.
     */
    private final List<TabLayout.TabItem> tabs = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Assigned from tabLayout.getTabIndex after setupTabs; the loan button's click and
     * onPageSelected both compare against it.
     */
    private int loanTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so the bottom tab
        // bar is not pushed up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_fund_home);
        // Read once here; buildTabs and initViews both depend on this flag, so it must be set
        // before either runs.
        loanEnabled = LoanPageUtil.isLoanPageShown();
        // Must run before initViews, which hands the filled tabs and fragments lists to the
        // TabLayout and the pager adapter.
        buildTabs(LormevioFund.getAppType());
        initViews();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SupportCity.ListEntity city = (SupportCity.ListEntity) intent.getSerializableExtra("CITY_SELECT");
        // Only a city with both a non-blank code and a non-blank name replaces the saved city and
        // is broadcast; otherwise the stored city is left as it was.
        if(city != null && !StringUtil.isBlank(city.getCcitycode()) && !StringUtil.isBlank(city.getCcityname())){
            AppHelper.saveUserString("PARAMS_USER_CITYCODE",city.getCcitycode());
            AppHelper.saveUserString("PARAMS_USER_CITY",city.getCcityname());
            EventBus.getInstance().post(new CityChangeEvent(city));
        }
        // Replaces the stored intent so the getIntent call below reads the REFRESH extra of this
        // new intent and not the one the activity was created with.
        setIntent(intent);
        // A missing extra yields -1, so only an explicit 111 moves the pager to the first page and
        // opens the dialog.
        if (getIntent().getIntExtra("REFRESH",-1) == 111) {
            viewPager.setCurrentItem(0);
            showRefreshDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showShareResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The bounds check makes sure the current page has a fragment. That fragment gets the key
        // first if it is a KeyEventHandler; when it returns false, the short-circuit falls through
        // to the default handling.
        if (viewPager != null && fragments.size() > viewPager.getCurrentItem()) {
            Fragment f = fragments.get(viewPager.getCurrentItem());
            return f instanceof KeyEventHandler && ((KeyEventHandler) f).handleKeyDown(keyCode, event)
                    || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each tab's type number (0 to 4) identifies it, and the switch below maps that number to its
     * fragment. In fund modes with loans enabled the order is home, credit, loan, service, user;
     * otherwise it is home, loan, credit, user. Without loans it is home, service, user or just
     * home, user.
     */
    private void buildTabs(int appType) {
        TabLayout.TabItem homeTab = new TabLayout.TabItem(0, getString(R.string.home_tab_title_home),
                R.drawable.gjj_tab_home_select, R.drawable.gjj_tab_home_unselect);
        TabLayout.TabItem creditTab = new TabLayout.TabItem(2, getString(R.string.home_tab_title_credit),
                R.drawable.gjj_tab_credit_card_select, R.drawable.gjj_tab_credit_card_unselect);
        TabLayout.TabItem serviceTab = new TabLayout.TabItem(3, getString(R.string.home_tab_title_service),
                R.drawable.gjj_tab_service_select, R.drawable.gjj_tab_service_unselect);
        TabLayout.TabItem userTab = new TabLayout.TabItem(4, getString(R.string.home_tab_title_user),
                R.drawable.gjj_tab_mine_select, R.drawable.gjj_tab_mine_unselect);

        // In the two fund modes the loan tab is built with only a 64dp width and no title or
        // icons, leaving room for the separate raised loan button that initViews shows.
        if (LormevioFund.isGjjMode() || LormevioFund.isSiMode()) {
            loanTab = new TabLayout.TabItem(1, CommonUtils.dpToPx(64.0F));
        } else {
            loanTab = new TabLayout.TabItem(1, getString(R.string.home_tab_title_loan),
                    R.drawable.gjj_tab_loan_select, R.drawable.gjj_tab_loan_unselect);
        }
        tabs.add(homeTab);
        // Placing loanTab between credit and service puts the empty 64dp slot in the middle of
        // five tabs (index 2), where the raised loan button sits.
        if (LormevioFund.isGjjMode() || LormevioFund.isSiMode()) {
            if(loanEnabled){
                tabs.add(creditTab);
                tabs.add(loanTab);
            }
            tabs.add(serviceTab);
        } else {
            if(loanEnabled){
                tabs.add(loanTab);
                tabs.add(creditTab);
            }
        }
        tabs.add(userTab);
        for (TabLayout.TabItem item : tabs) {
            switch (item.type) {
                case 3:
                    fragments.add(new ServiceFragment());
                    break;
                case 1:
                    fragments.add(new LoanFragment());
                    break;
                // The home page fragment depends on the mode: SSMainFragment in Si mode, then
                // LoanMainFragment in loan mode, and NewMainFragment in every other case.
                case 0:
                    if (LormevioFund.isSiMode()) {
                        fragments.add(new SSMainFragment());
                    } else {
                        if (LormevioFund.isLoanMode()) {
                            fragments.add(new LoanMainFragment());
                        } else {
                            fragments.add(new NewMainFragment());
                        }
                    }
                    break;
                case 4:
                    fragments.add(new UserCenterFragment());
                    break;
                case 2:
                    fragments.add(new CreditCardFragment());
                    break;
            }
        }
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.gjj_pager);
        viewPager.setNoScroll(false);
        // A separate view from the tabs. Its click handler refers to tabLayout and loanTabIndex,
        // which are only assigned further down, but the handler runs on a later click, after both
        // are set.
        final TitleImageView loan = (TitleImageView) findViewById(R.id.layout_tab_loan);
        if ((LormevioFund.isGjjMode() || LormevioFund.isSiMode()) && loanEnabled) {
            loan.setVisibility(View.VISIBLE);
            loan.setIconResource(R.drawable.gjj_tab_loan_select_special);
            loan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the button title blue right away; onPageSelected also sets this color
                    // when the pager lands on the loan page.
                    loan.setTitleColor(ContextCompat.getColor(context, R.color.gjj_text_blue_3));
                    tabLayout.setSelectedTab(loanTabIndex);
                    viewPager.setCurrentItem(loanTabIndex, false);
                }
            });
        } else {
            loan.setVisibility(View.GONE);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_home);
        // A tab click moves both the highlight and the pager without animation, so page index and
        // tab index must stay equal.
        tabLayout.setOnTabClickListener(new TabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index, TabLayout.TabItem item, TabLayout.TabView view) {
                tabLayout.setSelectedTab(index);
                viewPager.setCurrentItem(index, false);
            }
        });
        tabLayout.setupTabs(tabs);

        tabLayout.setSelectedTab(0);

        // Taken after setupTabs so the index reflects the tabs actually laid out, which differ by
        // mode and by the loan flag.
        loanTabIndex = tabLayout.getTabIndex(loanTab);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for every page change, including swipes: the loan button's title is blue
                // only on the loan page, and the tab highlight follows the page.
                if (position != loanTabIndex) {
                    loan.setTitleColorRes(R.color.gjj_text_primary);
                } else {
                    loan.setTitleColorRes(R.color.gjj_text_blue_3);
                }
                tabLayout.setSelectedTab(position);
            }
        });
        viewPager.setAdapter(adapter);
        //防止切换tab时item重建
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    private void showRefreshDialog() {
        // The dialog cannot be cancelled by back or outside taps, so only its two buttons close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_refresh, null);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_left);
        TextView tvYes = (TextView) view.findViewById(R.id.tv_right);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When already logged in, the account query starts at once; otherwise the login
                // page opens and pendingAccountCheck makes onNotificationEvent start the query
                // later.
                if(LoginNavigator.ensureLoggedIn(getSupportFragmentManager())){
                    openAccountQuery();
                    dialog.dismiss();
                }else{
                    LoginNavigator.showLoginPage(getSupportFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX,"",null,false);
                    pendingAccountCheck = 1;
                    dialog.dismiss();
                }

            }
        });
    }

    private void openAccountQuery() {
        // No saved accounts leads to adding one. Otherwise the first saved account with
        // businessType 0 is queried, if there is one.
        if(CommonUtils.isListEmpty(PrefsUtil.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class))){
            openActivity(AddAccountActivity.class);
        }else{
            if(hasPersonalAccount()){
                List<GjjDefaultUserData.AccountInfoEntity> list = JsonUtil.parseList(PrefsUtil.getString("ACCOUNT_INFO"),GjjDefaultUserData.AccountInfoEntity.class);
                // The account queried is the first one that hasPersonalAccount would match, so its
                // number and city agree with the businessType left behind by that search.
                GjjDefaultUserData.AccountInfoEntity account = list.get(0);
                for (GjjDefaultUserData.AccountInfoEntity entry : list) {
                    if (entry.businessType == 0) {
                        account = entry;
                        break;
                    }
                }
                String cAccount = account.caccount;
                String city = account.caddressCode;
                // businessType here is the 0 that hasPersonalAccount left behind, matching the
                // account picked above.
                startActivity(GjjQueryActivity.createAccountIntent(getApplicationContext(),
                        true, false, cAccount, city,businessType));
            }else{
                openActivity(AddAccountActivity.class);
            }
        }

    }

    /**
     * Scans the saved accounts in order and stops at the first one with businessType 0, leaving
     * that value in the field. For types [1, 0, 2] it returns true with businessType 0; for [1, 2]
     * it returns false with businessType 2; for an empty or missing list it returns false and the
     * field is unchanged.
     */
    private boolean hasPersonalAccount() {
        List<GjjDefaultUserData.AccountInfoEntity> list = JsonUtil.parseList(PrefsUtil.getString("ACCOUNT_INFO"),GjjDefaultUserData.AccountInfoEntity.class);
        if(!CommonUtils.isListEmpty(list)){
            for (int i = 0; i < list.size(); i++) {
                businessType = list.get(i).businessType;
                if(businessType == 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any NotificationEvent triggers the deferred query, not only one tied to login. The flag is
     * cleared before the call, so a second event does not repeat the query.
     */
    @Subscribe
    public void onNotificationEvent(NotificationEvent event) {
        if (pendingAccountCheck == 1) {
            pendingAccountCheck = 0;
            openAccountQuery();
        }
    }
}
