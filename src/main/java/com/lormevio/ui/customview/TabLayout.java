package com.lormevio.ui.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: one TabView per TabItem, an icon over a title, sharing the width equally; an
 * item made with a width only is an empty slot of that width.
 */
public class TabLayout extends LinearLayout {
    private final List<TabItem> items = new ArrayList<>();
    private final List<TabView> views = new ArrayList<>();
    private OnTabClickListener onTabClickListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setupTabs(List<TabItem> tabs) {
        removeAllViews();
        items.clear();
        views.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            final TabItem item = tabs.get(i);
            final TabView view = new TabView(getContext(), item);
            LayoutParams lp = item.width > 0 ? new LayoutParams(item.width, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            addView(view, lp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index, item, view);
                    }
                }
            });
            items.add(item);
            views.add(view);
        }
    }

    public void setSelectedTab(int index) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setChecked(i == index);
        }
    }

    /** -1 when the item is not among the tabs. */
    public int getTabIndex(TabItem item) {
        return items.indexOf(item);
    }

    public static class TabItem {
        public final int type;
        public final String title;
        public final int selectedIcon;
        public final int normalIcon;
        public final int width;

        public TabItem(int type, String title, int selectedIcon, int normalIcon) {
            this.type = type;
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.width = 0;
        }

        public TabItem(int type, int width) {
            this.type = type;
            this.title = null;
            this.selectedIcon = 0;
            this.normalIcon = 0;
            this.width = width;
        }
    }

    public static class TabView extends LinearLayout {
        private final TabItem item;
        private final ImageView icon;
        private final TextView title;

        public TabView(Context context, TabItem item) {
            super(context);
            this.item = item;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            addView(icon);
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setText(item.title);
            addView(title);
            setChecked(false);
        }

        public void setChecked(boolean checked) {
            int iconRes = checked ? item.selectedIcon : item.normalIcon;
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            title.setTextColor(ContextCompat.getColor(getContext(),
                    checked ? R.color.gjj_text_blue_3 : R.color.gjj_text_primary));
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index, TabItem item, TabView view);
    }
}
