/*
 * Fills a list row for one of the user's own forum posts: the author photo, the nickname, the time
 * text and the post content. The photo's placeholder drawable is looked up by a name kept in
 * stored user settings. Blank text fields are shown as empty strings, and the quoted original
 * message view is hidden.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.lormevio.data.ForumMinePostInfo;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * @see ForumMinePostInfo
 */
public class ForumMinePostAdapter extends BaseListAdapter<ForumMinePostInfo> {
    private final Context context;

    public ForumMinePostAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, ForumMinePostInfo data) {
        SimpleDraweeView photo = (SimpleDraweeView) holder.findView(R.id.user_photo);
        //默认显示
        String defaultPhotoResKeyName = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
        // Resolves the stored key name to a drawable id in this app's package; the lookup is
        // repeated on every bind.
        int defaultPhotoResId = context.getResources().getIdentifier(defaultPhotoResKeyName, "drawable", context.getPackageName());
        // The placeholder is set before the URI, so it is in place while the remote photo loads.
        photo.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(context, defaultPhotoResId));
        //显示远程头像
        photo.setImageURI(Uri.parse(data.articleAuthorThumbnailURL20));
        holder.setText2(R.id.tv_nickname, textOrEmpty(data.articleAuthorName));
        holder.setText2(R.id.tv_time, textOrEmpty(data.timeAgo));
        EmojiconTextView tvCommentMessage = (EmojiconTextView) holder.findView(R.id.tv_comment_message);
        tvCommentMessage.setText(textOrEmpty(data.articleContent));
        // The origin message view is hidden on every bind, so this list never shows it.
        holder.setVisible(R.id.tv_origin_message, false);
    }

    /**
     * Returns "" whenever StringUtil.isBlank reports the value blank, and the value unchanged
     * otherwise, so a blank field clears the view instead of showing stray whitespace.
     */
    private String textOrEmpty(String value) {
        return StringUtil.isBlank(value) ? "" : value;
    }
}
