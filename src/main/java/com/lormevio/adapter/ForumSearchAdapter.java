/*
 * Binds search result rows to a post preview, highlighting the current keyword when one is set.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.graphics.Color;

import com.lormevio.adapter2.BaseListAdapter;
import com.lormevio.adapter2.ViewHolder;
import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

/**
 * 论坛搜索的帖子搜索结果的适配器
 */
public class ForumSearchAdapter extends BaseListAdapter<ForumSearchedPostInfo> {
    private final Context context;
    private String keyword;
    private int highlightColor;

    public ForumSearchAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, ForumSearchedPostInfo data) {
        EmojiconTextView tvPostTitle = (EmojiconTextView) holder.findView(R.id.tv_post_title);
        // A blank keyword shows the preview as it is. Otherwise StringUtil.highlightByRegex marks
        // matches, using the stored highlight colour with white as the second colour.
        if (StringUtil.isBlank(keyword)) {
            tvPostTitle.setText(data.previewContent);
        } else {
            tvPostTitle.setText(StringUtil.highlightByRegex(context, data.previewContent, keyword, highlightColor, Color.WHITE));
        }
    }

    /**
     * Only stores the keyword and the colour; both are read when bindView next runs for a row.
     */
    public void setKeyword(String keyword, int color) {
        this.keyword = keyword;
        this.highlightColor = color;
    }
}
