/*
 * Lets the user write a forum post, choose up to three tags and publish it. onCreate sets up, in
 * order, the text box, the tag panel with its trailing create-tag entry, the emoji popup, and the
 * tag list, which comes from the cache or else from the server. Each tag view reports check
 * changes to updateCheckedTag, which keeps checkedTags keyed by tag text. validatePost needs at
 * least seven trimmed characters and one checked tag before sendPost2 sends the city-prefixed tag
 * string and the cleaned text. Closing or going back while text is present asks for confirmation
 * first.
 */
package com.lormevio.funds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.ForumApiService;
import com.lormevio.busevents.PostPublishedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.CacheManager;
import com.lormevio.common.MaxLengthFilter;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.PostTags;
import com.lormevio.data.SendPostResultModel;
import com.lormevio.emoji.Emojicon;
import com.lormevio.emoji.EmojiconGridView;
import com.lormevio.emoji.EmojiconsPopup;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.customview.HorizontalTagView;
import com.lormevio.ui.customview.TagTextView;
import com.lormevio.ui.dialog.SimpleDialog;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表新帖
 */

public class ForumEditPostActivity extends FundsBaseActivity {

    private ImageView closeBtn;
    private ImageView emojiBtn;
    private ImageView postBtn;
    private HorizontalTagView tagPanel;
    private EditText postInput;
    /**
     * Checked tags keyed by their displayed text, so two views with the same text count as one
     * entry.
     */
    private Map<String, TagTextView> checkedTags;
    private EmojiconsPopup emojiKeyboard;
    /**
     * Runs the delayed panel scroll and the delayed publish event on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 当前已选未提交，新创建的标签数量，用来控制每次提交允许创建的标签数量
    private int newTagCount;
    private SimpleDialog tagInputDialog;

    /**
     * Content limits apply to trimmed text; at most three tags may be checked and at most three
     * new tags created.
     */
    private final int minContentLength = 7, maxContentLength = 300, maxTagCount = 3,
            maxNewTagCount = 3;
    private final String newTagLabel = "+新建";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_edit_post);
        // initInputViews must run first because it looks up tagPanel and postBtn, which the later
        // setup steps use; setupTagPanel also creates checkedTags before any tag can be checked.
        initInputViews();
        setupTagPanel();
        setupEmojiKeyboard();
        loadTags();
        setViewClickListeners(new View[]{closeBtn, emojiBtn, postBtn});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                // Length is measured after trimming, so a box holding only spaces closes at once
                // with no prompt.
                if (getContentLength() <= 0) {
                    finish();
                } else {
                    confirmExit();
                }
                break;
            case R.id.iv_smile_emoji:
                toggleEmojiKeyboard();
                break;
            case R.id.iv_post:
                // sendPost2 runs only when validatePost has passed, and validatePost has already
                // shown the reason for any refusal.
                if (validatePost()) {
                    sendPost2();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getContentLength() > 0) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    private void initInputViews() {
        // Input past 300 characters is handled by the filter, which calls back with the limit so
        // the toast can show it.
        MaxLengthFilter maxLenFilter = new MaxLengthFilter(maxContentLength);
        maxLenFilter.setOnLengthExceededListener(new MaxLengthFilter.OnLengthExceededListener() {
            @Override
            public void onLengthExceeded(CharSequence source, int maxLen) {
                showToast(getString(R.string.max_post_content_toast, maxLen));
            }
        });
        postInput = ((EditText) findViewById(R.id.et_post_input));
        postInput.setFilters(new InputFilter[]{maxLenFilter});
        postInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // The send icon turns active at seven trimmed characters: "  hello  " trims to 5
                // and stays disabled, while "hello world" (11) is enabled.
                postBtn.setImageResource(getContentLength() >= minContentLength ? R.drawable.gjj_forum_send_btn : R.drawable.gjj_forum_send_btn_disabled);
            }
        });
        ((TextView) findViewById(R.id.tv_tag_hint)).setText(Html.fromHtml(getString(R.string.mul_tag_hint)));
        // postBtn is looked up after the watcher is added; this works because the watcher only
        // fires on later edits, once this method has returned.
        closeBtn = (ImageView) findViewById(R.id.iv_close);
        emojiBtn = (ImageView) findViewById(R.id.iv_smile_emoji);
        postBtn = (ImageView) findViewById(R.id.iv_post);
        tagPanel = (HorizontalTagView) findViewById(R.id.view_tag_panel);
    }

    private void setupTagPanel() {
        // 初始化选择标签集合
        checkedTags = new HashMap<>(maxTagCount);
        // The create-tag entry never toggles its background; a tap opens the name dialog instead
        // of selecting it.
        TagTextView tagView = new TagTextView(this);
        tagView.setChangedBackground(false);
        tagView.setText(newTagLabel);
        tagView.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
            @Override
            public void onTagChecked(TagTextView checkedView) {
                // The full-selection check comes before the new-tag quota, so with three tags
                // already checked the user sees the selection toast even if the quota is also used
                // up.
                if (checkedTags.size() >= maxTagCount) {
                    showToast(getString(R.string.tag_checked_beyond_toast2, maxTagCount));
                } else if (newTagCount >= maxNewTagCount) {
                    showToast(getString(R.string.tag_new_beyond_toast, maxNewTagCount));
                } else {
                    showTagInputDialog();
                }
            }
        });
        tagPanel.addTag(tagView);
    }

    private void loadTags() {
        // 从缓存读取标签
        String tagsJson = CacheManager.getInstance().get("FORUM_TAGS");
        // Cached tags are stored as a JSON list; a missing or empty list falls through to the
        // server request.
        List<String> tags = JsonUtil.parseList(tagsJson, String.class);
        if (CommonUtils.isListNotEmpty(tags)) {
            tagPanel.addTags(createTagViews(tags));
        } else {
            // 从服务器获取标签
            RetrofitManager.getInstance().create(ForumApiService.class)
                    .getForumPostTags("")
                    .compose(RxSchedulers.ioToMain())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiObserver<PostTags>() {
                        @Override
                        public void onSuccess(PostTags result, String msg) {
                            tagPanel.addTags(createTagViews(result.tags));
                            // 保存标签到缓存
                            CacheManager.getInstance().put("FORUM_TAGS",
                                    JsonUtil.toJson(result.tags), 60 * 60 * 24);
                        }
                    });
        }
    }

    private void showTagInputDialog() {
        // A fresh dialog is made on every tap; its listeners reach it through the field to read
        // the input and dismiss it.
        tagInputDialog = new SimpleDialog();
        tagInputDialog.setNegativeListener(new SimpleDialog.OnNegativeClickListener() {
            @Override
            public void onNegativeClick() {
                tagInputDialog.dismiss();
            }
        }).setPositiveListener(new SimpleDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // A blank name is refused first, then a name that already exists on the panel;
                // only after both checks pass is a tag created.
                if (StringUtil.isBlank(tagInputDialog.getInputText())) {
                    showToastRes(R.string.tag_input_toast);
                } else if (tagPanel.containsTag(tagInputDialog.getInputText())) {
                    showToastRes(R.string.tag_exists_toast);
                } else {
                    // The new tag is inserted before the panel's last view.
                    tagPanel.addTagBeforeLast(createNewTagView());
                    // The scroll waits 100 ms so the panel can lay out the new tag first. It runs
                    // on the main thread.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tagPanel.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 100L);
                    tagInputDialog.dismiss();
                    // Only successful creations count toward maxNewTagCount, and nothing in this
                    // class lowers the count, so unchecking a created tag does not free a slot.
                    newTagCount++;
                }
            }
        });
        if (!tagInputDialog.isVisible() && !tagInputDialog.isAdded()) {
            tagInputDialog.show(getSupportFragmentManager(), "SimpleDialog");
        }
    }

    private TagTextView createNewTagView() {
        TagTextView tagView = new TagTextView(this);
        // The tag text comes from the dialog that is still open, so this must be called before the
        // dialog is dismissed.
        tagView.setText(tagInputDialog.getInputText());
        tagView.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
            @Override
            public void onTagChecked(TagTextView v) {
                updateCheckedTag(v);
            }
        });
        // A created tag starts out checked.
        tagView.setChecked(true);
        return tagView;
    }

    private void confirmExit() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setMessage(R.string.forum_edit_exit_toast)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();
        if (!ad.isShowing()) {
            ad.show();
        }
    }

    private List<TagTextView> createTagViews(List<String> tags) {
        // Returns null for a null or empty list; blank names are skipped, so the result can be
        // empty even when the input was not.
        List<TagTextView> tagViews = null;
        if (!CommonUtils.isListEmpty(tags)) {
            tagViews = new ArrayList<>();
            for (String tag : tags) {
                if (StringUtil.isBlank(tag)) {
                    continue;
                }
                final TagTextView tagView = new TagTextView(this);
                tagView.setText(tag);
                tagView.setOnTagCheckedListener(new TagTextView.OnTagCheckedListener() {
                    @Override
                    public void onTagChecked(TagTextView v) {
                        // Uses the captured view rather than the callback argument; both refer to
                        // the same tag.
                        updateCheckedTag(tagView);
                    }
                });
                tagViews.add(tagView);
            }
        }
        return tagViews;
    }

    private void updateCheckedTag(TagTextView tagView) {
        if (tagView.isChecked()) {
            // The tag is recorded before the limit is checked: checking a fourth tag briefly makes
            // size 4, which is over maxTagCount 3, so a toast shows and the view is unchecked.
            checkedTags.put(tagView.getText().toString(), tagView);
            if (checkedTags.size() > maxTagCount) {
                showToast(getString(R.string.tag_checked_beyond_toast, maxTagCount));
                tagView.setChecked(false);
            }
        } else {
            checkedTags.remove(tagView.getText().toString());
        }
    }

    private String buildTagsString() {
        StringBuilder tagsLabel = new StringBuilder();
        // The user's city always comes first, followed by each checked tag and a comma.
        tagsLabel.append(AppHelper.getUserCity()).append(",");
        for (TagTextView tv : checkedTags.values()) {
            tagsLabel.append(tv.getText().toString()).append(",");
        }
        // Drops the trailing comma: city "C" with tags "a" and "b" builds "C,a,b," and returns
        // "C,a,b"; with no tags it returns "C". The order of the tags follows HashMap iteration.
        return tagsLabel.toString().substring(0, tagsLabel.length() - 1);
    }

    private void sendPost2() {
        // The emoji popup is closed before the progress indicator appears.
        hideEmojiKeyboard();
        showProgress();
        RetrofitManager.getInstance().create(ForumApiService.class)
                .sendPost(buildTagsString(), getTrimmedContent())
                .compose(RxSchedulers.ioToMain())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<SendPostResultModel>() {
                    @Override
                    public void onSuccess(SendPostResultModel result, String msg) {
                        dismissProgress();
                        // Shows the server message, or the fallback text when the message is
                        // empty.
                        showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                        // The publish event goes out 1.5 s later through mainHandler, after the
                        // detail screen has been opened.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getInstance().post(new PostPublishedEvent());
                            }
                        }, 1500L);
                        openIntent(ForumDetailActivity.createIntent(ForumEditPostActivity.this,
                                result.articleId), true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The base observer's failure handling runs first; then the progress
                        // indicator is closed and the error is shown.
                        super.onFailure(errorCode, errorMsg);
                        dismissProgress();
                        showErrorToast(errorMsg);
                    }
                });
    }

    private void setupEmojiKeyboard() {
        View rootView = findViewById(R.id.view_root);
        emojiKeyboard = new EmojiconsPopup(rootView, this);
        // The popup tracks the soft-keyboard height, and the listener below closes the popup
        // whenever the keyboard hides.
        emojiKeyboard.observeKeyboardHeight();
        emojiKeyboard.setKeyboardListener(new EmojiconsPopup.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden() {
                if (emojiKeyboard.isShowing()) {
                    emojiKeyboard.dismiss();
                }
            }
        });
        emojiKeyboard.setPopupListener(new EmojiconGridView.EmojiconClickListener() {
            @Override
            public void onEmojiconClicked(Emojicon emoji) {
                // A negative selection start means the field has no cursor, so the emoji is
                // appended; otherwise it replaces the selected range, and min/max handle a
                // selection made backwards. When start equals end, the emoji is inserted at the
                // cursor.
                int start = postInput.getSelectionStart();
                int end = postInput.getSelectionEnd();
                if (start < 0) {
                    postInput.append(emoji.getEmoji());
                } else {
                    Editable editor = postInput.getText();
                    editor.replace(Math.min(start, end),
                            Math.max(start, end), emoji.getEmoji(),
                            0, emoji.getEmoji().length());
                }
            }
        });
    }

    private void toggleEmojiKeyboard() {
        if (!emojiKeyboard.isShowing()) {
            // The popup sits over the soft keyboard: if the keyboard is up it shows at once,
            // otherwise the keyboard is opened, the field focused, and the popup shown once ready.
            if (emojiKeyboard.isKeyboardVisible()) {
                emojiKeyboard.show();
            } else {
                CommonUtils.showKeyboard(postInput);
                postInput.setFocusableInTouchMode(true);
                postInput.requestFocus();
                emojiKeyboard.showWhenReady();
            }
        } else {
            emojiKeyboard.dismiss();
        }
    }

    private void hideEmojiKeyboard() {
        if (emojiKeyboard.isShowing()) {
            emojiKeyboard.dismiss();
        }
    }

    private boolean validatePost() {
        // The length check comes before the tag check, so a short post with no tags reports only
        // the length problem.
        if (getContentLength() < minContentLength) {
            showToast(getString(R.string.min_post_content_toast, minContentLength));
        } else if (checkedTags.isEmpty()) {
            showToast(getString(R.string.tag_non_checked_toast));
        } else {
            return true;
        }
        return false;
    }

    private int getContentLength() {
        return postInput.getText().toString().trim().length();
    }

    private String getTrimmedContent() {
        // Trims the text, then turns any run of three or more CR/LF characters into one blank
        // line: "a\r\n\r\nb" (four characters) becomes "a\n\nb", while a single "\r\n" is kept.
        return postInput.getText().toString().trim().replaceAll("[\r\n]{3,}", "\n\n");
    }
}
