/*
 * Collects a loan amount, a time range and a sort preference, then opens OneKeyConfigActivity with
 * them. The two radio groups are filled at runtime from the string lists, with the first option of
 * each checked. Their listeners keep selectedTime, selectedTimeIndex and selectedAttention in step
 * with the checked button. A text watcher trims the amount field as the user types. The confirm
 * button runs readLoanLimit, which returns -1 when the input is rejected, so no screen opens.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.util.StringUtil;
import com.lormevio.ui.customview.FNRadioGroup;
import com.gjj.sbgj.R;

import java.util.Arrays;
import java.util.List;

/**
 * @description 一键选贷款初始化界面
 */

public class OneKeyActivity extends FundsBaseActivity {

    @BindView(R.id.timeRadioGroup)
    FNRadioGroup mTimeRadioGroup;

    @BindView(R.id.attention_radioGroup)
    FNRadioGroup mAttentionRadioGroup;

    @BindView(R.id.et_limit)
    EditText mEtLimit;

    /**
     * Option labels shown on the time buttons, in display order; a label's position plus one is
     * the time index sent onward.
     */
    List<String> timeOptions = Arrays.asList(new String[]{
            "30天内", "3个月内", "半年内",
            "1年内", "2年内", "3年内", "3年以上"});
    /**
     * Filled in setupTimeGroup with key i mapped to the i-th time label, and used to turn a
     * checked label back into its position.
     */
    SparseArray<String> timeOptionMap = new SparseArray<>();
    /**
     * These labels are also the values matched in OneKeyConfigActivity.buildOrderParam, so
     * changing one needs the same change there.
     */
    List<String> attentionOptions = Arrays.asList(new String[]{"最热门", "额度高", "利率低", "放款快"});

    /**
     * These defaults match the first option of each group. That option is checked during setup
     * before any listener is attached, so these values stand until the user picks another button.
     */
    private String selectedTime = "30天内";
    private String selectedAttention = "最热门";
    /**
     * The index is 1-based: the first time option corresponds to 1.
     */
    private int selectedTimeIndex = 1;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("一键选贷款");
    }

    private void initViews() {
        // Binding must come before the setup calls, which use the bound groups and field. The
        // returned unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        setupTimeGroup();
        setupAttentionGroup();
        /*限制小数点后面两位*/
        mEtLimit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the point. For "12.345" the digit count after the
                // point is 6-1-2=3, so the text is cut to "12.34". setText fires this watcher
                // again, and the shorter text then passes unchanged.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEtLimit.setText(s);
                        mEtLimit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEtLimit.setText(s);
                    mEtLimit.setSelection(2);
                }
                // A leading 0 may only be followed by a point: typing "05" resets the field to
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEtLimit.setText(s.subSequence(0, 1));
                        mEtLimit.setSelection(1);
                    }
                }
            }
        });
        // Only the confirm button is registered, and onClick handles only its id.
        setClickListeners(new int[]{R.id.tv_sure_loan});
    }

    private void setupTimeGroup() {
        mTimeRadioGroup.setChildMargin(getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin)
                , getResources().getDimensionPixelSize(R.dimen.gjj_default_margin),
                getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin),
                0);
        // Clearing first removes any children from the layout, so the group holds only the
        // inflated options.
        mTimeRadioGroup.removeAllViews();
        for (int i = 0; i < timeOptions.size(); i++) {
            timeOptionMap.put(i, timeOptions.get(i));
            // The item is inflated with no parent, so any layout params in the item layout are
            // dropped; width and height are set explicitly below.
            RadioButton item = (RadioButton) getLayoutInflater().inflate(R.layout.layout_attention_item, null);
            item.setText(timeOptions.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_width),
                    getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_height));
            item.setLayoutParams(params);
            mTimeRadioGroup.addView(item);
            // This check runs before setOnCheckedChangeListener is called, so it does not update
            // selectedTime; the field defaults cover the first option instead.
            if (i == 0) {
                mTimeRadioGroup.check(item.getId());
            }
        }

        mTimeRadioGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                selectedTime = button.getText().toString();
                // Stores one more than the position indexOfValue reports for the checked label,
                // keeping the 1-based scale of the default.
                selectedTimeIndex = timeOptionMap.indexOfValue(selectedTime) + 1;
            }
        });
    }

    private void setupAttentionGroup() {
        mAttentionRadioGroup.setChildMargin(getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin)
                , getResources().getDimensionPixelSize(R.dimen.gjj_default_margin),
                getResources().getDimensionPixelSize(R.dimen.gjj_divider_margin),
                0);
        mAttentionRadioGroup.removeAllViews();
        for (int i = 0; i < attentionOptions.size(); i++) {
            RadioButton item = (RadioButton) getLayoutInflater().inflate(R.layout.layout_attention_item, null);
            item.setText(attentionOptions.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_width),
                    getResources().getDimensionPixelSize(R.dimen.loan_radio_btn_height));
            item.setLayoutParams(params);
            mAttentionRadioGroup.addView(item);
            // As in the time group, this first check runs before the listener exists, and the
            // selectedAttention default covers it.
            if (i == 0) {
                mAttentionRadioGroup.check(item.getId());
            }
        }

        mAttentionRadioGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                selectedAttention = button.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_loan:
                // A result of -1 means readLoanLimit has already shown a message, so no activity
                // starts.
                float limit = readLoanLimit();
                if (limit != -1) {
                    startActivity(OneKeyConfigActivity.buildIntent(this, limit, selectedTimeIndex, selectedAttention));
                }
                break;
        }
    }

    /**
     * Blank text, values above 50 and exactly 0 are each rejected with a toast and give -1; any
     * other parsed value is returned.
     */
    private float readLoanLimit() {
        float limit = -1;
        String loanLimit = mEtLimit.getText().toString();
        if (StringUtil.isBlank(loanLimit)) {
            showToast("贷款金额不能为空!");
        } else {
            Float aFloat = Float.valueOf(loanLimit);
            if (aFloat > 50) {
                showToast("贷款金额在50万范围内");
            } else if (aFloat.floatValue() == 0) {
                showToast("贷款金额在50万范围内");
            } else {
                limit = aFloat;
            }
        }
        return limit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unbinder is set only in initViews.
        if (unbinder != null)
            unbinder.unbind();
    }

}
