/*
 * Lists agency branches near the device. onCreate sets up the toolbar and list, registers this
 * activity as the location callback, and asks for location permission. Granted request 100 starts
 * LocationManager2; onLocationResult stores the position and, on success, loadBranches sends the
 * city code and formatted coordinates to ApiService and fills the adapter. Pull-to-refresh and a
 * return with request code 16061 rerun the permission request, while failure or denial ends the
 * spinner and shows the empty-state image. onDestroy clears the callback on the shared location
 * manager.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.baidu.location.BDLocation;
import com.lormevio.adapter.NearbyBranchAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.FundBranchResults;
import com.lormevio.nets.LocationManager2;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.SpaceItemDecoration;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.text.DecimalFormat;
import java.util.List;

public class GjjCityBranchActivity extends FundsBaseActivity implements PermissionHelper.PermissionCallbacks, LocationManager2.LocationCallback {

    private NearbyBranchAdapter adapter;
    /**
     * The shared LocationManager2 instance, set in startLocating. onDestroy clears its callback so
     * it does not keep calling this activity after it is gone.
     */
    private LocationManager2 locationHelper;
    private RefreshLayout refreshLayout;
    /**
     * Stored before loadBranches, which reads its longitude and latitude; it is stored even on
     * failure, but only a success leads to a load.
     */
    private BDLocation location;
    /**
     * Read from the "API_PARAMS" extra. When blank, loadBranches falls back to the user's saved
     * city code.
     */
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_branch);

        initToolbar();
        setupList();

        // Must come after setupList, because it sets the spinner on refreshLayout, which setupList
        // assigns.
        startLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.clearCallback();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        cityCode = (String) getSerializableExtra("API_PARAMS");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("附近网点");
        setSupportActionBar(toolbar);
    }

    private void setupList() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes back through the permission request, the same path as the
                // first load, rather than calling loadBranches directly.
                locationHelper.requestLocationPermission(activity);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NearbyBranchAdapter(this);
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration(1,
                ContextCompat.getColor(this, R.color.gjj_def_bg));
        decoration.setDividerSize(CommonUtils.dpToPx(16.0F));
        recyclerView.addItemDecoration(decoration);
    }

    private void startLocating() {
        locationHelper = LocationManager2.getInstance();
        locationHelper.setCallback(this);
        locationHelper.requestLocationPermission(this);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return with this request code retries the permission and location flow and shows the
        // spinner again; other request codes are ignored here.
        if (requestCode == 16061) {
            locationHelper.requestLocationPermission(this);
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onLocationResult(BDLocation info, boolean success) {
        location = info;
        if (success) {
            loadBranches();
        } else {
            hideRefreshing();
            showToast("定位失败，请稍后重试");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            locationHelper.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            // On denial the spinner stops and the empty-state image shows, next to a dialog
            // pointing to the settings.
            PermissionHelper.showSettingsDialog(this, "请到设置中打开定位权限", R.string.confirm, R.string.cancel, null, perms);
            hideRefreshing();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw permission result to PermissionHelper, with this activity as the callbacks
        // target.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void loadBranches() {
        // Formats with seven decimal places and a thousands grouping separator, so a longitude of
        // 116.4 becomes "116.4000000"; coordinates never reach 1,000, so grouping does not show.
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.0000000");//格式化设置
        // The last argument is 1 in Si mode and 0 otherwise. bindUntilEvent drops the result if
        // the activity is destroyed first, and ioToMain runs the callbacks on the main thread,
        // where the views are touched.
        RetrofitManager.getInstance().create(ApiService.class)
                .getAgentBranches(StringUtil.isNotBlank(cityCode) ? cityCode : AppHelper.getUserCityCode(), decimalFormat.format(location.getLongitude()), decimalFormat.format(location.getLatitude()),
                        LormevioFund.isSiMode() ? 1 : 0)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<FundBranchResults>() {
                    @Override
                    public void onSuccess(FundBranchResults results, String msg) {
                        // Success only stops the spinner and does not show the empty-state image,
                        // which stays reserved for the failure paths.
                        refreshLayout.finishRefresh(null);
                        adapter.setData(results.list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        hideRefreshing();
                        showToast(msg);
                    }
                });
    }

    private void hideRefreshing() {
        refreshLayout.finishRefresh(null);
        refreshLayout.setNoDataDrawableVisible(true);
    }
}
