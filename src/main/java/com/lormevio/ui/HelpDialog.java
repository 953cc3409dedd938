package com.lormevio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.util.LinkHandler;

import java.util.List;

/**
 * 登录帮助：列出常见问题，点击后按入口跳转。
 */
public class HelpDialog extends AlertDialog {

    private final Activity activity;
    private final LinearLayout listLayout;

    public HelpDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("遇到问题？");
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        setView(listLayout);
    }

    public void showQuestions(List<GjjHomeEntryItemData> questions) {
        listLayout.removeAllViews();
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (final GjjHomeEntryItemData question : questions) {
            TextView item = new TextView(activity);
            item.setText(question.title);
            item.setTextSize(15);
            item.setPadding(padding * 3 / 2, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    LinkHandler.handleHomeEntry(activity, null, question);
                }
            });
            listLayout.addView(item);
        }
        show();
    }
}
