/*
 * Shows the signed-in user's bound accounts on two swipeable pages, each with a trailing "add
 * account" row, and lets the user set a default account or delete one. A pull to refresh, or
 * autoRefresh, calls onRefresh, which runs loadAccounts. loadAccounts posts to the account-list
 * URL, splits the reply by businessType into two AccountListData pages, and hands them to
 * AccountPagerAdapter. That adapter builds one AccountAdapter-backed ListView per page. Row clicks
 * run a confirm dialog, then a POST, then a local list update, then a full refresh and a
 * ChangeAccountEvent. setupScrollUp tells the refresh layout whether the visible page's list can
 * still scroll up.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.busevents.AccountUpdateEvent;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.GjjLoginEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.AccountListData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.NumberUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, the two confirm dialogs and the flags that decide the start page and whether
 * the add screen is told it was opened for a result.
 */
public class AccountListActivity extends FundsBaseActivity implements SwipeRefreshLayout.OnRefreshListener, LormevioSwitchTitle.OnTabSelectedListener{

    private RefreshLayout refreshLayout;
    private LormevioSwitchTitle switchTitle;
    private NoScrollViewPager viewPager;
    private AccountPagerAdapter pagerAdapter;

    /**
     * Each confirm dialog is stored in a field so its cancel button can dismiss it. Each confirm
     * call builds a new dialog and overwrites the field.
     */
    private AlertDialog deleteDialog;
    private AlertDialog defaultDialog;
    /**
     * Read from the launch intent in parseIntent, and only passed on to AddAccountActivity from
     * the add-account row.
     */
    private boolean forResult = false;

    /**
     * True until the first successful list load, which picks the start tab from the saved default
     * business type. Later loads keep the current tab.
     */
    private boolean firstLoad = true;

    public static void start(Context context){
        Intent intent = new Intent(context, AccountListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds the boolean extra that parseIntent reads into forResult. The screen still opens with a
     * plain startActivity.
     */
    public static void startForResult(Context context){
        Intent intent = new Intent(context, AccountListActivity.class);
        intent.putExtra("PARAM_ACCOUNT_LIST_FOR_RESULT",true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views and adapters exist, so forResult is set before any add-account row
        // reads it.
        parseIntent(getIntent());
        setContentView(R.layout.activity_account_list);
        initViews();
        // The first load goes through the refresh layout, so it reaches loadAccounts through
        // onRefresh, the same way a user pull does. The views from initViews must already exist.
        refreshLayout.autoRefresh();
    }

    private void parseIntent(Intent intent) {
        if (intent != null){
            forResult = intent.getBooleanExtra("PARAM_ACCOUNT_LIST_FOR_RESULT", false);
        }
    }


    private void  initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_account_manage_title));
        setSupportActionBar(toolbar);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        switchTitle = (LormevioSwitchTitle) findViewById(R.id.account_switch_title);
        viewPager = (NoScrollViewPager) findViewById(R.id.account_view_pager);
        viewPager.setNoScroll(false);
        pagerAdapter = new AccountPagerAdapter(getLayoutInflater());
        // Only two pages are ever supplied, so a limit of 2 keeps both pages built while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onRefresh() {
        // Every reload, from a pull, autoRefresh or a bus event, goes through this callback.
        loadAccounts();
    }

    private void loadAccounts(){
        // With no network the method returns before sending any request.
        if (!checkNetworkConnected())return;
        String url = AppConfig.getInstance().getAccountListUrl();
        // The list request carries no form fields. The null builder is cast so the matching
        // postForm overload is chosen.
        HttpClientHolder.postForm(this, url, (FormEncodingBuilder) null, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // throws into the empty catch below.
                refreshLayout.finishRefresh(null);
                try{
                    if (msg.getResult() == null){
                        showToastRes(R.string.gjj_friendly_error_toast);
                    }else{
                        AccountListData data = JsonUtil.fromJson(msg.getResult().toString(), AccountListData.class);
                        // A code of "1" marks success. Any other code shows the server's desc,
                        // falling back to the generic error string.
                        if ("1".equals(data.getCode())){
                            // A missing list is replaced by an empty one, so the size check and
                            // the split loop below never see null.
                            if (data.getList() == null){
                                data.setList(new ArrayList<AccountListData.ListEntity>());
                            }
                            // An empty result only shows a toast. Both pages are still built, each
                            // holding just the add-account row.
                            if (data.getList().size() <= 0){
                                showToast("您当前没有绑定账户~");
                            }
                            // Entries are split into two pages by businessType: 0 goes to the
                            // first page and 1 to the second. Any other value is left out.
                            List<AccountListData> list = new ArrayList<AccountListData>();
                            AccountListData data1 = new AccountListData();
                            data1.setList(new ArrayList<AccountListData.ListEntity>());
                            AccountListData data2 = new AccountListData();
                            data2.setList(new ArrayList<AccountListData.ListEntity>());
                            for (AccountListData.ListEntity entity : data.getList()){
                                if (entity.getBusinessType() == 0){
                                    data1.getList().add(entity);
                                }else if (entity.getBusinessType() == 1){
                                    data2.getList().add(entity);
                                }
                            }
                            // Each page gets an empty sentinel entity at the end, which
                            // AccountAdapter draws as the add-account row. Example: two type-0 and
                            // one type-1 accounts give page 0 three rows and page 1 two rows.
                            data1.getList().add(new AccountListData.ListEntity());
                            data2.getList().add(new AccountListData.ListEntity());
                            list.add(data1);
                            list.add(data2);
                            // The tab labels follow the page order, so the first label belongs to
                            // the businessType 0 page.
                            List<String> list1 = new ArrayList<String>();
                            list1.add("公积金账户");
                            list1.add("社保账户");
                            // This replaces the pager's data. Because getItemPosition returns
                            // POSITION_NONE, both pages are rebuilt with new adapters.
                            pagerAdapter.setAccounts(list);
                            switchTitle.setVisibility(View.VISIBLE);
                            findViewById(R.id.account_switch_title_bottom_line).setVisibility(View.VISIBLE);
                            switchTitle.setParams(viewPager, list1, AccountListActivity.this);

                            if(firstLoad) {
                                firstLoad = false;
                                // Uses the saved default business type, or -1 when none is stored.
                                // Example: nothing saved gives -1, which fails the 0/1 test, so
                                // the current item (0 on first open) is used instead. The second
                                // test forces 0 if that is still out of range.
                                int firstShowIndex = getDefaultBusinessType(AccountListActivity.this);
                                if (firstShowIndex != 0 && firstShowIndex != 1) {
                                    firstShowIndex = viewPager.getCurrentItem();
                                }
                                if (firstShowIndex != 0 && firstShowIndex != 1) {
                                    firstShowIndex = 0;
                                }

                                // The current item is read before moving, because moving to the
                                // page already shown gives no page change.
                                int showIndex = viewPager.getCurrentItem();
                                viewPager.setCurrentItem(firstShowIndex);
                                // When the target page is already showing, the tab-selected hook
                                // is called directly so the scroll-up check still gets bound to
                                // that page.
                                if (firstShowIndex == showIndex) {
                                    onTabSelected(firstShowIndex);
                                }
                            }else{
                                // On later loads the pages were rebuilt, so the scroll-up check is
                                // bound again for the page that stays in view.
                                if (viewPager.getCurrentItem() >= 0){
                                    setupScrollUp(viewPager.getCurrentItem());
                                }else{
                                    viewPager.setCurrentItem(0);
                                }
                            }
                        }else{
                            showToastOrRes(data.getDesc(),R.string.gjj_friendly_error_toast);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onTabSelected(int index) {
        setupScrollUp(index);
    }

    /**
     * Replaces any earlier listener on the refresh layout. The captured index picks which page's
     * list is checked on each touch.
     */
    private void setupScrollUp(final int index) {
        if (refreshLayout != null) {
            refreshLayout.setOnChildScrollUpListener(new RefreshLayout.OnChildScrollUpListener() {
                @Override
                public boolean canChildScrollUp() {
                    boolean result = false;
                    // The pager child is looked up by the page index stored as its tag, since child
                    // order need not match page order; with an offscreen limit of 2 both pages stay attached.
                    View page = viewPager.findViewWithTag(index);
                    ListView childView = page != null ? (ListView) page.findViewById(R.id.list) : null;
                    if (childView != null) {
                        // Before API 14, a list counts as scrolled when its first visible position
                        // is past 0 or its first child's top sits above the top padding. Any other
                        // view falls back to the compat scroll check plus scrollY.
                        if (android.os.Build.VERSION.SDK_INT < 14) {
                            if (childView instanceof AbsListView) {
                                final AbsListView absListView = (AbsListView) childView;
                                result = absListView.getChildCount() > 0
                                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                                        .getChildAt(0).getTop() < absListView.getPaddingTop());
                            } else {
                                result = ViewCompat.canScrollVertically(childView, -1)
                                        || childView.getScrollY() > 0;
                            }
                        } else {
                            // From API 14 the compat check for scrolling up (direction -1) is
                            // enough.
                            result = ViewCompat.canScrollVertically(childView, -1);
                        }
                    }
                    return result;
                }
            });
        }
    }


    /**
     * A bus event for an updated account reloads the whole list. This only happens after the views
     * exist.
     */
    @Subscribe
    public void onAccountUpdateSuccessEvent(AccountUpdateEvent event){
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A login event reloads the list the same way, so newly linked accounts appear.
     */
    @Subscribe
    public void onGjjLoginSuccessEvent(GjjLoginEvent event){
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * The default business type is stored per user, keyed by the mobile number from
     * UserInfoActivity, as a decimal string.
     */
    public static void saveDefaultBusinessType(Context context,int businessType){
        String accountName = "LOCAL_ACCOUNT_DEFAULT_BUSINESS_TYPE_KEY_" + UserInfoActivity.getMobileNo(context);
        AppHelper.saveUserString(accountName,String.valueOf(businessType));
    }

    public static int getDefaultBusinessType(Context context){
        String accountName = "LOCAL_ACCOUNT_DEFAULT_BUSINESS_TYPE_KEY_" + UserInfoActivity.getMobileNo(context);
        // A missing or unparsable value gives -1, which loadAccounts treats as "no preference".
        return NumberUtil.parseIntOrDefault(AppHelper.getUserString(accountName, "-1"), -1);
    }

    /**
     * Backs one pager page. Every index except the last is an account row, and the last index is
     * the add-account sentinel added by loadAccounts.
     */
    private class AccountAdapter extends BaseAdapter{
        /**
         * The same AccountListData object the pager holds, so removals and default-flag changes
         * made here also change the pager's copy.
         */
        AccountListData data;
        /**
         * The page index (0 or 1). The add-account row passes it to AddAccountActivity.
         */
        int position;

        @Override
        public int getCount() {
            // The count includes the sentinel row, so a page built by loadAccounts always has at
            // least one row.
            return data != null && data.getList() != null ? data.getList().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the index itself, not the entity. Callers wanting an entity read
            // data.getList() directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A null dt leaves data null, so getCount gives 0 until setData is called.
         */
        public AccountAdapter(AccountListData dt,int position){
            if (dt != null){
                data = dt;
            }
            this.position = position;
        }

        public void setData(AccountListData dt){
            data = dt;
            notifyDataSetChanged();
        }

        /**
         * Matching uses the list's contains/remove, which relies on ListEntity equality. The
         * entity leaves the shared list before the server refresh finishes.
         */
        public void removeEntity(AccountListData.ListEntity entity){
            if (entity != null && data != null && data.getList() != null && data.getList().contains(entity)){
                data.getList().remove(entity);
                notifyDataSetChanged();
            }
        }

        /**
         * Two row layouts share one adapter without declaring view types. A recycled view's tag
         * class is therefore checked, and a new layout is inflated when the holder type does not
         * match the row kind.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View layout;
            AccountViewHolder holder = null;
            AddAccountViewHolder addAccountViewHolder = null;
            if (view == null){
                // The last index always gets the add-account layout. Every other index gets the
                // account card layout.
                if(i == getCount()-1){
                    addAccountViewHolder = new AddAccountViewHolder();
                    layout = LayoutInflater.from(AccountListActivity.this).inflate(R.layout.layout_list_add_account, viewGroup, false);
                    addAccountViewHolder.container = (RelativeLayout) layout.findViewById(R.id.gjj_list_parent);
                    addAccountViewHolder.title = (TextView) layout.findViewById(R.id.account_list_title);
                    layout.setTag(addAccountViewHolder);
                    view = layout;
                }else {
                    holder = new AccountViewHolder();
                    layout = LayoutInflater.from(AccountListActivity.this).inflate(R.layout.list_account_item, viewGroup, false);
                    holder.container = (LinearLayout) layout.findViewById(R.id.gjj_list_parent);
                    holder.contentLayout = (RelativeLayout) layout.findViewById(R.id.gjj_list_content);
                    holder.nameText = (TextView) layout.findViewById(R.id.account_name);
                    holder.locationText = (TextView) layout.findViewById(R.id.account_locname);
                    holder.balanceText = (TextView) layout.findViewById(R.id.account_balance);
                    holder.balanceTitleText = (TextView) layout.findViewById(R.id.account_balance_title);
                    holder.stateText = (TextView) layout.findViewById(R.id.account_state);
                    holder.monthPayText = (TextView) layout.findViewById(R.id.account_cpay);
                    holder.workUnitText = (TextView) layout.findViewById(R.id.account_cworkunit);
                    holder.updateTimeText = (TextView) layout.findViewById(R.id.account_updatetime);
                    holder.deleteText = (TextView) layout.findViewById(R.id.account_delete);
                    holder.deleteIcon = (ImageView) layout.findViewById(R.id.account_delete_icon);
                    holder.deleteLayout = (ViewGroup) layout.findViewById(R.id.account_delete_layout);
                    holder.defaultStateText = (TextView) layout.findViewById(R.id.account_default_state);
                    holder.defaultStateIcon = (ImageView) layout.findViewById(R.id.account_default_state_icon);
                    holder.defaultStateLayout = (ViewGroup) layout.findViewById(R.id.account_default_state_layout);
                    holder.divider = layout.findViewById(R.id.account_divider_2);
                    layout.setTag(holder);
                    view = layout;
                }
            }else{
                // A recycled view is reused only when its holder matches the row kind. Otherwise a
                // fresh layout replaces it.
                if(i == getCount()-1){
                    if (view.getTag() instanceof AddAccountViewHolder){
                        addAccountViewHolder = (AddAccountViewHolder) view.getTag();
                    }else{
                        addAccountViewHolder = new AddAccountViewHolder();
                        layout = LayoutInflater.from(AccountListActivity.this).inflate(R.layout.layout_list_add_account, viewGroup, false);
                        addAccountViewHolder.container = (RelativeLayout) layout.findViewById(R.id.gjj_list_parent);
                        addAccountViewHolder.title = (TextView) layout.findViewById(R.id.account_list_title);
                        layout.setTag(addAccountViewHolder);
                        view = layout;
                    }
                }else {
                    if (view.getTag() instanceof AccountViewHolder){
                        holder = (AccountViewHolder) view.getTag();
                    }else{
                        holder = new AccountViewHolder();
                        layout = LayoutInflater.from(AccountListActivity.this).inflate(R.layout.list_account_item, viewGroup, false);
                        holder.container = (LinearLayout) layout.findViewById(R.id.gjj_list_parent);
                        holder.contentLayout = (RelativeLayout) layout.findViewById(R.id.gjj_list_content);
                        holder.nameText = (TextView) layout.findViewById(R.id.account_name);
                        holder.locationText = (TextView) layout.findViewById(R.id.account_locname);
                        holder.balanceText = (TextView) layout.findViewById(R.id.account_balance);
                        holder.balanceTitleText = (TextView) layout.findViewById(R.id.account_balance_title);
                        holder.stateText = (TextView) layout.findViewById(R.id.account_state);
                        holder.monthPayText = (TextView) layout.findViewById(R.id.account_cpay);
                        holder.workUnitText = (TextView) layout.findViewById(R.id.account_cworkunit);
                        holder.updateTimeText = (TextView) layout.findViewById(R.id.account_updatetime);
                        holder.deleteText = (TextView) layout.findViewById(R.id.account_delete);
                        holder.deleteIcon = (ImageView) layout.findViewById(R.id.account_delete_icon);
                        holder.deleteLayout = (ViewGroup) layout.findViewById(R.id.account_delete_layout);
                        holder.defaultStateText = (TextView) layout.findViewById(R.id.account_default_state);
                        holder.defaultStateIcon = (ImageView) layout.findViewById(R.id.account_default_state_icon);
                        holder.defaultStateLayout = (ViewGroup) layout.findViewById(R.id.account_default_state_layout);
                        holder.divider = layout.findViewById(R.id.account_divider_2);
                        layout.setTag(holder);
                        view = layout;
                    }
                }
            }

            // Account rows only. Each missing field is shown as "--".
            if(i != getCount()-1) {
                final AccountListData.ListEntity entity = data.getList().get(i);
                // This local shadows the adapter's position field. It is the row index used when
                // setting the default, while the add-row branch below still sees the page index.
                final int position = i;
                //crealname
                holder.nameText.setText(TextUtils.isEmpty(entity.getCrealname()) ? "--" : entity.getCrealname());
                //caddressname
                holder.locationText.setText(TextUtils.isEmpty(entity.getCaddressname()) ? "--" : entity.getCaddressname());
                //cbalance
                holder.balanceText.setText(TextUtils.isEmpty(entity.getCbalance()) ? "--" : entity.getCbalance().contains("元") ? entity.getCbalance() : entity.getCbalance() + "元");
                //cstate
                holder.stateText.setText(getString(R.string.gjj_account_state, TextUtils.isEmpty(entity.getCstate()) ? "--" : entity.getCstate()));
                //cpay
                holder.monthPayText.setText(getString(R.string.gjj_account_monthpay, TextUtils.isEmpty(entity.getCpay()) ? "--" : entity.getCpay().contains("元") ? entity.getCpay() : entity.getCpay() + "元"));
                //cworkunit
                holder.workUnitText.setText(getString(R.string.gjj_account_workunit, TextUtils.isEmpty(entity.getCworkunitname()) ? "--" : entity.getCworkunitname()));
                //updatedate
                holder.updateTimeText.setText("上次更新:" + (TextUtils.isEmpty(entity.getUpdatedate()) ? "--" : entity.getUpdatedate()));

                // Both branches set every colour, image and label, because a recycled card may
                // carry the other style from its previous row.
                if (data.getList().get(i).getIsdefault() == 1) {
                    holder.container.setBackgroundResource(R.drawable.gjj_account_list_bg);
                    holder.nameText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.locationText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.balanceText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_select_balance));
                    holder.stateText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.monthPayText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.workUnitText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.updateTimeText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.balanceTitleText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.defaultStateText.setText(getString(R.string.gjj_account_default_state));
                    holder.defaultStateText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.defaultStateIcon.setImageResource(R.drawable.gjj_account_default_selected);
                    holder.deleteText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_white));
                    holder.deleteIcon.setImageResource(R.drawable.gjj_account_delete_white);
                    holder.divider.setBackgroundResource(R.color.gjj_divider_color_4);
                } else {
                    holder.container.setBackgroundResource(R.drawable.gjj_account_list_normalbg);
                    holder.nameText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_text_primary));
                    holder.locationText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.balanceText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_balance));
                    holder.stateText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.monthPayText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.workUnitText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.updateTimeText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.balanceTitleText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_account_normal));
                    holder.defaultStateText.setText(getString(R.string.gjj_account_default_set_state));
                    holder.defaultStateText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_text_primary));
                    holder.defaultStateIcon.setImageResource(R.drawable.gjj_account_default_unselected);
                    holder.deleteText.setTextColor(ContextCompat.getColor(AccountListActivity.this, R.color.gjj_text_primary));
                    holder.deleteIcon.setImageResource(R.drawable.gjj_account_delete_gray);
                    holder.divider.setBackgroundResource(R.color.gjj_divider_color_4);
                }

                // Tapping the card only offers to set a default when this row is not the default
                // already. The account number is trimmed before it is sent.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (entity.getIsdefault() != 1) {
                            confirmSetDefault(entity.getCaccount().trim(), entity.getCaddresscode(), position, entity.getBusinessType(),data,AccountAdapter.this);
                        }
                    }
                });

                // The inner content area opens the query screen for this account's number, address
                // code and business type.
                holder.contentLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = GjjQueryActivity.createCityAccountIntent(AccountListActivity.this,entity.getCaccount(),entity.getCaddresscode(),entity.getBusinessType());
                        startActivity(intent);
                    }
                });

                // The delete area asks for confirmation before anything is sent.
                holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(entity,AccountAdapter.this);
                    }
                });
            }else{
                // Here position resolves to the adapter's page index, so the add screen learns
                // which business type page it was opened from, along with forResult.
                addAccountViewHolder.title.setText("添加账户");
                addAccountViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AddAccountActivity.createIntentForResult(AccountListActivity.this, position, forResult);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Caches the card's child views so a recycled card is rebound without further findViewById
         * calls.
         */
        class AccountViewHolder{
            LinearLayout container;
            RelativeLayout contentLayout;
            TextView nameText;
            TextView locationText;
            TextView balanceText;
            TextView balanceTitleText;
            TextView stateText;
            TextView monthPayText;
            TextView workUnitText;
            TextView updateTimeText;
            TextView defaultStateText;
            ImageView defaultStateIcon;
            ViewGroup defaultStateLayout;
            TextView deleteText;
            ImageView deleteIcon;
            ViewGroup deleteLayout;
            View divider;
        }

        /**
         * Caches the add-account row's child views.
         */
        class AddAccountViewHolder{
            RelativeLayout container;
            TextView title;
        }
    }

    /**
     * The network and an empty account number are checked before the dialog appears. Confirming
     * passes the same arguments on to setDefaultAccount.
     */
    private void confirmSetDefault(final String caccount, final String addressCode, final int position, final int businessType, final AccountListData data, final AccountAdapter accountAdapter){
        if (!checkNetworkConnected())return;
        if(TextUtils.isEmpty(caccount)){
            showToast("切换账户失败，数据异常！");
            return;
        }

        AlertDialog.Builder defaultDialogBuilder = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDefaultAccount(caccount,addressCode,position,businessType,data,accountAdapter);
                    }
                });
        defaultDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels through the field, which holds the dialog most recently built by this
                // method.
                defaultDialog.cancel();
            }
        });
        defaultDialogBuilder.setCancelable(true);
        defaultDialog = defaultDialogBuilder.create();
        defaultDialog.setTitle(getString(R.string.gjj_hint));
        defaultDialog.setMessage(getString(R.string.gjj_set_default_confirm));
        defaultDialog.show();
    }

    /**
     * Checks the account number and the network again, because it runs later, when the dialog's
     * confirm button is pressed.
     */
    private void setDefaultAccount(final String caccount, final String addressCode, final int position, final int businessType, final AccountListData data, final AccountAdapter accountAdapter){
        if(TextUtils.isEmpty(caccount)){
            showToast("切换账户失败，数据异常！");
            return;
        }
        if (!checkNetworkConnected())return;
        // The progress indicator shown here is dismissed first in the response callback, before
        // the result is checked.
        showProgress();
        String url = AppConfig.getInstance().getSetDefaultAccountUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("caccount", caccount);
        // The account and its business type are posted as form fields, with the type as a decimal
        // string.
        params.add("businessType", "" + businessType);
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                // A code of 1 is success. Any other code shows the server's desc, or the generic
                // error.
                if (msg.getCode() == 1){
                    showToast("设置默认账户成功!");
                    // Before the refresh returns, the local flags are updated so the list redraws
                    // at once. Example: with position 1 in a four-row page, entry 1 gets isdefault
                    // 1 and entries 0, 2 and the sentinel get 0.
                    if (data != null && data.getList() != null && data.getList().size() > position){
                        data.getList().get(position).setIsdefault(1);
                        for (int i = 0; i < data.getList().size(); i++){
                            if (i == position) continue;
                            if (data.getList().get(i) != null){
                                data.getList().get(i).setIsdefault(0);
                            }
                        }
                        accountAdapter.setData(data);
                        refreshLayout.autoRefresh();
                        // The chosen business type, account and address code are posted on the bus
                        // for other screens.
                        EventBus.getInstance().post(new ChangeAccountEvent(businessType,caccount,addressCode));
                    }
                }else{
                    showToastOrRes(msg.getDesc(),R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * The network and the entity are checked before the dialog appears. A null entity or empty
     * account number only shows a toast.
     */
    private void confirmDelete(final AccountListData.ListEntity entity,final AccountAdapter accountAdapter){
        if (!checkNetworkConnected())return;
        if (entity == null || TextUtils.isEmpty(entity.getCaccount())){
            showToast("账户为空!");
            return;
        }
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount(entity,accountAdapter);
                    }
                });
        deleteDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog held in the field, the one most recently built by
                // confirmDelete.
                deleteDialog.cancel();
            }
        });
        deleteDialogBuilder.setCancelable(true);
        deleteDialog = deleteDialogBuilder.create();
        deleteDialog.setTitle(getString(R.string.gjj_hint));
        deleteDialog.setMessage(getString(R.string.gjj_delete_confirm));
        deleteDialog.show();
    }

    /**
     * Sends the entity's account number and business type, with progress shown until the callback.
     */
    private void deleteAccount(final AccountListData.ListEntity entity, final AccountAdapter accountAdapter){
        String url = AppConfig.getInstance().getDeleteAccountUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("caccount", entity.getCaccount());
        params.add("businessType", "" + entity.getBusinessType());
        showProgress();
        HttpClientHolder.postForm(this, url, params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1){
                    showToast(getString(R.string.gjj_delete_success));
                    // The row is removed locally, then the list is reloaded, and a
                    // ChangeAccountEvent with no arguments is posted.
                    accountAdapter.removeEntity(entity);
                    refreshLayout.autoRefresh();
                    EventBus.getInstance().post(new ChangeAccountEvent());
                }else{
                    showToastOrRes(msg.getDesc(),R.string.gjj_friendly_error_toast);
                }
            }

        });
    }

    /**
     * Supplies one page per AccountListData. Each page is a layout with a ListView bound to its
     * own AccountAdapter.
     */
    public class AccountPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Owned by the adapter. setAccounts copies the entries into it instead of keeping the
         * caller's list.
         */
        private List<AccountListData> accounts = new ArrayList<AccountListData>();

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged, so new data always gets new list adapters.
            return POSITION_NONE;
        }

        public AccountPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * A null argument leaves the pager with zero pages.
         */
        public void setAccounts(List<AccountListData> accounts){
            this.accounts.clear();
            if (accounts != null){
                this.accounts.addAll(accounts);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childView = inflater.inflate(R.layout.layout_swipe_list_item, container, false);
            // The page is tagged with its boxed index, which setupScrollUp uses to find it among
            // the pager's children.
            childView.setTag(position);
            ListView listView = (ListView) childView.findViewById(R.id.list);
            // The adapter starts empty, then setData gives it this page's AccountListData. That
            // object is shared, so row removals change the pager's entry too.
            final AccountListActivity.AccountAdapter accountAdapter = new AccountListActivity.AccountAdapter(null,position);
            listView.setAdapter(accountAdapter);
            accountAdapter.setData(accounts.get(position));
            container.addView(childView);
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view. Its adapter goes with it, and instantiateItem creates a new
            // one if the page returns.
            container.removeView((View) object);
        }
    }
}
