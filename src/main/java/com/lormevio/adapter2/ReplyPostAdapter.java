/*
 * Binds a row for a reply-related forum item. The header shows the latest comment's author photo,
 * name, time and text. The origin view shows the quoted original, formatted by commentType. The
 * placeholder avatar is always resolved from the stored default-photo key, and falls back to the
 * generic forum avatar when no drawable has that name. This code never changes the origin view's
 * visibility.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;

import com.lormevio.data.ReplyPostInfo;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * @see ReplyPostInfo
 */
public class ReplyPostAdapter extends BaseListAdapter<ReplyPostInfo> {
    /**
     * Used for drawable lookups in bindView and for the highlight colors in buildOriginText.
     */
    private Context context;

    public ReplyPostAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, ReplyPostInfo data) {
        // Without a latest comment the header views are cleared of data from a recycled row.
        if (data.articleLatestCmt != null) {
            SimpleDraweeView userPhoto = (SimpleDraweeView) holder.findView(R.id.user_photo);
            //默认显示
            String defaultPhotoResKeyName = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
            // getIdentifier returns 0 when no drawable of that name exists, and the next call then
            // uses forum_default_avatar instead.
            int defaultPhotoResId = context.getResources().getIdentifier(defaultPhotoResKeyName, "drawable", context.getPackageName());
            userPhoto.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context,
                    defaultPhotoResId != 0 ? defaultPhotoResId : R.drawable.forum_default_avatar));
            userPhoto.setImageURI(Uri.parse(data.articleLatestCmt.commentAuthorThumbnailURL));
            // The nickname is passed as is, without textOrEmpty.
            holder.setText2(R.id.tv_nickname, data.articleLatestCmt.commentAuthorName);
            holder.setText2(R.id.tv_time, textOrEmpty(data.articleLatestCmt.timeAgo));
            EmojiconTextView tvCommentMessage = (EmojiconTextView) holder.findView(R.id.tv_comment_message);
            tvCommentMessage.setText(textOrEmpty(data.articleLatestCmt.commentContent));
        } else {
            ((SimpleDraweeView) holder.findView(R.id.user_photo)).setImageURI((Uri) null);
            holder.setText2(R.id.tv_nickname, "");
            holder.setText2(R.id.tv_time, "");
            ((EmojiconTextView) holder.findView(R.id.tv_comment_message)).setText("");
        }

        EmojiconTextView tvOriginMessage = (EmojiconTextView) holder.findView(R.id.tv_origin_message);
        // For commentType values other than 0 or 1, maxLines keeps the recycled view's value and
        // buildOriginText returns null.
        if (data.commentType == 0) {//发表文章时只显示两行
            tvOriginMessage.setMaxLines(2);
        } else if (data.commentType == 1) {//回复评论时只显示三行
            tvOriginMessage.setMaxLines(3);
        }
        tvOriginMessage.setText(buildOriginText(data));
    }

    private SpannableStringBuilder buildOriginText(ReplyPostInfo data) {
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
     * Returns "" whenever StringUtil.isBlank reports the value blank, and the value unchanged
     * otherwise.
     */
    private String textOrEmpty(String value) {
        return StringUtil.isBlank(value) ? "" : value;
    }
}
