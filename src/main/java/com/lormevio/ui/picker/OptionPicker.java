package com.lormevio.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.ui.BaseDialog;

import java.util.List;

/**
 * 底部选项选择框：标题加一列选项，点选一项后关闭并交给监听者。
 */
public class OptionPicker<T extends OptionItem> extends BaseDialog {

    private final TextView titleView;
    private final LinearLayout itemLayout;
    private ItemClickListener<T> listener;

    public OptionPicker(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        titleView = newRow(null);
        titleView.setTextColor(Color.GRAY);
        titleView.setTextSize(13);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemLayout);
        layout.addView(scrollView);
        setContentView(layout);
    }

    private TextView newRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setItems(List<T> items) {
        itemLayout.removeAllViews();
        for (final T item : items) {
            TextView row = newRow(item.getItemContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });
            itemLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 一个选项：id 和显示的文字。
     */
    public static class Item implements OptionItem {
        public final String id;
        public final String text;

        public Item(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public String getItemContent() {
            return text;
        }
    }
}
