/*
 * Builds a service screen from four sections: a paged image banner, a five-column grid of entry
 * icons, a row of around-service images, and lists of forum posts and policy news. Each section is
 * first filled from its own CacheManager key; when that cache is empty it is requested through
 * ServiceApiService, and each successful response is drawn and written back to the cache with a
 * lifetime argument of 60. Pull-to-refresh re-requests all four sections, and a city change
 * re-requests only the forum and policy lists. The request methods use apiService from initData
 * and the views bound in initView, so both must have run before any load starts.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.lormevio.adapter.ServiceEntryAdapter;
import com.lormevio.apiservice.LocationKeyResolver;
import com.lormevio.apiservice.ServiceApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.EventTracker;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.ForumListData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.PolicyNewsData;
import com.lormevio.data.ServePolicyModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.CenteredImageSpan;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LinkHandler;
import com.lormevio.util.NetworkUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.util.ViewHelper;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceFragment extends LazyPagerFragment {

    @BindView(R.id.ll_entry_layout)
    LinearLayout mEntryContainer;
    @BindView(R.id.ll_ambitus_service)
    LinearLayout llAroundContainer;
    @BindView(R.id.ll_policy_news)
    LinearLayout mPolicyNewsContainer;
    @BindView(R.id.ll_forum)
    LinearLayout mforumContainer;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;

    /**
     * The banner and the around-service row share this one list. showBanner and buildAroundViews
     * each clear it and then refill it with their own views.
     */
    private List<SimpleDraweeView> bannerViews = new ArrayList<>();
    private Unbinder unbinder;
    private BannerFragment bannerFragment;
    private ServiceApiService apiService;
    private ServiceEntryAdapter entryAdapter;
    @BindView(R.id.gjj_service_entry)
    RecyclerView entryList;
    /**
     * Set in initData from LoanPageUtil. It is sent as "1" or "0" with every getNewService call,
     * decides whether around-service links get the base URL prepended, and picks the activity that
     * the around_service click opens.
     */
    private boolean useNewApi;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initArguments() {
        // The banner uses canLoad() as its gate, while the other three sections check
        // NetworkUtil.isNetworkConnected() before they fall back to the network.
        tryLoad();
        loadEntryCache();
        loadAroundCache();
        loadPolicyCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is still null if initView never ran, so the call is guarded.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    public void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        // The banner pager is a child fragment that is already declared in the layout, so it is
        // looked up here and not created.
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If loading is not allowed, the spinner is stopped at once; otherwise it would
                // keep spinning with no request to end it.
                if (!canLoad()) {
                    mRefreshLayout.finishRefresh(null);
                    return;
                }
                // Of these four requests, only the banner's callbacks call finishRefresh. The
                // spinner therefore stops when the banner answers, whether or not the other three
                // have finished.
                requestBanner();
                requestEntry();
                requestPolicy();
                requestAround();
            }
        });
        entryAdapter = new ServiceEntryAdapter();
        entryList.setAdapter(entryAdapter);
        // These four ids are the ones handled in onClick.
        setClickListeners(rootView, new int[]{R.id.tv_service_more, R.id.tv_policy_more, R.id.tv_forum_more, R.id.around_service});
    }

    @Override
    protected void initData() {
        super.initData();
        useNewApi = LoanPageUtil.isLoanPageShown();
        apiService = RetrofitManager.getInstance().create(ServiceApiService.class);
    }

    /**
     * Builds data.size()+2 views: the last item first, then every item in order, then the first
     * item again. With items A,B,C the list is C,A,B,C,A, and the padded ends give a looping pager
     * an item to wrap across. With one item A the list is A,A,A, and loop, swipe and auto-play are
     * all turned off. A null or empty list leaves the current banner as it is.
     */
    private void showBanner(List<UniversalModel> data) {
        if (!CommonUtils.isListEmpty(data)) {
            bannerViews.clear();
            bannerViews.add(ViewHelper.createBannerView(LormevioFund.getAppContext(), data.get(data.size() - 1).image));
            for (int i = 0; i < data.size(); i++) {
                bannerViews.add(ViewHelper.createBannerView(LormevioFund.getAppContext(), data.get(i).image));
            }
            bannerViews.add(ViewHelper.createBannerView(LormevioFund.getAppContext(), data.get(0).image));
            if (data.size() == 1) {
                bannerFragment.setLoop(false);
                bannerFragment.setScrollable(false);
            } else {
                bannerFragment.setLoop(true);
                bannerFragment.setScrollable(true);
            }
            bannerFragment.setBanners(bannerViews, data, bannerListener);
            if (data.size() == 1) {
                bannerFragment.setAutoPlay(false);
            } else {
                bannerFragment.setAutoPlay(true);
            }
            bannerFragment.setInterval(3000);
        }
    }

    private void tryLoad() {
        // An empty cache leads to a network request only when canLoad() allows it; a non-empty
        // cache is shown and no request is made.
        List<UniversalModel> cacheList = JsonUtil.parseJsonArray(CacheManager.getInstance().getJSONArray("SERVICE_BANNER"), UniversalModel.class);
        if (CommonUtils.isListNotEmpty(cacheList)) {
            showBanner(cacheList);
        } else {
            if (canLoad())
                requestBanner();
        }
    }

    private void requestBanner() {
        mRefreshLayout.setRefreshing(true);
        // Each of the three getNewService calls picks its slot with LocationKeyResolver from three
        // candidate keys. bindUntilEvent ends the subscription when the view is destroyed, so the
        // callbacks do not touch views that have been unbound.
        apiService.getNewService(LocationKeyResolver.resolveLocationKey("service_banner_small", "si_service_banner", "loan_service_banner"), useNewApi ? "1" : "0")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        mRefreshLayout.finishRefresh(null);
                        showBanner(data.contents);
                        // The cache is written only after showBanner, so a cache read later gets
                        // the same list that was drawn.
                        CacheManager.getInstance().put("SERVICE_BANNER", JsonUtil.toJsonList(data.contents), 60);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // The null check and the isRefreshing check keep a failure from acting on
                        // a missing layout or stopping a spinner that is not running. The server
                        // message is then shown as a toast.
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh(null);
                        }
                        showToast(msg);
                    }
                });
    }

    private void loadEntryCache() {
        List<UniversalModel> cacheList = JsonUtil.parseJsonArray(CacheManager.getInstance().getJSONArray("SERVICE_ENTRY"), UniversalModel.class);
        if (CommonUtils.isListNotEmpty(cacheList)) {
            showEntry(cacheList);
        } else {
            if (NetworkUtil.isNetworkConnected())
                requestEntry();
        }
    }

    private void requestEntry() {
        // There is no onFailure override here, so a failed request falls to ApiObserver's own
        // handling: no toast comes from this class, and the previous entries stay on screen.
        apiService.getNewService(LocationKeyResolver.resolveLocationKey("service_entry_five", "si_service_entry", "loan_service_entry"), useNewApi ? "1" : "0")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        showEntry(data.contents);
                        CacheManager.getInstance().put("SERVICE_ENTRY", JsonUtil.toJsonList(data.contents), 60);
                    }
                });
    }

    private void showEntry(List<UniversalModel> cacheList) {
        if (!CommonUtils.isListEmpty(cacheList)) {
            // The container is emptied and the RecyclerView is put back as its only child, so
            // nothing else stays in the entry area. A new five-column GridLayoutManager is
            // attached on each call.
            mEntryContainer.removeAllViewsInLayout();
            mEntryContainer.addView(entryList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
            entryList.setLayoutManager(gridLayoutManager);
            entryAdapter.setData(cacheList);
            entryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
                @Override
                public void onItemClick(UniversalModel item) {
                    // Opens the item's link through LinkHandler, which is given the fragment
                    // manager for its login handling. The click is then logged with the item's
                    // statId.
                    LinkHandler.handleModelWithLogin(hostActivity, item, getFragmentManager());
                    EventTracker.onEvent(hostActivity, StringUtil.getResString(R.string.event_service_entry, new Object[]{item.statId}));

                }
            });
            // Turning off nested scrolling lets the grid move with the outer scrolling container
            // and not scroll by itself.
            entryList.setNestedScrollingEnabled(false);
        }
    }

    //周边服务
    private void loadAroundCache() {
        // Around-service cache path. Cached models are turned into views and drawn here; the
        // network is tried only when the cache is empty and a connection exists.
        List<UniversalModel> cacheList = JsonUtil.parseJsonArray(CacheManager.getInstance().getJSONArray("SERVICE_AROUND"), UniversalModel.class);
        if (CommonUtils.isListNotEmpty(cacheList)) {
            showAroundViews(buildAroundViews(cacheList));
        } else {
            if (NetworkUtil.isNetworkConnected())
                requestAround();
        }
    }

    private void requestAround() {
        apiService.getNewService(LocationKeyResolver.resolveLocationKey("service_around_middle", "si_service_around", "loan_service_around"), useNewApi ? "1" : "0")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        showAroundViews(buildAroundViews(data.contents));
                        CacheManager.getInstance().put("SERVICE_AROUND", JsonUtil.toJsonList(data.contents), 60);
                    }
                });
    }

    /**
     * Clears the shared list before the empty check, so a null or empty input returns null and
     * leaves bannerViews empty. Null items are skipped. With a width of 0 and a weight of 1, the
     * views split the row evenly, so three items each take a third of the width, with 5dp side
     * margins and a 10dp bottom margin.
     */
    private List<SimpleDraweeView> buildAroundViews(List<UniversalModel> data) {
        bannerViews.clear();
        if (CommonUtils.isListEmpty(data)) return null;
        for (final UniversalModel item : data) {
            if (item != null) {
                // The link is resolved for the view without changing the model. When the new API
                // is off, the base URL is prepended.
                final String link = useNewApi ? item.androidLink : AppHelper.prependBaseUrl(item.androidLink);
                SimpleDraweeView bannerView = new SimpleDraweeView(hostActivity);
                bannerView.setBackgroundResource(R.drawable.normal_selector);
                bannerView.getHierarchy().setPlaceholderImage(R.drawable.default_around_service1, ScalingUtils.ScaleType.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(AppHelper.dpToPx(hostActivity, 5), 0, AppHelper.dpToPx(hostActivity, 5), AppHelper.dpToPx(hostActivity, 10));
                layoutParams.weight = 1;
                bannerView.setLayoutParams(layoutParams);
                bannerView.setImageURI(Uri.parse(item.image));
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(getContext(), item.title, link, true);
                        EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_peripheralServices, new Object[]{item.statId}));
                    }
                });
                bannerViews.add(bannerView);
            }
        }
        return bannerViews;
    }

    private void showAroundViews(List<SimpleDraweeView> data) {
        // A null list from buildAroundViews leaves the old row untouched. Existing children are
        // removed only when a non-empty list arrives.
        if (!CommonUtils.isListEmpty(data)) {
            if (llAroundContainer.getChildCount() > 0) {
                llAroundContainer.removeAllViews();
            }
            for (SimpleDraweeView item : data) {
                if (item != null)
                    llAroundContainer.addView(item);
            }

        }
    }


    // 政策资讯
    private void loadPolicyCache() {
        // One cached object holds both lists, forum posts under "community" and policy news under
        // "gonggao". The cache is used only when both lists are non-empty; if either one is
        // missing, a single request fetches both again.
        JSONObject policyListJson = CacheManager.getInstance().getJSONObject("SERVICE_POLICY");
        JSONArray forumJson = JsonUtil.getJsonArray(policyListJson, "community");
        JSONArray policynewsJson = JsonUtil.getJsonArray(policyListJson, "gonggao");
        List<PolicyNewsData> policynewslist = JsonUtil.parseJsonArray(policynewsJson, PolicyNewsData.class);
        List<ForumListData> forumlist = JsonUtil.parseJsonArray(forumJson, ForumListData.class);


        if (CommonUtils.isListNotEmpty(policynewslist) && CommonUtils.isListNotEmpty(forumlist)) {
            showForum(forumlist);
            showPolicyNews(policynewslist);

        } else {
            if (NetworkUtil.isNetworkConnected())
                requestPolicy();
        }
    }

    private void requestPolicy() {
        // The request is keyed by the user's city code and city name, which is why
        // onCityChangeEvent calls it again.
        apiService.getPolicyForum(AppHelper.getUserCityCode(), AppHelper.getUserCity())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<ServePolicyModel>() {
                    @Override
                    public void onSuccess(ServePolicyModel data, String msg) {
                        if (data != null) {
                            // The whole model is cached under one key, in the shape
                            // loadPolicyCache reads back.
                            CacheManager.getInstance().put("SERVICE_POLICY", JsonUtil.toJson(data), 60);
                            showForum(data.community);
                            showPolicyNews(data.gonggao);
                        }
                    }
                });
    }

    /**
     * Rebuilds the forum list with one inflated row per item. A null item still adds a row, but
     * its text, tags, click and time are left as inflated. The rows are inflated with a null
     * parent and then added to the container.
     */
    private void showForum(final List<ForumListData> data) {
        if (!CommonUtils.isListEmpty(data)) {
            mforumContainer.removeAllViewsInLayout();
            for (int i = 0; i < data.size(); i++) {
                final ForumListData forum = data.get(i);
                View forumView = LayoutInflater.from(getContext()).inflate(R.layout.list_forum_home_item, null);
                RelativeLayout forumContentLayout = (RelativeLayout) forumView.findViewById(R.id.forum_item_content_layout);
                EmojiconTextView forumcontent = (EmojiconTextView) forumView.findViewById(R.id.forum_item_content);
                LinearLayout forumLabellayout = (LinearLayout) forumView.findViewById(R.id.forum_item_label_layout);
                TextView forumite = (TextView) forumView.findViewById(R.id.forum_item_time);
                if (null != forum) {
                    if (forum.isStickFlag()) {
                        // the first two characters are replaced by the sticky icon
                        SpannableString spannableString = new SpannableString("zd " + forum.getContent());
                        Drawable drawable = ContextCompat.getDrawable(hostActivity, R.drawable.gjj_forum_for_top);
                        int size = hostActivity.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_size);
                        // Scales the icon to the dimen height while keeping its aspect ratio. For
                        // example, an icon of 40x20 with a size of 30 gets width 40*(30/20)=60 and
                        // bounds 60x30.
                        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * (size * 1.0 / drawable.getIntrinsicHeight())), size);
                        CenteredImageSpan span = new CenteredImageSpan(drawable);
                        spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(hostActivity.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size));
                        spannableString.setSpan(absoluteSizeSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        forumcontent.setText(spannableString);
                    } else {
                        forumcontent.setText(forum.getContent());
                    }

                    // The tag row is cleared before the comma-separated tags are added. For
                    // example, "a,b" gives two labels, and only the first one has no left margin.
                    forumLabellayout.removeAllViews();
                    if (!TextUtils.isEmpty(forum.getTags())) {
                        String[] split = forum.getTags().split(",");
                        for (int i1 = 0; i1 < split.length; i1++) {
                            String tag = split[i1];
                            forumLabellayout.addView(createTagView(tag, i1));
                        }
                    }
                    forumContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.startActivity(ForumDetailActivity.createIntent(hostActivity,
                                    forum.getArticleId()));
                            EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_community_first));
                        }
                    });
                    // With at least one comment, the count and the last comment time are combined
                    // through the comment_count format; otherwise only the time is shown.
                    if (forum.commentCount > 0) {
                        forumite.setText(hostActivity.getString(R.string.comment_count, forum.commentCount, forum.getLastcmttime()));
                    } else {
                        forumite.setText(forum.getLastcmttime());
                    }
                }
                mforumContainer.addView(forumView);
            }
        }
    }


    /**
     * Rebuilds the policy-news list with one row per item. The image and the article link are both
     * given the same host prefix, and an empty image path hides the thumbnail.
     */
    private void showPolicyNews(final List<PolicyNewsData> data) {
        if (!CommonUtils.isListEmpty(data)) {
            mPolicyNewsContainer.removeAllViewsInLayout();
            for (int i = 0; i < data.size(); i++) {
                final PolicyNewsData policy = data.get(i);
                View policyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_service_policynews, null);
                RelativeLayout policyContentLayout = (RelativeLayout) policyView.findViewById(R.id.notice_list_content);
                SimpleDraweeView policyimg = (SimpleDraweeView) policyView.findViewById(R.id.notice_thumbnails_img);
                TextView policytv = (TextView) policyView.findViewById(R.id.notice_subtitle);
                TextView policydate = (TextView) policyView.findViewById(R.id.notice_date);
                if (!TextUtils.isEmpty(policy.getImg())) {
                    policyimg.setImageURI(Uri.parse("http://cms.example" + policy.getImg()));
                    policyimg.setVisibility(View.VISIBLE);
                } else {
                    policyimg.setVisibility(View.GONE);
                }
                policytv.setText(policy.getNtitle());
                policydate.setText(policy.getNdate());

                policyContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank article URL makes the row do nothing when tapped. Type "0" opens
                        // with one title and logs an event; any other type opens with the other
                        // title and logs nothing.
                        if (!StringUtil.isBlank(policy.getArcurl())) {
                            if (policy.type.equals("0")) {
                                openWebPage("http://cms.example" + policy.getArcurl(), "资讯", true);
                                EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_policy_first));
                            } else {
                                openWebPage("http://cms.example" + policy.getArcurl(), "政策", true);
                            }
                        }
                    }
                });
                mPolicyNewsContainer.addView(policyView);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.around_service:
                // The same view opens a different screen depending on useNewApi.
                openActivity(useNewApi ? AroundServiceActivity.class : PolicyNewsActivity.class);
                break;
            case R.id.tv_service_more:
                // 服务入口的更多：全部服务
                openActivity(ServiceCenterActivity.class);
                break;
            case R.id.tv_policy_more:
                openActivity(PolicyNewsActivity.class);
                EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_policy_more));
                break;
            case R.id.tv_forum_more:
                openActivity(ForumActivity.class);
                EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_community_more));
                break;
        }
    }

    /**
     * Taps are handled only while the banner loops. Since showBanner turns looping off for a
     * single item, a lone banner does not respond to taps.
     */
    private BannerFragment.BannerClickListener bannerListener = new BannerFragment.BannerClickListener() {
        @Override
        public void onBannerClick(UniversalModel item, int position, View view) {
            if (bannerFragment.isLoop()) {
                LinkHandler.handleModelWithLogin(getContext(), item, getFragmentManager());
                EventTracker.onEvent(getContext(), StringUtil.getResString(R.string.event_service_banner, new Object[]{item.statId}));
            }
        }
    };

    /**
     * Passes the url, title and share flag to WebActivity as extras under these three keys. A
     * blank url returns without starting anything.
     */
    private void openWebPage(String url, String title, boolean isshare) {
        if (StringUtil.isBlank(url))
            return;
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("WEBPAGE_URL", url);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_IS_SHARE", isshare);
        startActivity(intent);
    }

    /**
     * Builds one 16.5dp-tall blue tag label. index 0 gets no margin, and later tags get the
     * default left margin. The text size is read in pixels and set with COMPLEX_UNIT_PX, so it is
     * not scaled a second time.
     */
    private TextView createTagView(final String tag, int index) {
        TextView label = new TextView(hostActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppHelper.dpToPx(hostActivity, 16.5f));
        if (index == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(hostActivity.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }
        label.setLayoutParams(params);
        label.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
        label.setGravity(Gravity.CENTER);
        label.setPadding(AppHelper.dpToPx(hostActivity, 6), 0, AppHelper.dpToPx(hostActivity, 6), 0);
        label.setText(tag);
        label.setTextColor(ContextCompat.getColor(hostActivity, R.color.gjj_text_blue_3));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, hostActivity.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size));
        return label;
    }

    /**
     * Otto event handler. Only the city-keyed forum and policy lists are refetched, and only when
     * the new city name is not blank.
     */
    @Subscribe
    public void onCityChangeEvent(CityChangeEvent event) {
        if (StringUtil.isNotBlank(event.getCity().getCcityname())) {
            requestPolicy();
        }
    }


}
