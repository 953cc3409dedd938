package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.GjjQueryArenaModel;
import com.lormevio.data.QueryArenaGroupModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.customview.PieView;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公积金擂台：账户在全部用户中的排名百分比，以及按该百分比推荐的内容。
 */
public class GjjQueryArenaActivity extends FundsBaseActivity {

    private String account;
    private String cityCode;
    private PieView pieView;
    private TextView titleView;
    private LinearLayout itemsLayout;

    public static Intent createIntent(Context context, String account, String cityCode) {
        Intent intent = new Intent(context, GjjQueryArenaActivity.class);
        intent.putExtra("ARENA_ACCOUNT", account);
        intent.putExtra("ARENA_CITY_CODE", cityCode);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        account = intent.getStringExtra("ARENA_ACCOUNT");
        cityCode = intent.getStringExtra("ARENA_CITY_CODE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjj_query_arena);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("公积金擂台");
        setSupportActionBar(toolbar);
        pieView = (PieView) findViewById(R.id.pie_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        itemsLayout = (LinearLayout) findViewById(R.id.item_content);
        loadArena();
    }

    private void loadArena() {
        showProgress();
        RetrofitManager.getInstance().create(UserApiService.class).getQueryArenaInfo(account, cityCode)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GjjQueryArenaModel>() {
                    @Override
                    public void onSuccess(GjjQueryArenaModel data, String msg) {
                        dismissProgress();
                        showPercentage(data.getPercentage());
                        loadItems(data.getPercentage());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        dismissProgress();
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    private void showPercentage(float percentage) {
        List<PieView.Slice> slices = new ArrayList<>();
        slices.add(new PieView.Slice(percentage + "%", "超过的用户", percentage,
                ContextCompat.getColor(this, R.color.gjj_text_blue)));
        slices.add(new PieView.Slice((100 - percentage) + "%", "其他用户", 100 - percentage,
                ContextCompat.getColor(this, R.color.gjj_arena_pie_content_color)));
        pieView.setCenterText(percentage + "%");
        pieView.setSlices(slices, 1);
        titleView.setText("您的公积金超过了" + percentage + "%的用户");
    }

    private void loadItems(float percentage) {
        RetrofitManager.getInstance().create(UserApiService.class).getQueryArenaLoanInfo(percentage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<QueryArenaGroupModel>() {
                    @Override
                    public void onSuccess(QueryArenaGroupModel data, String msg) {
                        showItems(data);
                    }
                });
    }

    private void showItems(QueryArenaGroupModel group) {
        itemsLayout.removeAllViews();
        if (group.contents == null) {
            return;
        }
        int padding = AppHelper.dpToPx(this, 15);
        for (final QueryArenaGroupModel.QueryArenaItemModel item : group.contents) {
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(item.title + "\n" + (StringUtil.isNotBlank(item.desc) ? item.desc : item.content));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isBlank(item.link)
                            || item.needLogin == 1 && !LoginNavigator.ensureLoggedIn(getSupportFragmentManager())) {
                        return;
                    }
                    WebActivity.start(GjjQueryArenaActivity.this, item.title, item.link);
                }
            });
            itemsLayout.addView(row);
        }
    }
}
