package com.lormevio.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lormevio.common.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Submit button that is enabled only while every required input bound to it holds text.
 */
public class GjjSubmitButton extends AppCompatButton {
    private final List<EditText> requiredInputs = new ArrayList<>();

    public GjjSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An input that is not required is bound without affecting the button. */
    public void bindEditText(EditText input, boolean required) {
        if (!required) {
            return;
        }
        requiredInputs.add(input);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateEnabled();
            }
        });
        updateEnabled();
    }

    private void updateEnabled() {
        boolean enabled = true;
        for (EditText input : requiredInputs) {
            enabled &= !TextUtils.isEmpty(input.getText());
        }
        setEnabled(enabled);
    }
}
