/*
 * Lets the user pick a city for the tax and insurance figures and returns the choice to the
 * caller. On create it posts a form request to the server URL. From the reply it reads
 * results.config.insurancecost.variableCity, parses that into InsuranceTaxData items and shows
 * them in a list. Tapping a row hands the item back in a bundle under "EXTRA_KEY_CITY" through
 * finishWithBundle.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormevio.adapter2.InsuranceTaxAdapter;
import com.lormevio.data.InsuranceTaxData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.JsonUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCityForTaxActivity extends FundsBaseActivity {

	@BindView(R.id.lv_city)
	ListView mCityLv;
	@BindView(R.id.bank_empty_view)
	View mListEmptyView;
	private InsuranceTaxAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tax_city);
		ButterKnife.bind(this);
		initToolbar();
		initList();
		loadCities();
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.gjj_city_choose);
		setSupportActionBar(toolbar);
	}

	private void initList() {
		adapter = new InsuranceTaxAdapter(this,R.layout.list_simple_item);
		mCityLv.setAdapter(adapter);
		mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("EXTRA_KEY_CITY",
						(Serializable) adapter.getItem(position));
				finishWithBundle(bundle);
			}
		});
	}

	private void loadCities() {
		requestCities();
	}

	private void requestCities() {
		showProgress();
		String url = AppConfig.getInstance().getServerUrl();
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("insurancever", "0");
		HttpClientHolder.postForm(this, url, params, new ResponseListener() {
			@Override
			public void onResponse(RequestMsg response) {
				// The empty view is attached only once a reply arrives, so the placeholder does
				// not appear while the request is still running.
				mCityLv.setEmptyView(mListEmptyView);
				dismissProgress();
				if (response.getCode() == 1) {
					JSONObject result = response.getResult();
					// Walks the nested keys results, then config, then insurancecost, inside the
					// reply.
					JSONObject taxObject=JsonUtil.getNestedJsonObject(result,"results","config","insurancecost");
					JSONArray jsonArray = JsonUtil.getJsonArray(taxObject,"variableCity");
					// If the array is missing the adapter keeps its current items; on the first
					// load that leaves it empty, so the empty view shows.
					if (jsonArray != null) {
						List<InsuranceTaxData> list = JsonUtil.parseList(jsonArray.toString(),
								InsuranceTaxData.class);
						adapter.setItems(list);
					}
				} else {
					// A reply code other than 1 shows the response description or the generic
					// error string instead of a list.
					showToastOrRes(response.getDesc(),
							R.string.gjj_friendly_error_toast);
				}
			}
		});
	}


}
