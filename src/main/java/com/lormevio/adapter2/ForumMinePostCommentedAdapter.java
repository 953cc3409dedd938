/*
 * Binds a row for one of the user's posts that received comments. The header shows the latest
 * comment's author photo, name, time and text, and a second view shows the quoted original with a
 * highlighted prefix. bindView picks the placeholder avatar by comparing the latest commenter's
 * name with the stored local nickname, and clears the header when there is no latest comment.
 * buildOriginText formats the quote by commentType, 0 for an article and 1 for a reply. The origin
 * view is hidden when the original content is blank.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.lormevio.data.ForumMinePostCommentedInfo;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * @see ForumMinePostCommentedInfo
 */
public class ForumMinePostCommentedAdapter extends BaseListAdapter<ForumMinePostCommentedInfo> {
    /**
     * Used for resource and drawable lookups in bindView and for the highlight colors in
     * buildOriginText.
     */
    private final Context context;

    public ForumMinePostCommentedAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, ForumMinePostCommentedInfo data) {
        // With no latest comment, the photo, name, time and message views are cleared so a recycled
        // row shows nothing from its previous binding.
        if (data.articleLatestCmt != null) {
            SimpleDraweeView userPhoto = (SimpleDraweeView) holder.findView(R.id.user_photo);
            String userName = AppHelper.getUserString("LOCAL_USER_NICKNAME");
            // Only when the stored nickname is non-blank and equals the commenter's name does the
            // row use the user's own default photo as its placeholder; any other commenter gets
            // the generic forum avatar.
            if (!StringUtil.isBlank(userName) && userName.equals(data.articleLatestCmt.commentAuthorName)) {
                //默认显示
                String defaultPhotoResKeyName = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
                // getIdentifier returns 0 when no drawable of that name exists, and the next call
                // then falls back to forum_default_avatar.
                int defaultPhotoResId = context.getResources().getIdentifier(defaultPhotoResKeyName, "drawable", context.getPackageName());
                userPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context,
                        defaultPhotoResId != 0 ? defaultPhotoResId : R.drawable.forum_default_avatar));
            } else {
                userPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.forum_default_avatar));
            }
            // The remote thumbnail is requested whichever placeholder was chosen; the placeholder
            // shows until the image loads.
            userPhoto.setImageURI(Uri.parse(data.articleLatestCmt.commentAuthorThumbnailURL));
            holder.setText2(R.id.tv_nickname, textOrEmpty(data.articleLatestCmt.commentAuthorName));
            holder.setText2(R.id.tv_time, textOrEmpty(data.articleLatestCmt.timeAgo));
            EmojiconTextView tvCommentMessage = (EmojiconTextView) holder.findView(R.id.tv_comment_message);
            tvCommentMessage.setText(textOrEmpty(data.articleLatestCmt.commentContent));
        } else {
            SimpleDraweeView userPhoto = (SimpleDraweeView) holder.findView(R.id.user_photo);
            userPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, R.drawable.forum_default_avatar));
            // A null URI drops any image left on a recycled row, so only the generic placeholder
            // remains.
            userPhoto.setImageURI((Uri) null);
            holder.setText2(R.id.tv_nickname, "");
            holder.setText2(R.id.tv_time, "");
            EmojiconTextView tvCommentMessage = (EmojiconTextView) holder.findView(R.id.tv_comment_message);
            tvCommentMessage.setText("");
        }

        EmojiconTextView tvOriginMessage = (EmojiconTextView) holder.findView(R.id.tv_origin_message);
        // Blank original content hides the whole quote view, so buildOriginText runs only for
        // non-blank content.
        if (StringUtil.isBlank(data.originContent)) {
            tvOriginMessage.setVisibility(View.GONE);
        } else {
            tvOriginMessage.setVisibility(View.VISIBLE);
            // For commentType values other than 0 or 1, maxLines is left as the recycled view had
            // it, and buildOriginText returns null.
            if (data.commentType == 0) {//发表文章时只显示两行
                tvOriginMessage.setMaxLines(2);
            } else if (data.commentType == 1) {//回复评论时只显示三行
                tvOriginMessage.setMaxLines(3);
            }
            tvOriginMessage.setText(buildOriginText(data));
        }
    }

    private SpannableStringBuilder buildOriginText(ForumMinePostCommentedInfo data) {
        SpannableStringBuilder ssb = null;
        switch (data.commentType) {
            case 0:
                String orType0 = "原文：" + data.originContent;
                ssb = StringUtil.highlightRange(context, orType0, 0, "原文：".length(), R.color.gjj_text_second_2, -1);
                break;

            case 1:
                String authorName = "@" + data.originAuthorName;
                String orType1 = authorName + "\n" + data.originContent;
                ssb = StringUtil.highlightRange(context, orType1, 0, authorName.length(), R.color.gjj_text_blue_3, -1);
                break;
        }
        return ssb;
    }

    /**
     * Returns "" for any value StringUtil.isBlank reports blank, and the value itself otherwise.
     */
    private String textOrEmpty(String value) {
        return StringUtil.isBlank(value) ? "" : value;
    }
}
