/*
 * Shows tags in one horizontally scrolling row: every tag goes into a single horizontal
 * LinearLayout, the one child this scroll view holds. Tags with null or blank text are rejected.
 * Accepted tags get wrap-content size and a 15 dp right margin, and the insertion methods differ
 * only in the position they pass down. containsTag searches the same container by text.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * 水平方向自由拖动滑动的标签
 */

public class HorizontalTagView extends HorizontalScrollView {

    private LinearLayout tagContainer;
    private int tagMargin = 15;

    public HorizontalTagView(Context context) {
        this(context, null);
    }

    public HorizontalTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the superclass constructor, so the 15 dp horizontal padding replaces any
        // horizontal padding set in XML.
        setPadding(AppHelper.dpToPx(getContext(), 15), 0, AppHelper.dpToPx(getContext(), 15), 0);
        tagContainer = new LinearLayout(getContext());
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tagContainer);
    }

    private boolean isValidTag(TagTextView tag) {
        return tag != null && !StringUtil.isBlank(tag.getText().toString());
    }

    /**
     * 添加一个标签
     *
     * @param tag tagTextView
     */
    public void addTag(TagTextView tag) {
        int position = tagContainer.getChildCount();
        addTagAt(tag, position);
    }

    /**
     * 添加一个标签到倒数第二个的位置
     *
     * @param tag tagTextView
     */
    public void addTagBeforeLast(TagTextView tag) {
        // On an empty container this is -1. addTagAt treats it as below the child count, and
        // ViewGroup adds a view at index -1 at the end.
        int position = tagContainer.getChildCount() - 1;
        addTagAt(tag, position);
    }

    /**
     * 添加一组标签 到标签的倒数第二个位置
     *
     * @param tags 标签们
     */
    public void addTags(List<TagTextView> tags) {
        int position = tagContainer.getChildCount() - 1;
        addTagsAt(tags, position);
    }

    /**
     * 添加一个tag到指定位置
     *
     * @param tag      tagTextView
     * @param position 位置
     */
    public void addTagAt(TagTextView tag, int position) {
        if (isValidTag(tag)) {
            // Positions at or past the child count append instead, so an index that is too large
            // is still accepted.
            if (position < tagContainer.getChildCount()) {
                tagContainer.addView(layoutTag(tag), position);
            } else {
                tagContainer.addView(layoutTag(tag));
            }
            invalidate();
        }
    }

    public void addTagsAt(List<TagTextView> tags, int position) {
        if (!CommonUtils.isListEmpty(tags)) {
            int count = tagContainer.getChildCount();
            // An empty container always appends. Inserting at one fixed index puts each tag before
            // the previous one, so the list is reversed first to keep its order. For example, [A,
            // B] into [X, Y] at 1 becomes [B, A], then X B Y, then X A B Y. The caller's list
            // stays reversed afterwards.
            if (count > 0 && position < count) {
                Collections.reverse(tags);
                for (TagTextView tag : tags) {
                    if (isValidTag(tag)) {
                        tagContainer.addView(layoutTag(tag), position);
                    }
                }
            } else {
                for (TagTextView tag : tags) {
                    if (isValidTag(tag)) {
                        tagContainer.addView(layoutTag(tag));
                    }
                }
            }
            invalidate();
        }
    }

    public boolean containsTag(String tag) {
        boolean result = false;
        if (StringUtil.isBlank(tag))
            return result;

        if (tagContainer.getChildCount() > 0) {
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                View v = tagContainer.getChildAt(i);
                // Only CheckedTextView children are compared, and case is ignored. A blank query
                // returns false without searching.
                if (v != null && v instanceof CheckedTextView) {
                    CheckedTextView tagView = (CheckedTextView) v;
                    boolean bool = tag.equalsIgnoreCase(tagView.getText().toString());
                    if (bool) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }


    private TagTextView layoutTag(TagTextView tag) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is given in dp and converted on each call, so tags sit 15 dp apart on any
        // screen density.
        params.setMargins(0, 0, AppHelper.dpToPx(getContext(), tagMargin), 0);
        tag.setLayoutParams(params);
        return tag;
    }


}
