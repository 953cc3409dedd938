/*
 * Fills a loan help screen with four parts: the total loan amount as a row of digit tiles, the
 * number of people helped, user evaluation tags, and an auto-scrolling list of user voices.
 * onCreate binds views with ButterKnife and then starts four loads. Each load is a Retrofit
 * request bound to the activity until DESTROY and delivered on the main thread. The voice list
 * comes from a one-day cache when present and from the network otherwise. A handler then scrolls
 * it continuously; scrolling starts on resume and stops on pause, while onScroll jumps the
 * selection near either end. The apply button fetches a page and opens it in LoanWebActivity, or
 * asks the user to log in on status 9009.
 */
package com.lormevio.funds;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter.SoundListAdapter;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.data.EvaluateData;
import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.UserSoundData;
import com.lormevio.common.CacheManager;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.FlowLayout;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.ToastUtil;
import com.gjj.sbgj.R;

import java.util.List;

public class HelpLoanActivity extends FundsBaseActivity implements AbsListView.OnScrollListener {
    @BindView(R.id.tv_applyNumber)
    TextView mApplyNumber;
    @BindView(R.id.tv_sound)
    ListView mTvSound;
    @BindView(R.id.ll_loan_num)
    LinearLayout mLoanNumber;
    @BindView(R.id.ll_evaluate)
    FlowLayout mFlowLayout;

    private Unbinder unbinder;
    private SoundListAdapter soundAdapter;
    /**
     * Set by loadSound or fetchSound and read by onScroll, which uses its size to move the
     * selection.
     */
    private List<UserSoundData.UserSoundDataDetail> soundList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_loan);
        initToolbar();
        initViews();
        loadData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.home_tab_title_help_loan));
    }

    @TargetApi(23)
    public void initViews() {
        // Binding must happen before the loads below, because their callbacks write into the bound
        // views; the Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        setClickListeners(R.id.tv_apply);
    }

    private void loadData() {
        loadLoanNumber();
        loadApplyNumber();
        loadEvaluate();
        loadSound();
    }

    /**
     * 创建贷款总数字
     */
    private void loadLoanNumber() {
        RetrofitManager.getInstance().create(LoanApiService.class)
                .getApplyMoney()
                .compose(HelpLoanActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HelpLoanNumber>() {
                    @Override
                    public void onSuccess(HelpLoanNumber data, String message) {
                        long number = data.loansum;
                        // A total of zero leaves the tile row as it was laid out.
                        if (number != 0) {
                            showLoanNumber(number);
                        }
                    }
                });
    }

    /**
     * 填充贷款总数
     */
    private void showLoanNumber(long number) {
        // Earlier tiles are removed so that a repeated load replaces the row instead of appending
        // to it.
        mLoanNumber.removeAllViews();
        mLoanNumber.setGravity(Gravity.CENTER);
        // The digit count comes from the decimal string, and the loop fills days from the last
        // slot backwards, so the tiles read left to right. For example, 1205 gives len 4 and days
        // [1, 2, 0, 5], with one tile per digit.
        int len = ("" + number).length();
        long[] days = new long[len];

        for (int i = len - 1; i >= 0; i--) {
            days[i] = number % 10;
            number /= 10;
        }
        for (long day : days) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(22);
            textView.getPaint().setFakeBoldText(true);
            textView.setBackgroundResource(R.drawable.bg_number);
            textView.setTextColor(ContextCompat.getColor(this,R.color.gjj_white));
            // Width, height and side margins all come from dimension resources, so every tile has
            // the same size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (getResources().getDimensionPixelSize(R.dimen.help_loan_marginLeft),
                            getResources().getDimensionPixelSize(R.dimen.gjj_city_choose_item_height));
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height), 0,
                    getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height), 0);
            textView.setLayoutParams(layoutParams);
            textView.setText(String.valueOf(day));
            mLoanNumber.addView(textView);
        }
    }

    /**
     * 获取申贷人数
     */
    private void loadApplyNumber() {
        if (!checkNetworkConnected()) return;
        RetrofitManager.getInstance().create(LoanApiService.class)
                .getApplyNumber()
                .compose(HelpLoanActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HelpLoanNumber>() {
                    @Override
                    public void onSuccess(HelpLoanNumber data, String message) {
                        mApplyNumber.setText("已帮助" + data.count + "人成功申请贷款");
                    }
                });
    }

    /**
     * 获取用户评价
     */
    private void loadEvaluate() {
        if (!checkNetworkConnected()) return;
        RetrofitManager.getInstance().create(LoanApiService.class)
                .getLoanEvaluate()
                .compose(HelpLoanActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<EvaluateData>() {
                    @Override
                    public void onSuccess(EvaluateData data, String message) {
                        String[] evaluations = data.evaluation;
                        showEvaluate(evaluations);
                    }

                    @Override
                    public void onFailure(int status, String error) {
                        showErrorToast(error);
                    }
                });
    }

    private void showEvaluate(String[] evaluations) {
        // A single params object, with margins in raw pixels rather than dimension resources, is
        // passed to every tag added below.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = 10;
        marginLayoutParams.rightMargin = 10;
        marginLayoutParams.topMargin = 15;
        marginLayoutParams.bottomMargin = 15;

        // Old tags are cleared first so that a reload does not duplicate them.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < evaluations.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(evaluations[i]);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding), getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding),
                    getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding), getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_flow_item));
            mFlowLayout.addView(tv, marginLayoutParams);
        }
    }

    /**
     * 加载用户声音
     */
    private void loadSound() {
        // When the cached list under LOAN_HELP_SOUND passes CommonUtils.isListNotEmpty, it is
        // shown and scrolling starts with no request. Otherwise fetchSound loads it from the
        // server.
        String cacheSound = CacheManager.getInstance().get("LOAN_HELP_SOUND");
        soundList = JsonUtil.parseList(cacheSound, UserSoundData.UserSoundDataDetail.class);
        if (CommonUtils.isListNotEmpty(soundList)) {
            soundAdapter = new SoundListAdapter(getLayoutInflater(), soundList);
            mTvSound.setAdapter(soundAdapter);
            mTvSound.setOnScrollListener(this);
            soundAdapter.setItems(soundList, false);
            startScrolling();
        } else {
            fetchSound();
        }
    }

    /**
     * 获取用户声音
     */
    private void fetchSound() {
        // Without a network connection nothing is fetched, and the voice list stays unset.
        if (!checkNetworkConnected()) return;
        RetrofitManager.getInstance().create(LoanApiService.class)
                .getUserSound()
                .compose(HelpLoanActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<UserSoundData>() {
                    @Override
                    public void onSuccess(UserSoundData data, String message) {
                        final List<UserSoundData.UserSoundDataDetail> list = data.data;
                        // A null list from the server leaves both the cache and the view
                        // untouched.
                        if (list != null) {
                            // cached for one day
                            CacheManager.getInstance().put("LOAN_HELP_SOUND", JsonUtil.toJson(list), 86400);
                            // soundList is set before the scroll listener is attached, because
                            // onScroll reads its size.
                            soundList = list;
                            soundAdapter = new SoundListAdapter(getLayoutInflater(), list);
                            mTvSound.setAdapter(soundAdapter);
                            mTvSound.setOnScrollListener(HelpLoanActivity.this);
                            soundAdapter.setItems(list, false);
                            startScrolling();
                        }
                    }
                });
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its tasks
     * run there. Any message sent to it stops both scroll tasks.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollHandler.removeCallbacks(scrollUpTask);
            scrollHandler.removeCallbacks(scrollDownTask);
        }
    };

    /**
     * Scrolls the list down one pixel over 10 ms and reposts itself right away, giving a steady
     * crawl until its callbacks are removed. The null check stops it once the views are unbound.
     */
    Runnable scrollDownTask = new Runnable() {
        @Override
        public void run() {
            if (mTvSound != null) {
                mTvSound.smoothScrollBy(1, 10);
                scrollHandler.post(scrollDownTask);
            }
        }
    };

    /**
     * Works like scrollDownTask in the upward direction, but without the null check.
     */
    Runnable scrollUpTask = new Runnable() {
        @Override
        public void run() {
            mTvSound.smoothScrollBy(-1, 10);
            scrollHandler.post(scrollUpTask);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        startScrolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScrolling();
    }


    private void startScrolling() {
        // A zero delay queues the first step behind any work already waiting on the main queue.
        scrollHandler.postDelayed(scrollDownTask, 0);
    }

    public void stopScrolling() {
        // removeCallbacks drops every pending post of each task, so a single call ends the crawl
        // even if it was started more than once.
        scrollHandler.removeCallbacks(scrollUpTask);
        scrollHandler.removeCallbacks(scrollDownTask);
    }

    private void openHelpUrl() {
        if (!checkNetworkConnected()) return;

        RetrofitManager.getInstance().create(LoanApiService.class)
                .getHelpUrl()
                .compose(HelpLoanActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<HelpLoanApply>() {
                    @Override
                    public void onSuccess(HelpLoanApply data, String message) {
                        LoanWebActivity.launch(HelpLoanActivity.this, data.title, data.url);
                    }

                    @Override
                    public void onFailure(int status, String error) {
                        // Status 9009 shows a login-required toast and opens the normal login box;
                        // any other failure shows the error text.
                        if (status == 9009) {
                            ToastUtil.showToast(R.string.gjj_oprate_afterlogin);
                            LoginNavigator.showLoginPage(getSupportFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                        } else {
                            showErrorToast(error);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                // 立即申请
                openHelpUrl();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Drops every pending scroll step and message, so no task keeps reposting itself after the
        // activity is destroyed.
        scrollHandler.removeCallbacksAndMessages(null);


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Near the top, the selection moves forward to soundList.size() + 2. Near the adapter's
        // last two rows, it moves back by soundList.size() rows. With 10 voices, a first visible
        // row of 1 jumps to row 12, and a first row of 25 that reaches the end jumps back to row
        // 15.
        int first = firstVisibleItem;
        int last = firstVisibleItem + visibleItemCount;

        //小于前两项，滑到尾项
        if (first <= 2) {
            mTvSound.setSelection(soundList.size() + 2);
            // 大于后两项，滑到首项
        } else if (last > soundAdapter.getCount() - 2) {
            mTvSound.setSelection(first - soundList.size());
        }
    }
}
