/*
 * Binds forum thread rows: the content text, with an inline pin icon for stuck threads; a row of
 * tag chips built from a comma-separated tag string; and a line with the comment count and last
 * comment time. Tapping the content opens ForumDetailActivity for the thread's article id. One
 * context, taken from the inflater, serves inflation, resources and starting activities.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.ForumListData;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.funds.ForumDetailActivity;
import com.lormevio.ui.CenteredImageSpan;
import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

public class ForumHomeAdapter extends BaseListAdapter<ForumListData> {
    /**
     * Field initialisers run after the super constructor, so the inflater is already stored and
     * getContext can return its context here.
     */
    private final Context context = getContext();

    public ForumHomeAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_forum_home_item, parent, false);
        }
        RelativeLayout rllContent = (RelativeLayout) ViewFinder.findViewCached(convertView, R.id.forum_item_content_layout);
        EmojiconTextView tvTitle = (EmojiconTextView) ViewFinder.findViewCached(convertView, R.id.forum_item_content);
        LinearLayout llTagLayout = (LinearLayout) ViewFinder.findViewCached(convertView, R.id.forum_item_label_layout);
        TextView tvTime = (TextView) ViewFinder.findViewCached(convertView, R.id.forum_item_time);
        final ForumListData itemInfo = getItems().get(position);

        if (itemInfo != null) {
            if (itemInfo.isStickFlag()) {
                // The text starts with two placeholder letters and a space. The image span on
                // indexes 0 to 2 replaces the two letters with the icon, and the space at index 2
                // gets a smaller text size to set the gap before the content.
                SpannableString string = new SpannableString("zd " + itemInfo.getContent());
                Drawable top = ContextCompat.getDrawable(context, R.drawable.gjj_forum_for_top);
                int base = context.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_size);
                // The icon is scaled to the item height while keeping its aspect ratio. With base
                // 48 px and a drawable 24 px wide and 16 px high, scale is 3.0 and the bounds
                // become 72 x 48.
                double scale = base * 1.0 / top.getIntrinsicHeight();
                top.setBounds(0, 0, (int) (top.getIntrinsicWidth() * scale), base);
                string.setSpan(new CenteredImageSpan(top), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                string.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size)), 2, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvTitle.setText(string);
            } else {
                tvTitle.setText(itemInfo.getContent());
            }

            // Cleared first because the row may be recycled; without this, tags from earlier items
            // would pile up.
            llTagLayout.removeAllViews();

            if (!TextUtils.isEmpty(itemInfo.getTags())) {
                // Each comma-separated part becomes one chip, so "a,b" gives two. createTagView
                // receives the index so it can drop the left margin on the first chip.
                String tags[] = itemInfo.getTags().split(",");
                for (int i = 0; i < tags.length; i++) {
                    TextView tag = createTagView(tags[i], i);
                    llTagLayout.addView(tag);
                }
            }

            rllContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(ForumDetailActivity.createIntent(context, itemInfo.getArticleId()));
                }
            });

            // With comments, the comment_count string is formatted with the count and the last
            // comment time; otherwise only the time is shown.
            if (itemInfo.commentCount > 0) {
                tvTime.setText(context.getString(R.string.comment_count, itemInfo.commentCount, itemInfo.getLastcmttime()));
            } else {
                tvTime.setText(itemInfo.getLastcmttime());
            }
        }

        return convertView;
    }

    /**
     * Builds one chip 16.5 dp high with 6 dp side padding, centred text in the small forum size
     * and a blue background. Every chip but the first gets the default left margin as spacing.
     */
    private TextView createTagView(String tag, int pos) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppHelper.dpToPx(context, 16.5f));

        if (pos == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.gjj_default_margin), 0, 0, 0);
        }

        tv.setLayoutParams(params);
        tv.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(AppHelper.dpToPx(context, 6f), 0, AppHelper.dpToPx(context, 6f), 0);
        tv.setText(tag);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gjj_text_blue_3));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size));
        return tv;
    }
}
