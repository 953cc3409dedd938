package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.lormevio.adapter.SupportOrgsAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.data.SupportOrgs;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.CommonUtils;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公积金/社保中心，选中的机构以 "entity" 返回。
 */
public class GjjOrgsChooseActivity extends FundsBaseActivity implements SupportOrgsAdapter.OnChildClickListener {

    private int businessType;
    private SupportOrgsAdapter adapter;
    private ExpandableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjj_orgs_choose);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.choose_org_dialog_title));
        setSupportActionBar(toolbar);

        listView = (ExpandableListView) findViewById(R.id.list);
        adapter = new SupportOrgsAdapter(this, this, businessType);
        listView.setAdapter(adapter);
        loadOrgs();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        businessType = intent.getIntExtra("PARAM_DEFAULT_BUSINESS_TYPE", 0);
    }

    private void loadOrgs() {
        showProgress();
        RetrofitManager.getInstance().create(ApiService.class).getSupportOrgs("")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<SupportOrgs>() {
                    @Override
                    public void onSuccess(SupportOrgs data, String msg) {
                        dismissProgress();
                        List<SupportOrgs.GroupEntity> groups = new ArrayList<>();
                        if (CommonUtils.isListNotEmpty(data.nearbyOrgList)) {
                            SupportOrgs.GroupEntity nearby = new SupportOrgs.GroupEntity();
                            nearby.setSectiontitle("附近");
                            nearby.setSectionorgs(data.nearbyOrgList);
                            groups.add(nearby);
                        }
                        if (data.list != null) {
                            groups.addAll(data.list);
                        }
                        adapter.setGroups(groups);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        dismissProgress();
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    @Override
    public void onChildClick(SupportOrgs.ListEntity org) {
        Intent data = new Intent();
        data.putExtra("entity", org);
        setResult(RESULT_OK, data);
        finish();
    }
}
