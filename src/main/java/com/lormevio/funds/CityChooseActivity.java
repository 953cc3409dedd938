/*
 * City picker. A header shows the last located city, a grid of hot cities sits in the list header,
 * and all cities follow in letter groups with a side bar for jumping. City data comes from the
 * "CITY_LIST" cache entry, or from the server when nothing is cached, and a server result is
 * cached for 60*60*24. Once location permission is granted, location starts; a fresh fix updates
 * the header and may offer, at most once a day, a switch to the located city. Choosing a city
 * saves its code and name, returns it as "entity" with RESULT_OK and finishes.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lormevio.adapter.CityChooseAdapter;
import com.lormevio.adapter.ViewFinder;
import com.lormevio.common.CacheManager;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SupportCity;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.LocationManager2;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.SideBar;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CityChooseActivity extends FundsBaseActivity implements CityChooseAdapter.OnCityClickListener, PermissionHelper.PermissionCallbacks {

    private TextView cityNameView;
    private RecyclerView hotCityGrid;
    private ListView cityListView;

    private HotCityAdapter hotCityAdapter;
    private CityChooseAdapter cityListAdapter;

    private com.lormevio.ui.SideBar sideBar;

    /**
     * Flattened city list built by showCities; findCityByName searches only this list, so lookups
     * return null until data has loaded.
     */
    private List<SupportCity.ListEntity> cityList;

    /**
     * The value passed with "CITY_SEARCH_FROM"; defaults to 0 and is forwarded to the search
     * screen.
     */
    private int searchFrom;

    /**
     * Built on the first switch prompt and reused afterwards; only its message is refreshed.
     */
    private AlertDialog dialog;

    private LocationManager2 locationManager;
    private SupportCity supportCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        initViews();
        // The callback is set before the permission request, because a grant starts location
        // updates that report through it.
        locationManager = LocationManager2.getInstance();
        // Only a fresh location updates the header name and may offer a switch; a cached fix
        // leaves the view as set up in initViews.
        locationManager.setCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocationResult(BDLocation location, boolean isNewLocation) {
                if (isNewLocation) {
                    cityNameView.setText(location.getCity());
                    checkCityChange();
                }
            }
        });
        locationManager.requestLocationPermission(this);
        // Runs after initViews, because showCities uses the adapters and the side bar created
        // there.
        loadCityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location manager is a shared instance, so the callback is removed to stop it calling
        // into this finished activity.
        locationManager.clearCallback();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        searchFrom = intent.getIntExtra("CITY_SEARCH_FROM", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with request code 16061 asks for the location permission again.
        if (requestCode == 16061) {
            LocationManager2.getInstance().requestLocationPermission(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 100 is the request code these permission callbacks check before acting.
        if (requestCode == 100) {
            locationManager.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限", R.string.confirm, R.string.cancel, null, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionHelper so it can report back through the
        // PermissionCallbacks methods above.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_city_choose));
        setSupportActionBar(toolbar);
        cityNameView = (TextView) findViewById(R.id.city_name);
        cityNameView.setText(LocationManager2.getLastCity());
        cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects only when the last located name exactly matches a loaded city; otherwise
                // the tap does nothing.
                SupportCity.ListEntity temp = findCityByName(LocationManager2.getLastCity());
                if (temp != null) {
                    selectCity(temp);

                }

            }
        });
        // Inflated without a parent and added below as the list header, so the hot-city grid
        // scrolls with the full list.
        LinearLayout cityLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_city_choose_hot_layout, null, false);
        hotCityGrid = (RecyclerView) ViewFinder.findViewCached(cityLayout, R.id.city_grid);
        // Four columns; showCities divides by the same 4 to size the grid.
        hotCityGrid.setLayoutManager(new GridLayoutManager(this, 4));
        hotCityAdapter = new HotCityAdapter(null);
        hotCityGrid.setAdapter(hotCityAdapter);
        cityListView = (ListView) findViewById(R.id.list);
        cityListAdapter = new CityChooseAdapter(getLayoutInflater(), this);
        cityListView.addHeaderView(cityLayout);
        cityListView.setAdapter(cityListAdapter);

        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // "热" is the first side-bar entry added by sortCities; it scrolls back to position
                // 0, the hot-city header.
                if ("热".equals(s)) {
                    cityListView.setSelection(0);
                } else {
                    // Returns -1 when no city carries that letter, and the list then stays where
                    // it is.
                    int position = cityListAdapter.getPositionForLetter(s
                            .charAt(0));
                    if (position != -1) {
                        // the hot-city header takes the first list position
                        cityListView.setSelection(position + 1);
                    }
                }

            }
        });
        findViewById(R.id.tv_search_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flattenCities gives null before any data has loaded, and openSearch then does
                // nothing.
                openSearch(flattenCities(supportCity), searchFrom);
            }
        });

    }


    private void loadCityList() {
        // When nothing usable is cached, supportCity is null and the server is asked instead.
        supportCity = (SupportCity) JsonUtil.fromJson(CacheManager.getInstance().get("CITY_LIST"), SupportCity.class);
        if (supportCity != null) {
            showCities(supportCity);
        } else {
            showProgress();
            HttpClientHolder.postForm((Context) this, AppConfig.getInstance().getCityListUrl(), (com.squareup.okhttp.FormEncodingBuilder) null, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg response) {
                    dismissProgress();
                    if (response.getCode() != 1) {
                        showToastOrRes(response.getDesc(), R.string.gjj_friendly_error_toast);
                    } else {
                        JSONObject jsonObject = JsonUtil.getNestedJsonObject(response.getResult(), "results");
                        supportCity = (SupportCity) JsonUtil.fromJsonObject(jsonObject, SupportCity.class);
                        showCities(supportCity);
                        // The cache entry is the raw "results" object, the same shape the cached
                        // branch above parses back into SupportCity.
                        CacheManager.getInstance().put("CITY_LIST", jsonObject, 60 * 60 * 24);
                    }
                }
            });
        }
    }

    private void showCities(SupportCity supportCity) {
        if (supportCity != null) {
            cityList = sortCities(supportCity.allcitys);
            hotCityAdapter.setCities(supportCity.hotcity);
            // Sizes the grid to fit every hot city. For example, 9 cities give 9/4.0 = 2.25,
            // Math.ceil rounds that to 3 rows, and the height becomes 3 × the item height
            // dimension.
            double rows = hotCityAdapter.getItemCount() / 4.0;
            rows = Math.ceil(rows);
            int height = (int) (rows * getResources().getDimensionPixelSize(R.dimen.gjj_city_choose_item_height));
            ViewGroup.LayoutParams temp = hotCityGrid.getLayoutParams();
            temp.height = height;
            hotCityGrid.setLayoutParams(temp);
            cityListAdapter.setItems(cityList, false);
        }
    }

    /**
     * Keeps the server's group order rather than re-sorting. Each city gets its group title's
     * first character in upper case, or "#" when that is not A–Z; a group "beijing" tags its
     * cities "B". It also fills the side bar with "热" followed by one entry per group.
     */
    private List<SupportCity.ListEntity> sortCities(List<SupportCity.GroupEntity> groups) {
        ArrayList<SupportCity.ListEntity> temp = new ArrayList<>();
        ArrayList<String> letters = new ArrayList<>();
        letters.add("热");
        for (SupportCity.GroupEntity group : groups) {
            String letter = group.getSectiontitle().substring(0, 1).toUpperCase();
            letters.add(letter);
            for (SupportCity.ListEntity city : group.getSectioncitys()) {
                if (letter.matches("[A-Z]")) {
                    city.setCsortletter(letter);
                } else {
                    city.setCsortletter("#");
                }
                temp.add(city);
            }
        }
        sideBar.setLetters(letters.toArray(new String[letters.size()]));
        sideBar.setVisibility(View.VISIBLE);

        return temp;
    }

    private void checkCityChange() {
        // Prompts only when the located city differs from the saved user city and is found in the
        // loaded list; before the list loads, no prompt appears.
        if (!AppHelper.getUserCity().equals(LocationManager2.getLastCity())) {
            SupportCity.ListEntity temp = findCityByName(LocationManager2.getLastCity());
            if (temp != null) {
                showCitySwitchDialog(temp);
            }
        }
    }

    private void showCitySwitchDialog(final SupportCity.ListEntity entity) {
        // Today's date is saved before the dialog shows, so a cancelled prompt still counts as the
        // day's one prompt.
        String today = DateFormatter.format(new Date(), "yyyy-MM-dd");
        String lastTime = AppHelper.getUserString("LAST_SWITCH_CITY_TIP_TIME", "");
        // prompt at most once per day
        if (!today.equals(lastTime)) {
            AppHelper.saveUserString("LAST_SWITCH_CITY_TIP_TIME", today);
            if (dialog == null) {
                dialog = new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectCity(entity);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setCancelable(false) below means the dialog can only be closed
                                // with its buttons.
                                CityChooseActivity.this.dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
            dialog.setTitle("");
            dialog.setMessage(getString(R.string.dialog_msg_location_changed, entity.getCcityname()));
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Returns the first city whose name equals the argument exactly, or null for a blank name, an
     * empty list or no match.
     */
    private SupportCity.ListEntity findCityByName(String name) {
        SupportCity.ListEntity temp = null;
        if (!CommonUtils.isListEmpty(cityList) && !StringUtil.isBlank(name)) {
            for (SupportCity.ListEntity city : cityList) {
                if (city != null && city.getCcityname().equals(name)) {
                    temp = city;
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * Saves the city code and name to user preferences and puts the entity in the result before
     * finish.
     */
    private void selectCity(SupportCity.ListEntity city) {
        Intent intent = new Intent();
        intent.putExtra("entity", city);
        this.setResult(RESULT_OK, intent);
        AppHelper.saveUserString("PARAMS_USER_CITYCODE", city.getCcitycode());
        AppHelper.saveUserString("PARAMS_USER_CITY", city.getCcityname());

        finish();
    }

    @Override
    public void onCityClick(SupportCity.ListEntity city) {
        selectCity(city);
    }

    /**
     * Joins every group's cities in order, skipping null or empty groups; returns null when there
     * are no groups.
     */
    private ArrayList<SupportCity.ListEntity> flattenCities(SupportCity search) {
        ArrayList<SupportCity.ListEntity> temp = null;
        if (search != null && !CommonUtils.isListEmpty(search.allcitys)) {
            temp = new ArrayList<>();
            for (SupportCity.GroupEntity group : search.allcitys) {
                if (group != null && !CommonUtils.isListEmpty(group.getSectioncitys())) {
                    temp.addAll(group.getSectioncitys());
                }
            }
        }
        return temp;
    }


    /**
     * requestCode travels only as the "CITY_SEARCH_FROM" extra; the search screen is started
     * without a result request, so nothing comes back to this activity.
     */
    private void openSearch(ArrayList<SupportCity.ListEntity> cities, int requestCode) {

        if (!CommonUtils.isListEmpty(cities)) {
            Intent intent = new Intent(this, SearchCityActivity.class);
            intent.putExtra("CITY_SEARCH_FROM", requestCode);
            intent.putExtra("CITY_LIST", cities);
            startActivity(intent);
        }

    }


    /**
     * Adapter for the hot-city grid; a null list counts as zero items.
     */
    private class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.CityViewHolder> {
        List<SupportCity.ListEntity> cities;

        public HotCityAdapter(List<SupportCity.ListEntity> cities) {
            if (cities != null)
                this.cities = cities;

        }

        public void setCities(List<SupportCity.ListEntity> cities) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityViewHolder(LayoutInflater.from(CityChooseActivity.this).inflate(R.layout.list_city_choose_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, final int position) {
            // Strips "市" from the displayed name only; a tap still selects the full entity.
            holder.nameView.setText(cities.get(position).getCcityname().replace("市", ""));
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(cities.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return cities == null ? 0 : cities.size();
        }


        class CityViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CityViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view must itself be a TextView for this cast to succeed.
                nameView = (TextView) itemView;
            }
        }

    }

    /**
     * The same request code serves as the result code and as "CITY_SEARCH_FROM", which readIntent
     * stores in searchFrom.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityChooseActivity.class);
        intent.putExtra("CITY_SEARCH_FROM", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
