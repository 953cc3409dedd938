/*
 * Shows policy news in swipeable ViewPager pages, each with its own RefreshLayout, ListView,
 * PolicyNewsAdapter and RecordCount. Pull-to-refresh and load-more on either page go to loadNews,
 * which picks the page from the pager's current item, posts pn and ps form fields to the policy
 * news URL and writes the parsed items and paging counts back to the page that asked. In Si mode
 * only the first page exists, the tab strip is hidden and every request sends articleType 1 with
 * businessType 1. Selecting a tab fetches only when that page's list is still empty.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormevio.adapter.PagerViewAdapter;
import com.lormevio.adapter.PolicyNewsAdapter;
import com.lormevio.data.PolicyNewsData;
import com.lormevio.data.RecordCount;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyNewsActivity extends FundsBaseActivity implements LormevioSwitchTitle.OnTabSelectedListener {
    private String cityCode;
    private String newsType;
    private RefreshLayout refreshLayout;
    private PolicyNewsAdapter adapter;
    private ListView listView;
    private RefreshLayout secondRefreshLayout;
    private PolicyNewsAdapter secondAdapter;
    private ListView secondListView;
    private ViewPager pager;
    private LormevioSwitchTitle switchTitle;
    /**
     * Paging state per page. pn is the last page loaded, load more asks for pn + 1, and a refresh
     * replaces the object with a fresh RecordCount before its request.
     */
    private RecordCount firstPageCount = new RecordCount();
    private RecordCount secondPageCount = new RecordCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads newsType to choose the starting page.
        parseIntent(getIntent());
        setContentView(R.layout.activity_policy_news);
        initViews();
        // This is the initial refresh of the current page. initViews also calls autoRefresh
        // when the type extra is "0".
        if(checkNetworkConnected())
            (pager.getCurrentItem() == 1 ? secondRefreshLayout : refreshLayout).autoRefresh();
    }

    /**
     * With a null intent newsType stays null, and initViews then leaves page 0 current.
     */
    private void parseIntent(Intent intent) {
        if(intent == null)
            return;
        cityCode = AppHelper.getUserCityCode();
        newsType = intent.getStringExtra("PARAMS_POLICYNEWS_TYPE_KEY");
    }
    
    private void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(!LormevioFund.isSiMode())
            getSupportActionBar().setTitle("");
        else
            getSupportActionBar().setTitle("热门资讯");

        pager = findViewById(R.id.pager);
        switchTitle = findViewById(R.id.topswitch);
        if (!LormevioFund.isSiMode()) {
            // Wires the tab strip to the pager with titles from the resource array and this
            // activity as listener, which is how onTabSelected is reached.
            switchTitle.setParams(pager, Arrays.asList(getResources().getStringArray(R.array.gjj_policy_news_titles)), this);
        } else {
            switchTitle.setVisibility(View.GONE);
        }
        // Page 0 is always built. Page 1 is built only outside Si mode, so in Si mode
        // secondRefreshLayout, secondListView and secondAdapter stay null.
        final List<View> views = new ArrayList<>();
        final LayoutInflater inflater = LayoutInflater.from(this);
        View page1 = inflater.inflate(R.layout.common_refresh_listview, pager, false);
        refreshLayout = page1.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both handlers call loadNews, which works out the page from
                // pager.getCurrentItem() and not from which layout fired.
                loadNews(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount recordCount) {
                loadNews(true);
            }
        });
        listView = page1.findViewById(R.id.list);
        // Created with "0", the same type string that loadNews sends for page 0. The page 1
        // adapter below uses "1".
        adapter = new PolicyNewsAdapter(getLayoutInflater(), "0");
        listView.setAdapter(adapter);
        views.add(page1);

        if(!LormevioFund.isSiMode()){
            View page2 = inflater.inflate(R.layout.common_refresh_listview, pager, false);
            secondRefreshLayout = page2.findViewById(R.id.refresh_layout);
            secondRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadNews(false);
                }
            });
            secondRefreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(RecordCount recordCount) {
                    loadNews(true);
                }
            });
            secondListView = page2.findViewById(R.id.list);
            secondAdapter = new PolicyNewsAdapter(getLayoutInflater(), "1");
            secondListView.setAdapter(secondAdapter);
            views.add(page2);
        }

        // This local variable shadows the news adapter field, and the field still holds page 0's
        // list adapter.
        PagerViewAdapter adapter = new PagerViewAdapter(views);
        pager.setAdapter(adapter);
        // Type "1" selects page 1, anything else leaves page 0 current. Type "0" only adds another refresh request here.
        if ("0".equals(newsType)) {
            if(checkNetworkConnected())
                refreshLayout.autoRefresh();
        } else {
            pager.setCurrentItem("1".equals(newsType) ? 1 : 0);
        }
    }

    private void loadNews(final boolean loadMore){
        // When offline, the current page's spinner is stopped with its existing RecordCount and a
        // toast is shown. No request is sent.
        if(!com.lormevio.util.NetworkUtil.isNetworkConnected()){
            RecordCount recordCount;
            RefreshLayout refreshLayout;
            switch (pager.getCurrentItem()) {
                case 0:
                    recordCount = firstPageCount;
                    refreshLayout = this.refreshLayout;
                    break;
                case 1:
                    recordCount = secondPageCount;
                    refreshLayout = secondRefreshLayout;
                    break;
                // Any other page index returns without stopping a spinner or showing the toast.
                default:
                    return;
            }
            if (!loadMore) {
                refreshLayout.finishRefresh(recordCount);
            } else {
                refreshLayout.finishRefresh(recordCount);
            }
            showToastRes(R.string.gjj_network_not_connected);
        } else {
            final String type;
            // A refresh always requests page 1. Load more requests the page after the stored pn,
            // so a stored pn of 2 gives pageno 3.
            int pageno = 1;
            switch (pager.getCurrentItem()){
            case 0:
                if (loadMore) {
                    pageno = firstPageCount.getPn() + 1;
                } else {
                    firstPageCount = new RecordCount();
                }
                type = "0";
                    break;
            case 1:
                if (loadMore) {
                    pageno = secondPageCount.getPn() + 1;
                } else {
                    secondPageCount = new RecordCount();
                }
                type = "1";
                    break;
                // Unknown page indexes fall back to type "0" with pageno 1 and do not touch either
                // RecordCount.
                default:
                    type = "0";
                    break;
            }
            FormEncodingBuilder params = new FormEncodingBuilder();
            // Outside Si mode, articleType carries the page's type. Si mode always sends "1" plus
            // businessType "1", whatever the page.
            if(!LormevioFund.isSiMode())
                params.add("articleType", type);
            else{
                params.add("articleType", "1");
                params.add("businessType", "1");
            }
            params.add("pn", String.valueOf(pageno));
            // The page size is fixed at 15 items per request.
            params.add("ps", String.valueOf(15));
            HttpClientHolder.postForm(this, AppConfig.getInstance().getPolicyNewsUrl(), params , new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    // Code 1 is success. Any other code shows the server's description, or the
                    // friendly fallback text, and finishLoading stops the spinner.
                    if (msg.getCode() == 1) {
                        List<PolicyNewsData> policyNewsDatas = new ArrayList<>();
                        try {
                            JSONObject rootObj = msg.getResult();
                            JSONObject dataObj = rootObj.optJSONObject("results");
                            // A missing or empty results object ends the load as a failure and
                            // leaves the list as it is.
                            if(dataObj != null && dataObj.length() > 0){
                                JSONArray datas = dataObj.optJSONArray("data");
                                JSONObject paging = dataObj.optJSONObject("page");
                                // If data or page is absent, the dereference throws and the catch
                                // below shows the error toast and finishes loading.
                                List<PolicyNewsData> policyNewsDataList = JsonUtil.parseList(datas.toString(), PolicyNewsData.class);
                                if (policyNewsDataList == null) {
                                    policyNewsDataList = new ArrayList<>();
                                }
                                String tr = paging.optString("tr");
                                String tp = paging.optString("tp");
                                String pn = paging.optString("pn");
                                RecordCount recordCount = new RecordCount();
                                // Integer.valueOf throws NumberFormatException on an empty or
                                // non-numeric string, which also lands in the catch.
                                recordCount.setPn(Integer.valueOf(pn));
                                recordCount.setTp(Integer.valueOf(tp));
                                recordCount.setTr(Integer.valueOf(tr));
                                // Switches on the type captured when the request was sent, not on
                                // the current pager item, so a reply that arrives after a tab
                                // change still updates the page that asked for it.
                                switch (type) {
                                    case "0":
                                        firstPageCount = recordCount;
                                        // Success always calls finishRefresh, for load more as well.
                                        // Only failures use setLoadMoreState.
                                        refreshLayout.finishRefresh(recordCount);
                                        adapter.setItems(policyNewsDataList, loadMore);
                                        break;
                                    case "1":
                                        secondPageCount = recordCount;
                                        secondRefreshLayout.finishRefresh(recordCount);
                                        secondAdapter.setItems(policyNewsDataList, loadMore);
                                        break;
                                    default: break;
                                }
                            } else {
                                finishLoading(type, loadMore);
                            }

                        }catch (Exception ex){
                            showToast(getString(R.string.gjj_friendly_error_toast));
                            finishLoading(type, loadMore);
                        }
                    } else {
                        showToastOrRes(msg.getDesc(),R.string.gjj_friendly_error_toast);
                        finishLoading(type, loadMore);
                    }
                }
            });
        }
    }

    /**
     * On failure, load more sets state -1 on the page's layout and a refresh calls finishRefresh
     * with null. The stored RecordCount is not changed, so after a failed refresh it remains the
     * empty one that loadNews created.
     */
    private void finishLoading(String type, boolean loadMore) {
        switch (type) {
            case "0":
                if (loadMore) {
                    refreshLayout.setLoadMoreState(-1, null);
                } else {
                    refreshLayout.finishRefresh(null);
                }
                break;
            case "1":
                if (loadMore) {
                    secondRefreshLayout.setLoadMoreState(-1, null);
                } else {
                    secondRefreshLayout.finishRefresh(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(int index) {
        switch (index) {
            case 0:
                if (adapter.getCount() == 0 && checkNetworkConnected()) {
                    refreshLayout.autoRefresh();
                }
                break;
            case 1:
                if (secondAdapter.getCount() == 0 && checkNetworkConnected()) {
                    secondRefreshLayout.autoRefresh();
                }
                break;
            default:
                break;
        }
    }
}
