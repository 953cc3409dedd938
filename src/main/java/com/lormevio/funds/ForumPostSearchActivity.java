/*
 * Searches forum posts as the user types and keeps a history of up to ten search terms in
 * preferences. While the box is blank the list shows that history under a header; typed text is
 * debounced by 600 ms before searchPosts fetches matching posts, which replace the history.
 * Tapping a row with a blank box copies the history term into the box; with a keyword it saves the
 * keyword to history, opens the post and closes this screen. The text-change subscription made in
 * initResultList is disposed in onDestroy.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.adapter.ForumSearchAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索相关帖子
 */

public class ForumPostSearchActivity extends FundsBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_search_post)
    EditText mSearchEt;
    @BindView(R.id.iv_clear_text)
    ImageView mClearIv;
    @BindView(R.id.lv_search_result)
    ListView mSearchedPostLv;
    @BindView(R.id.tv_search_empty_view)
    TextView mSearchEmptyView;
    /**
     * Header shown above history rows; it is only inflated when history existed at startup.
     */
    private View historyHeaderView;

    private List<ForumSearchedPostInfo> searchHistory;
    private ForumSearchAdapter searchAdapter;
    /**
     * Debounced text-change subscription, disposed in onDestroy so no search starts after the
     * screen is gone.
     */
    private Disposable searchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_search);
        ButterKnife.bind(this);
        // History must be loaded before either init method, because both use it to decide on the
        // header and the first list contents.
        searchHistory = loadSearchHistory();
        initSearchInput();
        initResultList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
    }

    private void initSearchInput() {
        mSearchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Clearing the box, by typing or with the clear icon, switches the list back to
                // history.
                if (s.toString().trim().length() <= 0) {
                    mClearIv.setVisibility(View.INVISIBLE);
                    refreshHistory();
                } else {
                    mClearIv.setVisibility(View.VISIBLE);
                }
            }
        });
        if (!CommonUtils.isListEmpty(searchHistory)) {
            historyHeaderView = LayoutInflater.from(this).inflate(R.layout.list_simple_item, null);
            TextView tvHeader = ButterKnife.findById(historyHeaderView, R.id.tv_simple_text_item);
            tvHeader.setTextColor(ContextCompat.getColor(this, R.color.gray_b9b9b9));
            tvHeader.setTextSize(12);
            tvHeader.setText(getString(R.string.search_history));
            mSearchedPostLv.addHeaderView(historyHeaderView);
            mSearchedPostLv.setHeaderDividersEnabled(true);
        }
        // The empty view shows whenever the adapter has no rows, with its text switched between
        // the history and search hints.
        mSearchedPostLv.setEmptyView(mSearchEmptyView);
    }

    private void initResultList() {
        searchAdapter = new ForumSearchAdapter(this, R.layout.list_forum_search_post_item);
        searchAdapter.setItems(searchHistory);
        mSearchedPostLv.setAdapter(searchAdapter);
        mSearchedPostLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count because the header takes position 0 when present:
                // with the header shown, tapping position 1 selects item 0.
                ForumSearchedPostInfo item = (ForumSearchedPostInfo) searchAdapter.getItem(position - mSearchedPostLv.getHeaderViewsCount());
                if (item != null) {
                    String keyword = mSearchEt.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        // With a blank box the row is a history entry, so its text becomes the new
                        // query, which the debounced stream then searches.
                        keyword = item.previewContent;
                        mSearchEt.setText(keyword);
                        mSearchEt.setSelection(keyword.length());
                    } else {
                        saveSearchHistory(keyword);
                        startActivity(ForumDetailActivity.createIntent(ForumPostSearchActivity.this, item.articleId));
                        finish();
                    }

                }
            }
        });

        searchSubscription = RxTextView.textChanges(mSearchEt)
                .skip(1)
                .debounce(600L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) throws Exception {
                        // Blank text is ignored here; the text watcher handles the return to
                        // history instead.
                        if (s != null && !s.toString().trim().isEmpty()) {
                            searchPosts(s.toString());
                            searchAdapter.setKeyword(s.toString(), R.color.yellow_fc9d42);
                        }
                    }
                });

    }

    private void searchPosts(String keyword) {
        RetrofitManager.getInstance()
                .create(ForumApiService.class)
                .getHomeEntryData(keyword)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<List<ForumSearchedPostInfo>>() {
                    @Override
                    public void onSuccess(List<ForumSearchedPostInfo> result, String msg) {
                        // A response that arrives after the box was cleared is dropped, so it
                        // cannot replace the history shown.
                        if (!StringUtil.isBlank(mSearchEt.getText().toString().trim())){
                            mSearchedPostLv.removeHeaderView(historyHeaderView);
                            searchAdapter.setItems(result);
                            mSearchEmptyView.setText(R.string.empty_search_hint);
                        }


                    }
                });
    }

    private void refreshHistory(){
        // The header is only added back when none is present and history exists.
        if (mSearchedPostLv.getHeaderViewsCount() <= 0 && !CommonUtils.isListEmpty(searchHistory)) {
            mSearchedPostLv.addHeaderView(historyHeaderView);
        }
        // Clears the result highlight before history rows are shown.
        searchAdapter.setKeyword("",R.color.black);
        mSearchEmptyView.setText(R.string.empty_history_hint);
        if (CommonUtils.isListNotEmpty(searchHistory)){
            searchAdapter.setItems(searchHistory);
        }else{
            searchAdapter.clear();
        }
    }

    private List<ForumSearchedPostInfo> loadSearchHistory(){
        return PrefsUtil.getList("FORUM_SEARCH_HISTORY",
                ForumSearchedPostInfo.class);
    }

    private void saveSearchHistory(String keyword){
        if (StringUtil.isBlank(keyword)){
            return;
        }
        if (searchHistory == null){
            searchHistory = new ArrayList<>();
        }
        // Removes the first entry whose text equals the keyword ignoring case, so a repeated term
        // moves to the front instead of appearing twice: with history [b, a], the keyword "A"
        // gives [A, b].
        Iterator<ForumSearchedPostInfo> iterator =  searchHistory.iterator();
        while(iterator.hasNext()){
            ForumSearchedPostInfo info = iterator.next();
            if (info != null && !StringUtil.isBlank(info.previewContent)
                    && info.previewContent.equalsIgnoreCase(keyword)){
                iterator.remove();
                break;
            }
        }
        // 添加新搜索历史，最多只保留最新10个
        searchHistory.add(0, new ForumSearchedPostInfo("0", keyword));
        if (searchHistory.size() > 10){
            // Keeps the ten newest entries; the list is trimmed to a view of its first ten before
            // it is saved.
            searchHistory = searchHistory.subList(0, 10);

        }
        PrefsUtil.putList("FORUM_SEARCH_HISTORY", searchHistory);
    }

    @OnClick(R.id.iv_clear_text)
    public void onSearchClearClick() {
        mSearchEt.setText("");
    }

    @OnClick(R.id.tv_search_cancel)
    public void onCancelClick() {
        finish();
        // Closes with no enter animation and uses the disappear animation for the exit.
        overridePendingTransition(0, R.anim.disappear);
    }

}
