/*
 * Shows a search box that filters a city list passed in through the intent and sends the chosen
 * city to one of four screens. readIntent takes the list, a search-origin code and a business
 * type. initViews uses the latter two to pick the box's hint, so the intent must be read before
 * the views are set up. Each text change filters the list through CityListAdapter, and a tap on a
 * result routes by the search-origin code, starting the target screen and finishing this one.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapter2.CityListAdapter;
import com.lormevio.data.SupportCity;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;

public class SearchCityActivity extends FundsBaseActivity implements CityListAdapter.OnCityClickListener {

    /**
     * Origin code 0 to 3 that picks where onCityClick sends the city; the value 1 also selects the
     * organisation-search hint.
     */
    private int searchFrom;

    private TextView mTvCancel;
    private ImageView mIvClear;
    private ListView mListViewSearchResult;
    private TextView mTvEmptyView;
    private CityListAdapter mCityAdapter;
    private EditText mEtSearch;

    private ArrayList<SupportCity.ListEntity> cityList;
    /**
     * 0 fills the hint with one fixed label; any other value uses the other label.
     */
    private int businessType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initViews();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        cityList = (ArrayList<SupportCity.ListEntity>) intent.getSerializableExtra("CITY_LIST");
        // Both int extras default to 0 when absent, which means fund-home routing and the first
        // hint label.
        searchFrom = intent.getIntExtra("CITY_SEARCH_FROM", 0);
        businessType = intent.getIntExtra("PARAM_DEFAULT_BUSINESS_TYPE", 0);
    }

    /**
     * Wires up the cancel and clear buttons, the search box, and the result list.
     */
    private void initViews() {
        mTvCancel = (TextView) findViewById(R.id.tv_search_cancel);
        mTvCancel.setOnClickListener(this);
        mIvClear = (ImageView) findViewById(R.id.iv_clear_text);
        mIvClear.setOnClickListener(this);

        mEtSearch = (EditText) findViewById(R.id.et_search_city);
        mEtSearch.addTextChangedListener(new SearchTextWatcher());
        String hint;
        if (businessType == 0) {
            hint = getString(R.string.city_orgs_search_hint, "公积金");
        } else {
            hint = getString(R.string.city_orgs_search_hint, "社保");
        }
        // For example, searchFrom 1 with businessType 0 shows the organisation hint with the first
        // label, while searchFrom 2 shows the generic city hint whatever the business type.
        mEtSearch.setHint(searchFrom == 1 ? hint : getString(R.string.city_search_hint));

        mListViewSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mCityAdapter = new CityListAdapter(this, R.layout.list_simple_item);
        mCityAdapter.setOnCityClickListener(this);
        mListViewSearchResult.setAdapter(mCityAdapter);
        mTvEmptyView = (TextView) findViewById(R.id.tv_search_city_empty);
        mListViewSearchResult.setEmptyView(mTvEmptyView);
        // Hidden at first so the empty-result text does not appear before anything is typed.
        mTvEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                // The keyboard is hidden before finishing, since the window shows it on entry.
                CommonUtils.hideKeyboard(mTvCancel);
                finish();
                break;
            case R.id.iv_clear_text:
                // Setting empty text fires the watcher's blank branch, which empties the results
                // and hides this button.
                mEtSearch.setText("");
                break;
        }
    }

    @Override
    public void onCityClick(SupportCity.ListEntity city) {
        // Codes outside 0 to 3 do nothing and leave this screen open.
        switch (searchFrom) {
            case 0:
                returnToFundHome(city);
                break;
            case 1:
                openAddAccount(city);
                break;
            case 2:
                openForum(city);
                break;
            case 3:
                openLoanLocation(city);
                break;
        }
    }

    //返回公积金首页
    private void returnToFundHome(SupportCity.ListEntity city) {
        // Unlike the other three routes, this one passes only the city and no origin code.
        Intent intent = new Intent(this, FundHomeActivity.class);
        intent.putExtra("CITY_SELECT",city);
        startActivity(intent);
        finish();
    }

    //去开通公积金
    private void openAddAccount(SupportCity.ListEntity city) {
        Intent intent = new Intent(this, AddAccountActivity.class);
        intent.putExtra("CITY_SEARCH_FROM", 1);
        intent.putExtra("CITY_SELECT", city);
        startActivity(intent);
        finish();
    }

    //去公积金论坛
    private void openForum(SupportCity.ListEntity city) {
        Intent intent = new Intent(this, ForumActivity.class);
        intent.putExtra("CITY_SEARCH_FROM", 2);
        intent.putExtra("CITY_SELECT", city);
        startActivity(intent);
        finish();
    }

    //公积金贷款地图
    private void openLoanLocation(SupportCity.ListEntity city) {
        Intent intent = new Intent(this, LoanLocationWebActivity.class);
        intent.putExtra("CITY_SEARCH_FROM", 3);
        intent.putExtra("CITY_SELECT", city);
        startActivity(intent);
        finish();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input counts as blank, so it clears the results instead of
            // filtering. The empty view is hidden after the clear so no empty-result text shows
            // for a blank query.
            if (StringUtil.isBlank(s.toString())) {
                mIvClear.setVisibility(View.GONE);
                mCityAdapter.clear2();
                mTvEmptyView.setVisibility(View.GONE);
            } else {
                mIvClear.setVisibility(View.VISIBLE);
                // Each change passes the full list from the intent together with the trimmed
                // query.
                mCityAdapter.filter(cityList, s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
