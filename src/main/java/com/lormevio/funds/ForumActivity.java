package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapter.ForumHomeAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.busevents.PostPublishedEvent;
import com.lormevio.data.ForumPageArticle;
import com.lormevio.data.ForumUnReadMsgCountModel;
import com.lormevio.data.RecordCount;
import com.lormevio.data.SupportCity;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.gjj.sbgj.R;
import com.squareup.otto.Subscribe;

/**
 * 公积金论坛：按城市分页列出帖子，可换城市、搜索、发帖、看我的帖子。
 */
public class ForumActivity extends FundsBaseActivity {

    private static final int MENU_SEARCH = 1;
    private static final int MENU_MINE = 2;
    private static final int MENU_POST = 3;

    private String cityName;
    private TextView locationView;
    private RefreshLayout refreshLayout;
    private ForumHomeAdapter adapter;
    private RecordCount page = new RecordCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        locationView = (TextView) findViewById(R.id.gjj_location_view);
        locationView.setText(cityName);
        locationView.setOnClickListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount recordCount) {
                loadArticles(true);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new ForumHomeAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        SupportCity.ListEntity city = (SupportCity.ListEntity) intent.getSerializableExtra("CITY_SELECT");
        cityName = city != null ? city.getCcityname() : AppHelper.getUserCity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("CITY_SELECT") != null) {
            readIntent(intent);
            changeCity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 是下方 CityChooseActivity.start 的请求码
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            SupportCity.ListEntity city = (SupportCity.ListEntity) data.getSerializableExtra("entity");
            if (city != null) {
                cityName = city.getCcityname();
                changeCity();
            }
        }
    }

    private void changeCity() {
        locationView.setText(cityName);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.gjj_location_view) {
            CityChooseActivity.start(this, 2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "搜索").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_MINE, Menu.NONE, "我的").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_POST, Menu.NONE, "发帖").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SEARCH:
                openActivity(ForumPostSearchActivity.class);
                return true;
            case MENU_MINE:
                if (LoginNavigator.ensureLoggedIn(getSupportFragmentManager())) {
                    openMinePosts();
                }
                return true;
            case MENU_POST:
                if (LoginNavigator.ensureLoggedIn(getSupportFragmentManager())) {
                    openActivity(ForumEditPostActivity.class);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 新帖发表后刷新列表
     */
    @Subscribe
    public void onPostPublished(PostPublishedEvent event) {
        refreshLayout.autoRefresh();
    }

    /**
     * 先取未读评论数，作为我的帖子页的角标
     */
    private void openMinePosts() {
        RetrofitManager.getInstance().create(ForumApiService.class).getCommentMyArticlesCount("")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ForumUnReadMsgCountModel>() {
                    @Override
                    public void onSuccess(ForumUnReadMsgCountModel data, String msg) {
                        ForumMinePostActivity.start(ForumActivity.this, data.unreadCnt);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ForumMinePostActivity.start(ForumActivity.this, 0);
                    }
                });
    }

    private void loadArticles(final boolean loadMore) {
        int pageNo = loadMore ? page.getPn() + 1 : 1;
        RetrofitManager.getInstance().create(ForumApiService.class)
                .getForumArticles(String.valueOf(pageNo), String.valueOf(15), cityName)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ForumPageArticle>() {
                    @Override
                    public void onSuccess(ForumPageArticle data, String msg) {
                        if (data.page != null) {
                            page = data.page;
                        }
                        refreshLayout.finishRefresh(data.page);
                        adapter.setItems(data.articles, loadMore);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (loadMore) {
                            refreshLayout.setLoadMoreState(-1, msg);
                        } else {
                            refreshLayout.finishRefresh(null);
                        }
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                    }
                });
    }
}
