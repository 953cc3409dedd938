/*
 * Shows one forum article with its paged comments, and lets the user post a comment on the article
 * or a reply to one comment. onCreate reads the article id, builds the views, registers a layout
 * listener that tracks the soft keyboard, and starts a refresh if the network is up. Refresh and
 * load-more both go through loadComments, which parses the article, comments and paging from one
 * response and fills the header through showArticle and the rows through the adapter. Tapping the
 * article or a comment changes the reply target through setReplyTarget, asking first when typed
 * text would be lost. The send button runs submitComment, which validates, throttles duplicates,
 * posts, and refreshes on success.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapter.ForumCommentAdapter;
import com.lormevio.common.EventTracker;
import com.lormevio.data.ForumArticleData;
import com.lormevio.data.ForumCommentListData;
import com.lormevio.data.RecordCount;
import com.lormevio.data.RequestMsg;
import com.lormevio.emoji.EmojiconEditText;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.ui.loadMore.LoadMoreHandler;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.StringUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailActivity extends FundsBaseActivity implements ForumCommentAdapter.OnCommentClickListener {

    private ViewGroup rootView;
    private View headView;
    private View commitLayout;
    private RefreshLayout refreshLayout;
    private ForumCommentAdapter commentAdapter;
    /**
     * Paging of the last successful comment response. A refresh replaces it with a fresh
     * RecordCount before requesting page 1.
     */
    private RecordCount pageInfo = new RecordCount();
    private ListView listView;
    private EmojiconEditText commitEdit;
    private ImageView sendButton;

    private String articleId;
    /**
     * Reply target state: an empty id and name plus a position of -1 mean a comment on the article
     * itself. The name also drives the input hint and the confirmation dialogs.
     */
    private String replyToCommentId = "";
    private String replyToAuthorName = "";
    /**
     * Adapter index of the comment being replied to; scrollToPosition adds one for the header row.
     */
    private int replyPosition = -1;
    /**
     * Blocks a second submit while a post is in flight; the response callback clears it on any
     * outcome.
     */
    private boolean isSubmitting = false;
    /**
     * Recomputed by keyboardListener on every global layout pass.
     */
    private boolean isKeyboardShown = false;
    /**
     * True once the keyboard is open for the current target, so the list scrolls to the target
     * only once per keyboard opening.
     */
    private boolean isReplying = false;
    /**
     * Makes registration happen at most once and tells onDestroy whether there is a listener to
     * remove.
     */
    private boolean isKeyboardListenerAdded = false;

    protected void addKeyboardListener() {
        // rootView is only set in initViews, so onCreate must call this after initViews for the
        // listener to be attached.
        if (!isKeyboardListenerAdded && rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            isKeyboardListenerAdded = true;
        }
    }

    private void readArticleId(Intent intent) {
        if (intent != null) {
            articleId = intent.getStringExtra("PARAM_FORUM_ARTICLE_ID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built, because every request in loadComments and submitComment
        // sends articleId.
        readArticleId(getIntent());
        setContentView(R.layout.activity_forum_detail);
        initViews();
        addKeyboardListener();
        // When offline nothing is loaded, and the list and input bar stay hidden until a later
        // refresh succeeds.
        if (checkNetworkConnected()){
            refreshLayout.autoRefresh();
        }
    }

    public static Intent createIntent(Context context, String articleId) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        // NEW_TASK lets a caller start this screen from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_FORUM_ARTICLE_ID", articleId);
        return intent;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("详情");
        setSupportActionBar(toolbar);

        rootView = (ViewGroup) findViewById(R.id.rootview);
        commitLayout = findViewById(R.id.forum_detail_commit_layout);
        commitEdit = (EmojiconEditText) findViewById(R.id.forum_detail_commit_edit);
        commitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        commitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length sets the send button's look, and a toast repeats on each edit
                // while the text is over 300 characters.
                int len = editable.toString().trim().length();
                updateSendButton(len);
                if (len > 300) {
                    showToast(getString(R.string.gjj_forum_detail_comment_max_tip, 300));
                }
            }
        });
        sendButton = (ImageView) findViewById(R.id.forum_detail_commit_btn);
        // The activity handles clicks itself; onClick dispatches on the view id. The article body
        // in the header uses the same dispatch.
        sendButton.setOnClickListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setNoDataDrawable(null);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(false);
            }
        });
        refreshLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(RecordCount pageInfo) {
                loadComments(true);
            }
        });
        headView = getLayoutInflater().inflate(R.layout.layout_forum_detail_head, null);
        headView.findViewById(R.id.forum_detail_content_layout).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        commentAdapter = new ForumCommentAdapter(getLayoutInflater());
        commentAdapter.setOnCommentClickListener(this);
        listView.setAdapter(commentAdapter);
        // Added as a non-selectable header, so it takes list position 0 and every comment index is
        // shifted by one in the ListView.
        listView.addHeaderView(headView, null, false);
        // Both stay hidden until showArticle runs after the first successful page-1 load.
        listView.setVisibility(View.GONE);
        commitLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.forum_detail_content_layout: // 文章
                // A confirmation is needed only when a user is the current target and text has
                // been typed. Switching to the article clears the text, because setReplyTarget
                // empties the input whenever the name changes.
                if (!TextUtils.isEmpty(replyToAuthorName) && !TextUtils.isEmpty(commitEdit.getText().toString().trim())) {
                    SpannableString sp = new SpannableString("确定要取消对用户@" + replyToAuthorName + "的评论吗，将会清空您输入的内容");
                    // The fixed prefix before "@" is 8 characters, so the span from 8 to name
                    // length + 9 colours "@" plus the name. For the name "ab" the span is [8, 11).
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gjj_text_blue_3)), 8, replyToAuthorName.length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    new AlertDialog.Builder(ForumDetailActivity.this)
                            .setMessage(sp)
                            .setPositiveButton("确定要取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Empty id and name with -1 make the next comment target the
                                    // article itself.
                                    setReplyTarget("", "", -1);
                                    commitEdit.setFocusable(true);
                                    commitEdit.requestFocus();
                                    AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
                                }
                            }).setNegativeButton("还是算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();
                        }
                    })
                            .setCancelable(true)
                            .show();
                } else {
                    setReplyTarget("", "", -1);
                    commitEdit.setFocusable(true);
                    commitEdit.requestFocus();
                    AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
                }
                break;
            case R.id.forum_detail_commit_btn: //发送
                // When not logged in, the login box is shown and nothing is sent; the typed text
                // stays in the input.
                if (!AppHelper.isLoggedIn((Context) this)) {
                    showToast(getString(R.string.gjj_oprate_afterlogin));
                    LoginNavigator.showLoginPage(getSupportFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
                } else {
                    submitComment();
                    EventTracker.onEvent(this, StringUtil.getResString(R.string.event_service_community_comment));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommentClick(final ForumCommentListData comment, final int position) {
        // Switches right away if the tapped comment's author is the one already targeted, which
        // keeps the draft because the name is unchanged, or if the input is empty. Otherwise a
        // dialog asks first, since a new name clears the text. The match is by author name, so two
        // comments by the same author share one draft.
        if ((!TextUtils.isEmpty(replyToAuthorName) && replyToAuthorName.equals(comment.getCommentAuthorName())) || TextUtils.isEmpty(commitEdit.getText().toString().trim())) {
            setReplyTarget(comment.getCommentId(), comment.getCommentAuthorName(), position);
            commitEdit.setFocusable(true);
            commitEdit.requestFocus();
            AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
        } else {
            SpannableString sp;
            // An empty name means the current target is the article, so the message refers to the
            // original poster and has no span to colour.
            if (TextUtils.isEmpty(replyToAuthorName)) {
                sp = new SpannableString("确定要取消对楼主的评论吗，将会清空您输入的内容");
            } else {
                sp = new SpannableString("确定要取消对用户@" + replyToAuthorName + "的评论吗，将会清空您输入的内容");
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gjj_text_blue_3)), 8, replyToAuthorName.length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            new AlertDialog.Builder(ForumDetailActivity.this)
                    .setMessage(sp)
                    .setPositiveButton("确定要取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After confirmation, the different author name makes setReplyTarget
                            // clear the typed text.
                            setReplyTarget(comment.getCommentId(), comment.getCommentAuthorName(), position);
                            commitEdit.setFocusable(true);
                            commitEdit.requestFocus();
                            AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
                        }
                    }).setNegativeButton("还是算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            }).setCancelable(true)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isKeyboardListenerAdded) {
            // Must match the single add in addKeyboardListener; the flag avoids removing a listener
            // never added.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onGlobalLayout() {
            int navigationBarHeight = 0;
            // System dimensions are looked up by name; if one is not defined, getIdentifier gives
            // 0 and that height stays 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            int statusBarHeight = 0;
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // 获取当前窗口可视区域
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // Example: root 1920 px, navigation bar 144, status bar 72 and visible frame 1704 give
            // 0, so the keyboard is hidden. If the keyboard shrinks the frame to 904, the
            // difference is 800 and the keyboard counts as shown.
            int heightDiff = rootView.getRootView().getHeight() - (navigationBarHeight + statusBarHeight + rect.height());

            // 差值大于0表示软键盘显示中，否则软键盘为隐藏状态。
            if (heightDiff <= 0) {
                isKeyboardShown = false;
                // When the keyboard closes with an empty input, the reply is cancelled and the
                // hint returns to the plain article comment.
                if (isReplying && TextUtils.isEmpty(commitEdit.getText().toString().trim())) {
                    setReplyTarget("", "", -1);
                }
            } else {
                isKeyboardShown = true;
                // Scrolls only on the first layout pass after the keyboard opens, not on every
                // later pass.
                if (!isReplying) {
                    isReplying = true;
                    scrollToPosition(replyPosition);
                }
            }
        }
    };

    private void scrollToPosition(int i) {
        if (i >= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // The +1 skips the header row at list position 0; comment index 0 is list position
                // 1.
                listView.smoothScrollToPosition(i + 1);
            } else {
                listView.setSelection(i + 1);
            }
        }
    }

    private void setReplyTarget(String id, String name, int position) {
        // The draft is cleared only when the target author changes, so a new target with the same
        // name keeps the text.
        if (!name.equals(replyToAuthorName)) {
            commitEdit.setText("");
        }
        replyToCommentId = id;
        replyToAuthorName = name;
        replyPosition = position;
        // If the keyboard is already open, the list scrolls now. Otherwise isReplying is reset so
        // that keyboardListener scrolls once the keyboard appears.
        if (isKeyboardShown) {
            isReplying = true;
            scrollToPosition(position);
        } else {
            isReplying = false;
        }
        if (!TextUtils.isEmpty(replyToAuthorName)) {
            commitEdit.setHint("回复 @" + replyToAuthorName);
        } else {
            commitEdit.setHint(getResources().getString(R.string.gjj_forum_detail_comment_hint));
        }
    }

    private void submitComment() {
        if (!checkNetworkConnected()) {
            return;
        }
        String content = commitEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getResources().getString(R.string.gjj_forum_detail_comment_empty_tip));
            commitEdit.setFocusable(true);
            commitEdit.requestFocus();
            AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
            return;
        }
        int len = content.length();
        // Bounds apply to the trimmed text: 3 to 300 characters, matching updateSendButton and the
        // text watcher's toast.
        if (len < 3) {
            showToast(getString(R.string.gjj_forum_detail_comment_min_tip, 3));
            commitEdit.setFocusable(true);
            commitEdit.requestFocus();
            AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
            return;
        }
        if (len > 300) {
            showToast(getString(R.string.gjj_forum_detail_comment_max_tip, 300));
            commitEdit.setFocusable(true);
            commitEdit.requestFocus();
            AppHelper.showKeyboard(ForumDetailActivity.this, commitEdit);
            return;
        }
        if (isSubmitting) {
            showToast("正在发送评论，请稍后再试");
            return;
        }
        String lastContent = AppHelper.getUserString("LOCAL_LAST_COMMENT_CONTENT");
        String lastTarget = AppHelper.getUserString("LOCAL_LAST_COMMENT_TARGET");
        // Identifies what is being commented on, for example "42-" for article 42 itself and
        // "42-7" for a reply to comment 7 in it.
        String target = articleId + "-" + replyToCommentId;
        if (content.equals(lastContent) && target.equals(lastTarget)) {
            long lastSendTime = NumberUtil.parseLongOrDefault(AppHelper.getUserString("LOCAL_LAST_COMMENT_SEND_TIME"), 0L);
            long currentTime = new Date().getTime();
            // The same text to the same target within 10 seconds is rejected. For example, sent at
            // t, a retry at t+4000 ms is blocked and one at t+10000 ms goes through. A stored time
            // that is missing or unparsable becomes 0 and skips the check.
            if (lastSendTime != 0 && currentTime != 0 && Math.abs(currentTime - lastSendTime) < 10000L) {
                showToast("操作过快，请稍等一下再试");
                return;
            }
        }
        // Saved before the request is sent, so a post that fails still starts the 10-second window
        // for identical text.
        AppHelper.saveUserString("LOCAL_LAST_COMMENT_TARGET", articleId + "-" + replyToCommentId);
        AppHelper.saveUserString("LOCAL_LAST_COMMENT_CONTENT", content);
        AppHelper.saveUserString("LOCAL_LAST_COMMENT_SEND_TIME", String.valueOf(new Date().getTime()));

        isSubmitting = true;
        // Any run of three or more CR/LF characters becomes one blank line: "a\n\n\nb" and
        // "a\r\n\r\nb" both become "a\n\nb".
        String finalAnswer = content.replaceAll("[\r\n]{3,}", "\n\n");
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("articleId", articleId);
        // originalCommentId is sent only for replies to a comment; without it the comment goes on
        // the article.
        if (!TextUtils.isEmpty(replyToCommentId)) {
            params.add("originalCommentId", replyToCommentId);
        }
        params.add("commentContent", finalAnswer);
        showProgress();

        HttpClientHolder.postForm(this, AppConfig.getInstance().getAddCommentUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg x) {
                isSubmitting = false;
                dismissProgress();
                if (x.getCode() == 1) {
                    showToast(x.getDesc());
                    commitEdit.setText("");
                    // On success the target is reset and a refresh reloads page 1, so the new
                    // comment shows up.
                    setReplyTarget("", "", -1);
                    refreshLayout.autoRefresh();
                } else {
                    showToastOrRes(x.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    private void loadComments(final boolean isLoadMore) {
        if (!checkNetworkConnected()) {
            // When offline, no request is made and the refresh indicator is closed with the
            // existing paging state.
            if (!isLoadMore) {
                refreshLayout.finishRefresh(pageInfo);
            } else {
                refreshLayout.finishRefresh(pageInfo);
            }
            return;
        }
        final int page;
        if (isLoadMore) {
            page = pageInfo.getPn() + 1;
        } else {
            // A refresh throws away the old paging before the request, so a load-more during a
            // failed refresh would ask for page 1 again.
            pageInfo = new RecordCount();
            page = 1;
        }
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("articleId", articleId);
        params.add("pn", String.valueOf(page));
        params.add("ps", String.valueOf(15));

        HttpClientHolder.postForm(this, AppConfig.getInstance().getArticleDetailUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg x) {
                if (x.getCode() == 1) {
                    ForumArticleData article = new ForumArticleData();
                    List<ForumCommentListData> list = new ArrayList<>();
                    try {
                        // The expected reply has a results object holding article, comments and
                        // page. An empty or missing results object is handled like a failed load.
                        JSONObject results = x.getResult().optJSONObject("results");
                        if (results != null && results.length() > 0) {
                            JSONObject jsonObject = results.optJSONObject("article");
                            JSONArray jsonArray = results.optJSONArray("comments");
                            JSONObject jsonObjectPage = results.optJSONObject("page");
                            if (jsonObject != null) {
                                article = JsonUtil.fromJson(jsonObject.toString(), ForumArticleData.class);
                            }
                            if (jsonArray != null) {
                                list = JsonUtil.parseList(jsonArray.toString(), ForumCommentListData.class);
                            }
                            //分页信息
                            String strTr = jsonObjectPage.optString("tr");
                            String strTp = jsonObjectPage.optString("tp");
                            String strPn = jsonObjectPage.optString("pn");
                            RecordCount pCount = new RecordCount();
                            pCount.setPn(Integer.valueOf(strPn));
                            pCount.setTp(Integer.valueOf(strTp));
                            pCount.setTr(Integer.valueOf(strTr));

                            // The header is rebuilt only on page-1 loads, and whether it shows the
                            // no-comment layout depends on that first page's count.
                            if (!isLoadMore) {
                                showArticle(article, list != null ? list.size() : 0);
                            }
                            // Stored so that the next load-more asks for pCount's page number plus
                            // one.
                            ForumDetailActivity.this.pageInfo = pCount;
                            refreshLayout.finishRefresh(pCount);
                            commentAdapter.setItems(list, isLoadMore);
                        } else {
                            finishLoading(isLoadMore);
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.gjj_friendly_error_toast));
                        finishLoading(isLoadMore);
                    }

                } else {
                    showToastOrRes(x.getDesc(), R.string.gjj_friendly_error_toast);
                    finishLoading(isLoadMore);
                }
            }
        });
    }

    private void finishLoading(boolean isLoadMore) {
        // Closes whichever indicator the request opened: the load-more state for appends, the
        // refresh spinner otherwise.
        if (isLoadMore) {
            refreshLayout.setLoadMoreState(-1, null);
        } else {
            refreshLayout.finishRefresh(null);
        }
    }

    private void showArticle(ForumArticleData article, int commentSize) {
        listView.setVisibility(View.VISIBLE);
        commitLayout.setVisibility(View.VISIBLE);
        SimpleDraweeView headPhoto = (SimpleDraweeView) headView.findViewById(R.id.forum_detail_head_photo);
        TextView name = (TextView) headView.findViewById(R.id.forum_detail_name);
        TextView time = (TextView) headView.findViewById(R.id.forum_detail_time);
        EmojiconTextView content = (EmojiconTextView) headView.findViewById(R.id.forum_detail_content);
        LinearLayout labelLayout = (LinearLayout) headView.findViewById(R.id.forum_detail_label_layout);
        LinearLayout dataHead = (LinearLayout) headView.findViewById(R.id.forum_detail_commit_data_head);
        LinearLayout noDataHead = (LinearLayout) headView.findViewById(R.id.forum_detail_commit_nodata_head);

        String nickname = AppHelper.getUserString("LOCAL_USER_NICKNAME");
        // The generic placeholder is used unless the logged-in user's saved nickname equals the
        // article's author name. In that case the user's saved default-photo drawable name is
        // resolved, falling back when it is empty or not found (id 0).
        if (!AppHelper.isLoggedIn((Context) this) || TextUtils.isEmpty(article.getAuthorName()) || !article.getAuthorName().equals(nickname)) { //不是本人
            headPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(this, R.drawable.forum_default_avatar));
        } else {
            String defaultPhotoKey = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
            int id = TextUtils.isEmpty(defaultPhotoKey) ? 0 : getResources().getIdentifier(defaultPhotoKey, "drawable", getPackageName());
            if (id == 0) {
                id = R.drawable.forum_default_avatar;
            }
            headPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(this, id));
        }
        // A remote avatar loads over the placeholder only when the URL is non-empty.
        if (!TextUtils.isEmpty(article.getAuthorAvatar())) {
            headPhoto.setImageURI(Uri.parse(article.getAuthorAvatar()));
        }
        name.setText(article.getAuthorName());
        time.setText(article.getCreateTime());
        content.setText(article.getContent());
        // Old tag views are removed first, because showArticle runs again on every refresh.
        labelLayout.removeAllViews();
        if (!TextUtils.isEmpty(article.getTags())) {
            labelLayout.setVisibility(View.VISIBLE);
            // Tags are comma-separated: "a,b" gives two chips, and the second one gets a left
            // margin.
            String[] tags = article.getTags().split(",");
            for (int i = 0; i < tags.length; i++) {
                TextView textView = createTagView(tags[i], i);
                labelLayout.addView(textView);
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // commentSize is the size of the first page only, so more comments on later pages do not
        // affect this choice.
        if (commentSize > 0) {
            dataHead.setVisibility(View.VISIBLE);
            noDataHead.setVisibility(View.GONE);
        } else {
            dataHead.setVisibility(View.GONE);
            noDataHead.setVisibility(View.VISIBLE);
        }
    }

    private TextView createTagView(String text, int index) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppHelper.dpToPx(this, 16.5F));
        // The first chip has no left margin so it lines up with the row's start; later chips are
        // spaced by the default margin.
        if (index == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(AppHelper.dpToPx(this, 6.0F), 0, AppHelper.dpToPx(this, 6.0F), 0);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_blue_3));
        // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size));
        return textView;
    }

    private void updateSendButton(int len) {
        // The threshold of 3 matches submitComment's minimum length, so the button looks disabled
        // exactly when a send would be rejected for being too short.
        if (len < 3) {
            sendButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gjj_forum_send_btn_disabled));
        } else {
            sendButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.gjj_forum_send_btn));
        }
    }

}
