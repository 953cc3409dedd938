/*
 * Binds forum comment rows: avatar, author name, time and text, plus an optional quoted reply
 * shown as @name and its content. The avatar placeholder depends on whether the logged-in user
 * wrote the comment. A row tap hands the item and its position to the listener set through
 * setOnCommentClickListener. getView reads each row from getItems and the stored nickname from
 * AppHelper, so both must be current when the list draws.
 */
package com.lormevio.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.ForumCommentListData;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.util.AppHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class ForumCommentAdapter extends BaseListAdapter<ForumCommentListData> {
    private OnCommentClickListener listener;

    public interface OnCommentClickListener {
        void onCommentClick(ForumCommentListData data, int pos);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    public ForumCommentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_forum_detail_comment_item, parent, false);
        }
        SimpleDraweeView rivHead = (SimpleDraweeView) ViewFinder.findViewCached(convertView, R.id.forum_comment_head_photo);
        TextView tvName = (TextView) ViewFinder.findViewCached(convertView, R.id.forum_comment_name);
        TextView tvTime = (TextView) ViewFinder.findViewCached(convertView, R.id.forum_comment_time);
        EmojiconTextView tvContent = (EmojiconTextView) ViewFinder.findViewCached(convertView, R.id.forum_comment_content);
        LinearLayout lllComment = (LinearLayout) ViewFinder.findViewCached(convertView, R.id.forum_comment_comment_layout);
        TextView tvCommentName = (TextView) ViewFinder.findViewCached(convertView, R.id.forum_comment_comment_name);
        EmojiconTextView tvCommentContent = (EmojiconTextView) ViewFinder.findViewCached(convertView, R.id.forum_comment_comment_content);
        final ForumCommentListData data = getItems().get(position);
        // Comments are matched to the current user by comparing this stored nickname with the
        // comment's author name.
        String nickname = AppHelper.getUserString("LOCAL_USER_NICKNAME");

        if (AppHelper.isLoggedIn(getContext()) && !TextUtils.isEmpty(data.getCommentAuthorName())
                && data.getCommentAuthorName().equals(nickname)) {
            //如果是自己发的评论，则显示自己设置的头像
            String photoResId = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
            // The stored value is a drawable resource name. getIdentifier turns it into an id and
            // returns 0 when no such drawable exists; in that case the default forum avatar is
            // used, as it is for an empty name.
            int avatarId = TextUtils.isEmpty(photoResId) ? 0
                    : getContext().getResources().getIdentifier(photoResId, "drawable", getContext().getPackageName());
            rivHead.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(getContext(),
                    avatarId != 0 ? avatarId : R.drawable.forum_default_avatar));
        } else {
            // The placeholder is set on every bind, so a recycled view that showed the user's own
            // avatar falls back to the default.
            rivHead.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.drawable.forum_default_avatar));
        }

        // With no avatar URL, the image is cleared so only the placeholder shows.
        if (!TextUtils.isEmpty(data.getCommentAuthorAvatar())) {
            rivHead.setImageURI(Uri.parse(data.getCommentAuthorAvatar()));
        } else {
            rivHead.setImageURI((Uri) null);
        }

        tvName.setText(data.getCommentAuthorName());
        tvTime.setText(data.getCommentCreateTime());
        tvContent.setText(data.getCommentContent());

        // When there is no quoted comment the block is hidden and its texts are cleared, so a
        // recycled row does not show another item's reply.
        if (data.getComment() != null) {
            lllComment.setVisibility(View.VISIBLE);
            tvCommentName.setText("@" + data.getComment().getCommentAuthorName());
            tvCommentContent.setText(data.getComment().getCommentContent());
        } else {
            lllComment.setVisibility(View.GONE);
            tvCommentName.setText("");
            tvCommentContent.setText("");
        }

        // position and data are captured per bind, so the listener reports the row currently
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(data, position);
                }
            }
        });
        return convertView;
    }
}
