/*
 * Shows a two-level picker that returns one city to the calling screen. loadCities posts one form
 * request and fills the province list with the parsed results. Each parsed province carries its
 * own city list. Both levels share one RecyclerView and only swap its adapter. Tapping a province
 * moves its cities into the single reused city adapter. Tapping a city stamps the province name
 * onto that item, returns it as the result and finishes. Back and toolbar home at city level swap
 * back to provinces instead of leaving.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.lormevio.data.PaymentCityData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.BorderTextVeiw;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.network.request.RequestParams;
import com.gjj.sbgj.R;

import java.util.List;

import org.json.JSONArray;

public class PaymentCitiesActivity extends FundsBaseActivity {

    /**
     * Which level is on screen is known only from this view's current adapter type, which
     * onBackPressed and onOptionsItemSelected check.
     */
    private RecyclerView cityListView;
    private ProvinceListAdapter provinceAdapter;
    /**
     * Created once in initViews and refilled by updateCities for each province tapped.
     */
    private CityListAdapter cityAdapter;
    /**
     * Stays null when the intent has no title extra, and initViews then uses the built-in title.
     */
    private String pageTitle;

    /**
     * A null intent leaves pageTitle untouched.
     */
    private void readTitleFromIntent(Intent data) {
        if (null != data) {
            pageTitle = data.getStringExtra("PAYMENT_PAYMENT_CITIES_PAGE_TITLE");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read before the views are built because initViews uses it for the
        // toolbar.
        readTitleFromIntent(getIntent());
        setContentView(R.layout.activity_gjj_cities);
        initViews();
        // Must run after initViews, because the response callback writes to provinceAdapter and
        // cityListView.
        loadCities();
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // isEmpty covers both a null and an empty title.
        if (!TextUtils.isEmpty(pageTitle)) {
            mToolbar.setTitle(pageTitle);
        } else {
            mToolbar.setTitle("选择城市");
        }
        setSupportActionBar(mToolbar);

        cityListView = (RecyclerView) findViewById(R.id.city_list);
        cityListView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with null lists, which getItemCount reports as 0, so the list is
        // empty until the response arrives.
        provinceAdapter = new ProvinceListAdapter(null);
        cityListView.setAdapter(provinceAdapter);
        // Not attached here; a province click attaches it.
        cityAdapter = new CityListAdapter(null);
        cityListView.setItemAnimator(new DefaultItemAnimator());

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation length. If bottom_in lasted 300 ms, rows would
        // start at 0, 120 and 240 ms.
        controller.setDelay(0.4f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Set once but played only when startLayoutAnimation is called, which happens after the
        // load and after each adapter swap.
        cityListView.setLayoutAnimation(controller);
    }

    private void loadCities() {
        // When offline no request or progress is shown and the list stays empty; nothing retries.
        if (checkNetworkConnected()) {
            showProgress();
            // Passing null params sends the request with no form fields.
            HttpClientHolder.postForm(this, AppConfig.getInstance().getCitiesUrl(), (RequestParams) null, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    // Dismissed before the code check so the progress also closes on error
                    // replies.
                    dismissProgress();
                    // Only code 1 counts as success. Otherwise the server description and a
                    // fallback string resource go to showToastOrRes.
                    if (msg.getCode() != 1) {
                        showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    } else {
                        JSONArray jsonArray = msg.getResult().optJSONArray("results");
                        // A reply without a "results" array leaves the list empty, with no
                        // message.
                        if (null != jsonArray) {
                            List<PaymentCityData> citiesDatas = JsonUtil.parseList(jsonArray.toString(), PaymentCityData.class);
                            provinceAdapter.updateProvinces(citiesDatas);
                            // Replays the row animation for the newly bound provinces.
                            cityListView.startLayoutAnimation();
                        }
                    }
                }
            });
        }
    }

    /**
     * The extra key must match the one readTitleFromIntent reads.
     */
    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, PaymentCitiesActivity.class);
        intent.putExtra("PAYMENT_PAYMENT_CITIES_PAGE_TITLE", title);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Home is intercepted only at city level; at province level it goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home && cityListView.getAdapter() instanceof CityListAdapter) {
            cityListView.setAdapter(provinceAdapter);
            cityListView.startLayoutAnimation();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // The first back press from cities returns to provinces, and the next one closes the
        // screen.
        if (cityListView.getAdapter() instanceof CityListAdapter) {
            cityListView.setAdapter(provinceAdapter);
            cityListView.startLayoutAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 城市的adapter list item 保存了province name
     */
    private class CityListAdapter extends RecyclerView.Adapter {
        List<PaymentCityData.PaymentCityItem> cities;
        /**
         * Written onto the chosen city item at click time, since the city items are listed under
         * their province.
         */
        String provinceName;

        public CityListAdapter(List<PaymentCityData.PaymentCityItem> cities) {
            if (null != cities) {
                this.cities = cities;
            }
        }

        /**
         * Keeps the given list reference rather than a copy, and rebinds every row.
         */
        public void updateCities(List<PaymentCityData.PaymentCityItem> cities, String provinceName) {
            this.cities = cities;
            this.provinceName = provinceName;
            notifyDataSetChanged();
        }

        /**
         * Delegates to the base class, which returns RecyclerView.NO_ID.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both levels inflate list_city_item, whose root must be a BorderTextVeiw because the
            // holder casts it.
            return new CityViewHolder(LayoutInflater.from(PaymentCitiesActivity.this).inflate(R.layout.list_city_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CityViewHolder cityHolder = (CityViewHolder) holder;
            cityHolder.cityView.setText(cities.get(position).getCityName());
            cityHolder.cityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这里保存了省份信息
                    Intent intent = new Intent();
                    // Looked up from the current list using the position bound for this row.
                    PaymentCityData.PaymentCityItem cityData = cities.get(position);
                    // Mutates the item object in the list itself before it is placed in the result
                    // intent.
                    cityData.setProvinceName(provinceName);
                    intent.putExtra("PaymentCityItem", cityData);
                    // The caller receives result code 0 with the item under the key
                    // "PaymentCityItem".
                    setResult(0, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            int count = 0;
            if (null != cities) {
                count = cities.size();
            }
            return count;
        }

        class CityViewHolder extends RecyclerView.ViewHolder {
            BorderTextVeiw cityView;

            public CityViewHolder(View itemView) {
                super(itemView);
                cityView = (BorderTextVeiw) itemView;
                cityView.setParams(true, null);
                // Left padding is 10 dp, passed through AppHelper.dpToPx before use.
                cityView.setPaddingLeft(AppHelper.dpToPx(PaymentCitiesActivity.this, 10.0f), false);
            }
        }
    }

    /**
     * Top level of the picker. Each row is one PaymentCityData holding a province name and its
     * city list.
     */
    private class ProvinceListAdapter extends RecyclerView.Adapter {
        List<PaymentCityData> provinces;

        public ProvinceListAdapter(List<PaymentCityData> provinces) {
            if (null != provinces) {
                this.provinces = provinces;
            }
        }

        /**
         * Replaces the list reference and rebinds every row.
         */
        public void updateProvinces(List<PaymentCityData> provinces) {
            this.provinces = provinces;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProvinceViewHolder(LayoutInflater.from(PaymentCitiesActivity.this).inflate(R.layout.list_city_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ProvinceViewHolder provinceHolder = (ProvinceViewHolder) holder;
            provinceHolder.provinceView.setText(provinces.get(position).getProvinceName());
            provinceHolder.provinceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentCityData myProvinceData = provinces.get(position);
                    // The province adapter keeps its data while detached, so going back needs no
                    // reload.
                    cityAdapter.updateCities(myProvinceData.getCity(), myProvinceData.getProvinceName());
                    cityListView.setAdapter(cityAdapter);
                    cityListView.startLayoutAnimation();
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (null != provinces) {
                count = provinces.size();
            }
            return count;
        }

        class ProvinceViewHolder extends RecyclerView.ViewHolder {
            BorderTextVeiw provinceView;

            public ProvinceViewHolder(View itemView) {
                super(itemView);
                provinceView = (BorderTextVeiw) itemView;
                provinceView.setParams(true, null);
                provinceView.setPaddingLeft(AppHelper.dpToPx(PaymentCitiesActivity.this, 10.0f), false);
            }
        }
    }
}
