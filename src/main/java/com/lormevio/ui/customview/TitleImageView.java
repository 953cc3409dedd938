package com.lormevio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.util.CommonUtils;

/**
 * An icon above a title, with an optional small mark picture (loaded from a URL) after the
 * title. android:src and android:text of the layout give the starting icon and title.
 */
public class TitleImageView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final SimpleDraweeView markView;

    public TitleImageView(Context context) {
        this(context, null);
    }

    public TitleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        row.addView(titleView);
        markView = new SimpleDraweeView(context);
        int markSize = CommonUtils.dpToPx(16.0F);
        row.addView(markView, new LayoutParams(markSize, markSize));
        markView.setVisibility(View.GONE);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        iconView.setImageDrawable(a.getDrawable(0));
        titleView.setText(a.getText(1));
        a.recycle();
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleColorRes(int colorRes) {
        setTitleColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** A blank mark hides the mark picture. */
    public void setMark(String markUrl) {
        if (TextUtils.isEmpty(markUrl)) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            markView.setImageURI(markUrl);
        }
    }
}
