/*
 * A web page screen with a city label in its toolbar. Tapping the label opens the city picker, and
 * the chosen city comes back either as an activity result or as a new intent. Both paths save the
 * city code and name under the user settings keys and post a CityChangeEvent, whose handler
 * relabels the toolbar and reloads the page. The screen supplies its own layout through
 * setContentLayout and turns off title display through an empty setTitle.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.SupportCity.ListEntity;
import com.lormevio.util.AppHelper;
import com.squareup.otto.Subscribe;
import com.gjj.sbgj.R;

public class LoanLocationWebActivity extends LoanWebActivity {
    private TextView locationView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_loan_location_web);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents marked with source 3 are taken as a city selection, and 3 is also the
        // default when the extra is absent; other sources are ignored.
        int source = intent.getIntExtra("CITY_SEARCH_FROM", 3);
        if (source == 3) {
            ListEntity city = (ListEntity) intent.getSerializableExtra("CITY_SELECT");
            if (city != null) {
                AppHelper.saveUserString("PARAMS_USER_CITYCODE", city.getCcitycode());
                AppHelper.saveUserString("PARAMS_USER_CITY", city.getCcityname());
                EventBus.getInstance().post(new CityChangeEvent(city));
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is left blank because the toolbar shows the city label.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        locationView = (TextView) findViewById(R.id.gjj_location_view);
        locationView.setText(AppHelper.getUserCity());
        locationView.setOnClickListener(this);
    }

    /**
     * Left empty so that no title set on this activity replaces the blank toolbar title.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results and results without data are ignored.
        if (resultCode != -1 || data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                ListEntity city = (ListEntity) data.getSerializableExtra("entity");
                if (city != null) {
                    AppHelper.saveUserString("PARAMS_USER_CITYCODE", city.getCcitycode());
                    AppHelper.saveUserString("PARAMS_USER_CITY", city.getCcityname());
                    EventBus.getInstance().post(new CityChangeEvent(city));
                }
            default:
                return;
        }
    }

    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        // Only the label depends on the event's city; the page reload below runs even when the
        // label or the city is null.
        if (locationView != null) {
            ListEntity city = event.getCity();
            if (city != null) {
                locationView.setText(city.getCcityname());
            }
        }
        webView.reload();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.gjj_location_view:
                // Started with 3, the value that onActivityResult and onNewIntent test for.
                CityChooseActivity.start(this,3);
            break;
        }
    }

    public static void start(Context context, String title, String url){
        Intent starter = new Intent(context, LoanLocationWebActivity.class);
        starter.putExtra("WEBPAGE_TITLE", title);
        starter.putExtra("WEBPAGE_URL", url);
        context.startActivity(starter);
    }
}
