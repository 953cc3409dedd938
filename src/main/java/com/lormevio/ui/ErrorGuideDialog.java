package com.lormevio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.OptionItem;

import java.util.List;

/**
 * 错误指引对话框：标题、说明和一组解决方案按钮，点按钮后关闭并交给监听者处理。
 */
public class ErrorGuideDialog<T extends OptionItem> extends AlertDialog {

    private final LinearLayout buttonLayout;
    private String guideTitle;
    private String guideContent;
    private List<T> guideItems;
    private ItemClickListener<T> listener;

    public ErrorGuideDialog(Context context) {
        super(context);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        setView(buttonLayout);
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }

    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }

    public void setGuideItems(List<T> guideItems) {
        this.guideItems = guideItems;
    }

    public void setOnGuideItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void showGuide() {
        setTitle(guideTitle);
        setMessage(guideContent);
        buttonLayout.removeAllViews();
        if (guideItems != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            for (final T item : guideItems) {
                TextView button = new TextView(getContext());
                button.setText(item.getItemContent());
                button.setGravity(Gravity.CENTER);
                button.setTextSize(16);
                button.setTextColor(0xFF3F86F0);
                int padding = (int) (12 * density);
                button.setPadding(padding, padding, padding, padding);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onItemClick(v, item);
                        }
                    }
                });
                buttonLayout.addView(button, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        show();
    }
}
