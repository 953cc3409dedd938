package com.lormevio.ui.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

/**
 * 可选中的标签：点击切换选中状态，选中状态改变时通知监听者
 */
public class TagTextView extends CheckedTextView {

    private OnTagCheckedListener listener;
    /**
     * false keeps the unchecked look whatever the state, for tags that act as buttons.
     */
    private boolean changedBackground = true;

    public interface OnTagCheckedListener {
        void onTagChecked(TagTextView view);
    }

    public TagTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = AppHelper.dpToPx(context, 10);
        setPadding(padding, AppHelper.dpToPx(context, 4), padding, AppHelper.dpToPx(context, 4));
        updateBackground();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked());
            }
        });
    }

    public void setChangedBackground(boolean changedBackground) {
        this.changedBackground = changedBackground;
        updateBackground();
    }

    public void setOnTagCheckedListener(OnTagCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears only real changes, including those made in code.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked == isChecked()) {
            return;
        }
        super.setChecked(checked);
        updateBackground();
        if (listener != null) {
            listener.onTagChecked(this);
        }
    }

    private void updateBackground() {
        boolean checkedLook = changedBackground && isChecked();
        setBackgroundResource(checkedLook ? R.drawable.gjj_rectangle_blue_bg : R.drawable.bg_rectangle_loan_tag);
        setTextColor(ContextCompat.getColor(getContext(), checkedLook ? R.color.gjj_text_blue_3 : R.color.gjj_text_second));
    }
}
