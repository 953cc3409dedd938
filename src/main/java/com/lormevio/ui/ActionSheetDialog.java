package com.lormevio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选择菜单：1 拍照，2 从相册选择，3 拍摄视频。
 */
public class ActionSheetDialog extends BaseDialog {

    private TextView titleView;
    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    public ActionSheetDialog(Context context) {
        super(context);
    }

    /**
     * Builds the sheet; the first show builds it when nothing has.
     */
    public void init() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        titleView = addRow(layout, null, 0);
        titleView.setTextColor(Color.GRAY);
        titleView.setTextSize(13);
        addRow(layout, "拍照", 1);
        addRow(layout, "从相册选择", 2);
        addRow(layout, "拍摄视频", 3);
        addRow(layout, "取消", 0).setBackgroundColor(0xFFF2F2F2);
        setContentView(layout);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * A row with a position above 0 closes the sheet and reports the position; the cancel row
     * cancels it, as back and a touch outside do, which tells the dismiss listener.
     */
    private TextView addRow(LinearLayout layout, String text, final int position) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        if (text != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        cancel();
                        return;
                    }
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        layout.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show(String title) {
        if (titleView == null) {
            init();
        }
        titleView.setText(title);
        show();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
