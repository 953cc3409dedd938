package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排标签按钮：每个子 View 是一个标签，点中的标签处于 selected 状态、文字变蓝，切换时通知监听者。
 */
public class TabButtonLayout extends LinearLayout {

    private int selectedIndex = -1;
    private OnTabButtonChangedListener listener;

    public TabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        int lastIndex = selectedIndex;
                        setSelectedIndex(index);
                        if (listener != null) {
                            listener.onTabButtonChanged(lastIndex, index);
                        }
                    }
                }
            });
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? 0xFF499CFC : 0xFF333333);
            }
        }
    }

    public void setOnTabButtonChangedListener(OnTabButtonChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTabButtonChangedListener {
        void onTabButtonChanged(int lastIndex, int currentIndex);
    }
}
